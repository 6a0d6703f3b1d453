package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's name for Universal Image Loader's configuration.
 */
public class LoaderConfig {

    final ImageLoaderConfiguration configuration;

    LoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class ConfigBuilder {
        private final ImageLoaderConfiguration.Builder builder;

        public ConfigBuilder(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /**
         * The memory cache size in bytes (the display options cache in memory only).
         */
        public ConfigBuilder setCacheSize(int bytes) {
            builder.memoryCacheSize(bytes);
            return this;
        }

        public LoaderConfig build() {
            return new LoaderConfig(builder.build());
        }
    }
}
