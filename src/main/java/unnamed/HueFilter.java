/*
 * Stores settings and a size but changes no pixels. filterBitmap and filterMat return null, and
 * filterObject forwards the frame to ImageConverter.convertFrame and then returns null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class HueFilter extends ResultHolderFilter{

    private String filterName = "hue";
    private LinkedRepSetting settings;


    private int width;
    private int height;

    /**
     * Only stores the settings; width and height stay 0 until setup runs.
     */
    public HueFilter(LinkedRepSetting huess){
        setSettings(huess);
    }
    @Override
    public Bitmap filterBitmap(Bitmap inputBitmap) {
        Bitmap returnBitmap = null;

        return returnBitmap;
    }

    @Override
    public Mat filterMat(Mat mMat) {
        Mat result = null;

        return result;
    }

    @Override
    public boolean finish() {
        return false;
    }

    @Override
    public boolean dispose() {
        return super.dispose();
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public LinkedRepSetting getSettings() {
        return settings;
    }

    public void setSettings(LinkedRepSetting settings) {
        this.settings = settings;
    }

    /**
     * Takes height before width, and filterObject passes them to convertFrame in that same order.
     */
    @Override
    public boolean setup(int height, int width, FilterRep newParameters, Context mContext) {
        setSettings((LinkedRepSetting) newParameters);
        this.height = height;
        this.width = width;
        return true;
    }
    @Override
    public Object filterObject(Object frame) {



        ImageConverter.convertFrame(settings, height, width, resultBitmap, resultMat, frame);
        return null;
    }

    @Override
    public boolean reconfigure(int width, int height, FilterRep filterRep, Context context) {
        // Ignores its arguments and returns false.
        return false;
    }
}
