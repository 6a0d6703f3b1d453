package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The app's name for Universal Image Loader's display options.
 */
public class DisplayOptions {

    final DisplayImageOptions options;

    DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static class OptionsBuilder {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public OptionsBuilder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public OptionsBuilder showOnLoading(int drawableRes) {
            builder.showImageOnLoading(drawableRes);
            return this;
        }

        public OptionsBuilder showOnFail(int drawableRes) {
            builder.showImageOnFail(drawableRes);
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(builder.build());
        }
    }
}
