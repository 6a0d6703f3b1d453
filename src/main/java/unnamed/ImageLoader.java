package unnamed;

import android.widget.ImageView;

/**
 * The app's name for the image loader: hands on to Universal Image Loader's singleton.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Only the first configuration takes effect; later calls are ignored by the loader.
     */
    public void init(LoaderConfig config) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.configuration);
    }

    public void displayImage(String url, ImageView view, DisplayOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options.options);
    }
}
