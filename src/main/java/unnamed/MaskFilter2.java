/*
 * Combines a camera frame, and a Mat cached in settings, with a one-channel overlay image through
 * a PorterDuff MULTIPLY paint. setup and the constructor choose the overlay path by orientation,
 * while reconfigure loads it rotated for the camera facing. loadSettings reads invert and strength
 * before each filter call, and invert picks which of the two images is multiplied by the overlay
 * and returned. filterObject keeps its bitmaps across frames, while filterMat recycles them every
 * call; dispose recycles whatever remains.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class MaskFilter2 extends ResultHolderFilter
{
    private String filterTag = "GhissaiMaskFilter";
    String name, imagePath;

    /**
     * sourceBitmap is the ALPHA_8 overlay, imageBitmap holds the incoming frame and maskBitmap the
     * cached Mat from settings, each at width x height.
     */
    Bitmap sourceBitmap, imageBitmap, maskBitmap;
    Paint paint;
    Context context;
    ResourceRef settings;
    Canvas imageCanvas, maskCanvas;

    int width, height, strength;
    boolean invert;

    @Override
    public boolean setup(int tWidth, int tHeight, FilterRep selec, Context cont)
    {
        width = tWidth;
        height = tHeight;

        settings = (ResourceRef) selec;
        context = cont;

        // Landscape sizes use the subtitle path, and square or portrait sizes the title path;
        // 1280x720 picks the subtitle.
        if (width > height)
            imagePath= settings.getSubtitle();
        else
            imagePath=settings.getTitle();

        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        return true;
    }
    public MaskFilter2(){
        super();
        name=filterTag;
    }

    /**
     * Unlike setup, this decodes the overlay right away; ALPHA_8 stores one byte per pixel.
     */
    public MaskFilter2(int w, int h, ResourceRef r, Context c) {

        width = w;
        height = h;
        settings = r;
        context = c;

        if (width > height)
            imagePath = settings.getSubtitle();
        else
            imagePath = settings.getTitle();

        BitmapFactory.Options settings1 = new BitmapFactory.Options();
        settings1.inMutable = true;
        settings1.inPreferredConfig = Bitmap.Config.ALPHA_8;
        sourceBitmap = BitmapFactory.decodeFile(imagePath, settings1);
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    public void loadSettings(){
        invert = settings.isEnabled();
        strength = settings.getImage().getValue();
    }

    @Override
    public Bitmap filterBitmap(Bitmap image) {
        return null;
    }

    @Override
    public Object filterObject(Object image) {

        // The converted frame is copied into the reused imageBitmap and then released.
        image = ImageConverter.convertFrame(settings, width, height, resultBitmap, resultMat, image );
        Object converted = null;
        loadSettings();
        if (imageBitmap==null) imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap( (Mat)image, imageBitmap );
        ((Mat) image).release();
        if (this.maskBitmap == null) maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // settings.getCachedMat() is converted in place and read before settings.releaseMat() is called.
        Imgproc.cvtColor(settings.getCachedMat(), settings.getCachedMat(), Imgproc.COLOR_YUV420sp2RGB);
        Utils.matToBitmap(settings.getCachedMat(), maskBitmap);
        settings.releaseMat();
        // The overlay is decoded again only when it is missing, as after setup, or recycled, as
        // after filterMat.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            BitmapFactory.Options settingsb = new BitmapFactory.Options();
            settingsb.inMutable = true;
            settingsb.inPreferredConfig = Bitmap.Config.ALPHA_8;
            sourceBitmap = BitmapFactory.decodeFile(imagePath, settingsb);
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, true);
        }

        imageCanvas = new Canvas(imageBitmap);
        maskCanvas = new Canvas(maskBitmap);


        // With invert, the frame is multiplied by the overlay and copied into maskBitmap, which is
        // returned. Otherwise the cached image is multiplied and drawn over the frame, and
        // imageBitmap is returned. Either returned bitmap is a field that the next frame reuses.
        if (invert) {
            imageCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
            maskCanvas.drawBitmap(imageBitmap, 0, 0, null);
            imageCanvas = null;
            maskCanvas = null;
            converted = this.maskBitmap;
        } else {
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
            imageCanvas.drawBitmap(maskBitmap, 0, 0, null);
            imageCanvas = null;
            maskCanvas = null;
            converted = imageBitmap;
        }
        return converted;
    }


    /**
     * Takes a BGR input and releases it, converts the cached Mat from BGR to RGB, and reloads the
     * overlay on every call because it is recycled afterwards. Every bitmap is recycled and nulled
     * before returning, so the next call reallocates it.
     */
    @Override
    public Mat filterMat(Mat input) {
        loadSettings();
        Imgproc.cvtColor(input, input, Imgproc.COLOR_BGR2RGB);

        if (imageBitmap==null) imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(input, imageBitmap );
        input.release();
        if (this.maskBitmap == null) maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Imgproc.cvtColor(settings.getCachedMat(), settings.getCachedMat(), Imgproc.COLOR_BGR2RGB);
        Utils.matToBitmap(settings.getCachedMat(), maskBitmap);
        settings.releaseMat();

            imageCanvas = new Canvas(imageBitmap);
            maskCanvas = new Canvas(maskBitmap);

            BitmapFactory.Options settingsa = new BitmapFactory.Options();
            settingsa.inMutable = true;
            settingsa.inPreferredConfig = Bitmap.Config.ALPHA_8;
            sourceBitmap = BitmapFactory.decodeFile(imagePath, settingsa);
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, true);

        if (invert) {

            imageCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
            sourceBitmap.recycle();
            sourceBitmap = null;
            maskCanvas.drawBitmap(imageBitmap, 0, 0, null);
            imageBitmap.recycle();
            imageBitmap = null;

            imageCanvas = null;
            maskCanvas = null;
            Mat converted = new Mat();
            Utils.bitmapToMat(this.maskBitmap, converted);
            maskBitmap.recycle();
            maskBitmap = null;
            // bitmapToMat yields RGBA, so the result goes back to the BGR order the input had.
            Imgproc.cvtColor(converted, converted, Imgproc.COLOR_RGBA2BGR);
            return converted;

        } else {
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
            sourceBitmap.recycle();
            sourceBitmap = null;
            imageCanvas.drawBitmap(maskBitmap, 0, 0, null);
            maskBitmap.recycle();
            maskBitmap = null;

            imageCanvas = null;
            maskCanvas = null;
            Mat converted = new Mat();
            Utils.bitmapToMat(imageBitmap, converted);
            imageBitmap.recycle();
            imageBitmap = null;
            Imgproc.cvtColor(converted, converted, Imgproc.COLOR_RGBA2BGR);
            return converted;
        }
    }


    /**
     * Always uses the title path, unlike setup. The overlay is scaled to height x width, then
     * turned a quarter turn so it ends at width x height: counterclockwise for the back camera,
     * otherwise mirrored and then clockwise, which also covers a missing preference.
     */
    @Override
    public boolean reconfigure(int dWidth, int dHeight, FilterRep selec, Context cont)
    {

        width = dWidth;
        height = dHeight;

        settings = (ResourceRef) selec;
        context = cont;

        imagePath=settings.getTitle();


        BitmapFactory.Options settings1 = new BitmapFactory.Options();
        settings1.inMutable = true;
        settings1.inPreferredConfig = Bitmap.Config.ALPHA_8;
        sourceBitmap = BitmapFactory.decodeFile(imagePath, settings1);
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, height, width, true);

        SharedPreferences prefs = context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
        String rotation = prefs.getString("Camera_Facing", "");
        if (rotation.equalsIgnoreCase("back")) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            sourceBitmap.setHasAlpha(true);

        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);
            matrix.postRotate(90);
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            sourceBitmap.setHasAlpha(true);
        }
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        return true;
    }

    /**
     * Same as dispose; filterObject recreates all three bitmaps on demand.
     */
    @Override
    public boolean finish()
    {
        dispose();
        return true;
    }

    /**
     * The null checks let this run after filterMat has already recycled and nulled its bitmaps, or
     * run more than once.
     */
    @Override
    public boolean dispose(){
        maskCanvas=null;
        imageCanvas=null;
        if (sourceBitmap!=null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (maskBitmap!=null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (imageBitmap!=null) {
            imageBitmap.recycle();
            imageBitmap=null;
        }
        return super.dispose();
    }
}
