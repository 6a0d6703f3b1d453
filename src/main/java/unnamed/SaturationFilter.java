/*
 * Adjusts saturation, and optionally rotates hue, with an Android ColorMatrix applied through a
 * Paint. The first setting sets saturation through toSaturationScale. A non-null second setting
 * post-concatenates a hue rotation, so saturation is applied first and hue second. filterBitmap
 * draws the Bitmap onto itself, so the Bitmap must be mutable. filterMat round-trips the Mat
 * through a temporary ARGB Bitmap, converting BGR to RGBA and back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class SaturationFilter extends ResultHolderFilter{

    private PairRepSetting settings;


    private int width;
    private int height;
    private String filterName = "saturation";

    public SaturationFilter(){}

    public SaturationFilter(PairRepSetting  linkedRepSetting){
        setSettings(linkedRepSetting);
    }

    @Override
    public Bitmap filterBitmap(Bitmap inputBitmap) {

        Canvas canvas = new Canvas(inputBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(toSaturationScale(settings.getFirst().getValue()));
        if(settings.getSecond() != null){
            applyHueRotation(cm, (settings.getSecond().getValue()));
        }
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // The Bitmap is drawn onto its own canvas through the color filter, which replaces its
        // pixels in place.
        canvas.drawBitmap(inputBitmap, 0, 0, paint);
        return inputBitmap;
    }

    @Override
    public Mat filterMat(Mat inputMat) {
        // The temporary Bitmap takes its size from the Mat, so the stored width and height play no
        // part here.
        Bitmap theBitmap = Bitmap.createBitmap(inputMat.cols(), inputMat.rows(), Bitmap.Config.ARGB_8888);
        Imgproc.cvtColor(inputMat,inputMat, Imgproc.COLOR_BGR2RGBA);
        Utils.matToBitmap(inputMat, theBitmap);
        // Released once the pixels are in the Bitmap; bitmapToMat below refills inputMat as RGBA,
        // and the final conversion hands back 3-channel BGR.
        inputMat.release();
        Canvas canvas = new Canvas(theBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(toSaturationScale(settings.getFirst().getValue()));
        if(settings.getSecond() != null){
            applyHueRotation(cm, (settings.getSecond().getValue()));
        }
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(theBitmap, 0, 0, paint);
        Utils.bitmapToMat(theBitmap, inputMat);
        Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2BGR);
        theBitmap.recycle();
        theBitmap = null;
        return inputMat;
    }

    @Override
    public boolean finish() {
        return false;
    }

    @Override
    public boolean dispose() {
        return super.dispose();
    }

    public PairRepSetting getSettings() {
        return settings;
    }

    public void setSettings(PairRepSetting settings) {
        this.settings = settings;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }


    @Override
    public boolean setup(int height, int width, FilterRep newParameters, Context mContext) {
        this.settings = (PairRepSetting) newParameters;
        this.height = height;
        this.width = width;
        return true;

    }


    /**
     * Maps the slider to a scale. For example, 50 gives 1.5, 0 gives 1 (unchanged), -40 gives 0.6
     * and -100 gives 0 (fully gray).
     */
    public float toSaturationScale(int position){

        if(position > 0){
            return (((float)position * 1/100f) + 1);
        }
        else if(position < 0){
            return ((float)(100 + position)/100f);
        }
        return 1.0f;
    }

    void applyHueRotation(ColorMatrix dst, float degrees) {
        // The angle is clamped to ±180 degrees and converted to radians; for example, 90 becomes
        // π/2, with cos 0 and sin 1.
        degrees = clampValue(degrees, 180f) / 180f * (float) Math.PI;

        // A zero angle is skipped, because the rotation matrix would then be the identity.
        if (degrees != 0) {
            final float cosVal = (float) Math.cos(degrees);
            final float sinVal = (float) Math.sin(degrees);
            // Each color row mixes R, G and B using these luminance weights; the alpha row and the
            // offset column stay identity, so alpha is untouched.
            final float lumR = 0.213f;
            final float lumG = 0.715f;
            final float lumB = 0.072f;
            final float[] mat = new float[]
                    {
                            lumR + cosVal * 0.787f + sinVal * -lumR, lumG + cosVal * -lumG + sinVal * -lumG, lumB + cosVal * -lumB + sinVal * 0.928f, 0, 0,
                            lumR + cosVal * -lumR + sinVal * 0.143f, lumG + cosVal * 0.28500003f + sinVal * 0.140f, lumB + cosVal * -lumB + sinVal * -0.283f, 0, 0,
                            lumR + cosVal * -lumR + sinVal * -0.787f, lumG + cosVal * -lumG + sinVal * lumG, lumB + cosVal * 0.928f + sinVal * lumB, 0, 0,
                            0, 0, 0, 1, 0,
                            0, 0, 0, 0, 1
                    };
            dst.postConcat(new ColorMatrix(mat));
        }
    }

    /**
     * Bounds value to [-limit, limit]; for example, 250 with limit 180 gives 180, and -200 gives
     * -180.
     */
    float clampValue(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    @Override
    public Object filterObject(Object frame) {
        // Only converts the frame through ImageConverter, passing height before width, and returns
        // null.
        ImageConverter.convertFrame(settings, height, width, resultBitmap, resultMat, frame);


        return null;
    }

    @Override
    public boolean reconfigure(int width, int height, FilterRep filterRep, Context context) {
        return false;
    }
}
