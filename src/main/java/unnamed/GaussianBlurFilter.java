/*
 * Blurs an image with OpenCV GaussianBlur, using the settings' integer value as kernel size and
 * its float scale as sigmaX. Both paths can read the source from the settings' input path and
 * write the result to the output path. Otherwise filterBitmap converts the Bitmap to a BGR Mat and
 * back into the same Bitmap, and filterMat returns a blurred clone. filterMat also scales the
 * kernel by ImageCalibrationIo's ratio for the stored context, so that context must be set by
 * setup or the four-argument constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class GaussianBlurFilter extends ResultHolderFilter {

    private static final String filterTag = "ImageFilterGaussianBlur";
    private String filterName;
    private int width;
    private int height;
    private RepFloatSetting settings;
    /**
     * Working Mat shared by both filter paths; filterMat sets it to null after use, so
     * filterBitmap recreates it when null.
     */
    private Mat image = new Mat();
    Context context;

    /**
     * Instantiates a new image filter gaussian blur.
     */
    public GaussianBlurFilter() {
        setFilterName("Gaussuan Blur");
    }

    public GaussianBlurFilter(int width,int height,RepFloatSetting settings,Context context) {
        setFilterName("Gaussian Blur");
        this.width = width;
        this.height = height;
        this.settings = settings;
        this.context = context;
    }

    @Override
    public Bitmap filterBitmap(Bitmap pixels) {

        if(settings.getInputPath() == null){
            try{
                if(image == null){
                    image = new Mat();
                }
                // The alpha is un-premultiplied on the way in. Converting to BGR drops alpha, so
                // the blur and any imwrite see a 3-channel image.
                Utils.bitmapToMat(pixels, image, true);
                Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2BGR);

            }catch(Exception ex){
                Log.e(filterTag, "Unable to convert bitmap to Mat");
                // Returns null when the Bitmap cannot be converted, so callers must handle a null
                // result.
                return null;
            }
        } else {
            image = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        }
        int diameter = settings.getRep().getValue();
        // GaussianBlur needs an odd kernel, so an even value is bumped by one, for example 10 to
        // 11. Zero is left as is, which lets OpenCV derive the size from sigmaX.
        if(diameter > 0 && diameter % 2 == 0){
            diameter++;
        }
        float sigmaX = settings.getScale();

        Log.i("TAG", "Diameter = " + diameter);
        Imgproc.GaussianBlur(image, image, new Size(diameter, diameter), sigmaX);

        // With an output path the blurred image is written to disk and pixels is returned
        // unchanged. Otherwise the image is converted back to RGBA and copied into pixels.
        if(settings.getOutputPath() != null){
            Highgui.imwrite(settings.getOutputPath(), image);
            image.release();
        }
        else {
            Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(image, pixels);
            image.release();
        }
        return pixels;
    }

    @Override
    public boolean finish() {
        if(image != null){
            image.release();
        }


        return true;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    @Override
    public Mat filterMat(Mat inputMat) {

        if(settings.getInputPath() != null){
            image = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        }
        else{
            image = inputMat.clone();
        }
        //Adjust kernel based on scale
        int k = (int)(settings.getRep().getValue()*ImageCalibrationIo.getScaleRatio(context));
        if(k % 2 == 0){
            k++;
        }
        float sigmaX = settings.getScale();

        Log.i("TAG", "Diameter = " + k);
        Imgproc.GaussianBlur(image, image, new Size(k, k), sigmaX);

        // With an output path the result goes to disk and inputMat is returned as passed;
        // otherwise a clone of the blurred image is returned.
        if(settings.getOutputPath() != null){
            Highgui.imwrite(settings.getOutputPath(), image);
            image.release();
            image = null;
        }
        else {
            inputMat = image.clone();
            image.release();
            image = null;
        }
        return inputMat;
    }

    @Override
    public boolean dispose() {

        return super.dispose();
    }
    public RepFloatSetting getSettings() {
        return settings;
    }
    public void setSettings(RepFloatSetting settings) {
        this.settings = settings;
    }

    @Override
    public boolean setup(int width, int height, FilterRep newParameters, Context mContext) {
        setFilterName("Gaussian Blur");
        this.width = width;
        this.height = height;
        this.settings = (RepFloatSetting) newParameters;
        this.context = mContext;
        return true;
    }

    @Override
    public Object filterObject(Object frame) {
        // Only converts the frame through ImageConverter and returns null.
        ImageConverter.convertFrame(settings, width, height, resultBitmap, resultMat, frame);

        return null;
    }

    @Override
    public boolean reconfigure(int height, int width, FilterRep newParameters, Context mContext) {
        // Empty for the moment.
        return false;
    }
}
