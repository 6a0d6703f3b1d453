/*
 * Converts images to gray and then back to a multi-channel layout, so later code sees the same
 * channel count as before. filterBitmap goes through the shared grayMat, or reads a grayscale file
 * from the input path, and then writes either to the output path or back into the Bitmap.
 * filterMat converts a BGR Mat in place. filterObject converts a frame through ImageConverter and
 * picks the color code from settings.frameFormat. It returns grayMat as BGR when settings.locked
 * is set, or a reused ARGB cachedBitmap otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Filter that turns an image gray.
 */
public class GrayFilter extends ResultHolderFilter {

    private String filterTag = "ImageFilterGray";
    private Mat grayMat = new Mat();
    private String filterName = "Gray";
    private int width;
    private int height;
    private MinimalSetting settings;

    /**
     * Instantiates a new image filter gray.
     */
    public GrayFilter() {

    }

    public GrayFilter(int width, int height, MinimalSetting settings) {
        this.width = width;
        this.height = height;
        this.setSettings(settings);
    }

    /**
     * Output bitmap reused by filterObject. It is replaced when width or height change while
     * unlocked, and recycled in dispose.
     */
    Bitmap cachedBitmap = null;

    @Override
    public Bitmap filterBitmap(Bitmap mBitmap) {
        if (settings.getInputPath() == null) {
            try {
                Utils.bitmapToMat(mBitmap, grayMat, true);
                // Converting back to four channels matches the source Bitmap; BGRA versus RGBA
                // order does not matter here because the three color channels are equal.
                Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_RGBA2GRAY);
                Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_GRAY2BGRA);
            } catch (Exception ex) {
                Log.e(filterTag, "Unable to convert bitmap to Mat");
                return null;
            }
        } else {
            // A grayscale read yields a single-channel Mat, which then goes to imwrite or
            // matToBitmap as is.
            grayMat = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        }
        if (settings.getOutputPath() != null) {
            Highgui.imwrite(settings.getOutputPath(), grayMat);
            grayMat.release();
        } else {
            Utils.matToBitmap(grayMat, mBitmap);
            grayMat.release();
        }
        return mBitmap;
    }

    @Override
    public Mat filterMat(Mat mMat) {
        // Releases leftover data from filterBitmap; the conversion below works on the caller's
        // Mat, and that same Mat is returned.
        if (grayMat != null) {
            grayMat.release();
        }
        // Expects 3-channel BGR input; the result keeps three channels, all holding the gray
        // value.
        Imgproc.cvtColor(mMat, mMat, Imgproc.COLOR_BGR2GRAY);
        Imgproc.cvtColor(mMat, mMat, Imgproc.COLOR_GRAY2BGR);
        return mMat;
    }

    @Override
    public boolean finish() {
        if (grayMat != null) {
            grayMat.release();
        }
        return true;
    }

    @Override
    public boolean dispose() {
        if (grayMat != null) {
            grayMat.release();
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        return super.dispose();
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    @Override
    public boolean setup(int width, int height, FilterRep newParameters, Context mContext) {
        filterName = "Gray";
        this.width = width;
        this.height = height;
        setSettings((MinimalSetting) newParameters);
        return true;
    }

    @Override
    public Object filterObject(Object frame) {
        Object converted = ImageConverter.convertFrame(settings, width, height, resultBitmap, resultMat, frame);

        // A cached bitmap of the wrong size is dropped so the next step can allocate one at the
        // current width and height.
        if (cachedBitmap != null && !settings.locked
                && (cachedBitmap.getWidth() != width || cachedBitmap.getHeight() != height)) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if (cachedBitmap == null && !settings.locked) {
            cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // NV21 YUV frames are used when frameFormat is "yuvMat"; a null or any other format is
        // treated as RGB.
        if(settings.frameFormat == null){
            Imgproc.cvtColor((Mat) converted, grayMat, Imgproc.COLOR_RGB2GRAY);
        }
        else if(settings.frameFormat.equals("yuvMat")){
            Imgproc.cvtColor((Mat) converted, grayMat, Imgproc.COLOR_YUV2GRAY_NV21);
        }
        else{
            Imgproc.cvtColor((Mat) converted, grayMat, Imgproc.COLOR_RGB2GRAY);
        }
        Object returnObject;
        // When locked, grayMat itself is returned, so the next call overwrites what the caller
        // holds. When unlocked, the gray data is copied into cachedBitmap, which is likewise
        // reused across calls.
        if (settings.locked) {
            Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_GRAY2BGR);
            returnObject = grayMat;
        } else {
            Utils.matToBitmap(grayMat, cachedBitmap);
            returnObject = cachedBitmap;
        }

        return returnObject;
    }

    /**
     * Unlike the other filters here, this accepts new parameters, repeats setup's assignments and
     * returns true.
     */
    @Override
    public boolean reconfigure(int width, int height, FilterRep newParameters, Context mContext) {
        filterName = "Gray";
        this.width = width;
        this.height = height;
        setSettings((MinimalSetting) newParameters);
        return true;
    }

    public MinimalSetting getSettings() {
        return settings;
    }

    public void setSettings(MinimalSetting settings) {
        this.settings = settings;
    }

}
