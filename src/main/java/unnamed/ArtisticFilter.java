/*
 * Produces an artistic blend: each frame is turned to grayscale, the ImageFilterBasicArtistic
 * helper derives a mask from it, and a background image (read from the settings title path) is
 * blended with a recoloured overlay (read from the subtitle path) through that mask. setup or the
 * constructor prepare sourceMat for the one-shot filterBitmap and filterMat paths. reconfigure
 * also builds the rotated overlay bitmap, the fill colour and the output bitmap that the per-frame
 * filterObject path needs. loadSettings runs at the start of every filter call so slider changes
 * apply to the next frame, and finish and dispose free the native Mat and Bitmap memory.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ralveno.filters.artistic.ImageFilterBasicArtistic;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ArtisticFilter extends ResultHolderFilter
{
    ImageFilterBasicArtistic filter;
    BlendStyle settings;
    Context context;
    Paint paint;
    ColorMatrix colorMatrix;
    /**
     * Refreshed by loadSettings before every filter call, so they only hold values from the latest
     * call.
     */
    int threshold, blendMode, opacity, orientation, blurRadius, hue, contrast;
    private int width, height;
    /**
     * Background at the filter size: BGR after setup or the constructor, but RGBA and rotated for
     * the camera after reconfigure.
     */
    Mat sourceMat = null;
    /**
     * A temporary that filterBitmap and filterMat recycle before returning; after reconfigure it
     * holds the rotated overlay that filterObject recolours.
     */
    Bitmap bitmap = null;
    Mat workMat = null;
    /**
     * filteredMat caches the recoloured overlay for filterObject; mask is the one-channel mask and
     * maskMat the four-channel blend output, both allocated lazily at the current size.
     */
    Mat filteredMat = null,maskMat=null,mask=null;
    float saturation,blurRadiusF;
    Scalar fillColor = null;
    Bitmap outputBitmap = null;

    /**
     * Compared with hue and saturation in filterObject so the first frame rebuilds filteredMat;
     * reconfigure resets them to the same numbers.
     */
    float lastHue = 15122, lastSaturation = 12245;

    public ArtisticFilter(){
    }

    @Override
    public boolean setup(int tWidth, int tHeight, FilterRep selec, Context cont)
    {

        filter = new ImageFilterBasicArtistic();
        width = tWidth;
        height = tHeight;

        settings = (BlendStyle) selec;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        colorMatrix = new ColorMatrix();

        sourceMat = new Mat();
        // imread loads BGR; the resize makes sourceMat match the width x height frames the filter
        // will process.
        Mat mat = Highgui.imread(settings.getTitle(), Highgui.CV_LOAD_IMAGE_COLOR);
        org.opencv.core.Size sz = new org.opencv.core.Size(width, height);
        Imgproc.resize(mat, sourceMat, sz);
        mat.release();

        return true;
    }

    /**
     * Same preparation as setup; filterObject still needs reconfigure first, because bitmap,
     * fillColor and outputBitmap are only created there.
     */
    public ArtisticFilter(int tWidth, int tHeight, BlendStyle selec, Context cont){
        filter = new ImageFilterBasicArtistic();
        width = tWidth;
        height = tHeight;

        settings = (BlendStyle) selec;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        colorMatrix = new ColorMatrix();

        sourceMat = new Mat();
        Mat mat = Highgui.imread(settings.getTitle(),Highgui.CV_LOAD_IMAGE_COLOR);
        org.opencv.core.Size sz = new org.opencv.core.Size(width,height);
        Imgproc.resize( mat, sourceMat, sz );
        mat.release();
    }

    public void loadSettings(){
        threshold = settings.getRight().getValue();
        blendMode = settings.getIcon().getValue();
        opacity = settings.getCenter().getValue();
        saturation = saturationScale(settings.getBottom().getValue());
        hue = settings.getLeft().getValue();
        contrast = settings.getTop().getValue();
        orientation = settings.getWidth();
        // Blur sizes scale at 15 pixels per 800: a width of 1280 gives 24, and a height of 720
        // gives 13.5, which createMask receives truncated to 13.
        blurRadius = (int)(width * 15.0d / 800.0d);
        blurRadiusF = (float)(height*15.0d/800.0d);
    }

    @Override
    public Bitmap filterBitmap(Bitmap image) {
        loadSettings();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (workMat == null) {
            workMat = new Mat();
        }
        // The caller's bitmap is recycled once its pixels are copied, so it must not be used after
        // this call.
        Utils.bitmapToMat(image, workMat, true);
        image.recycle();
        Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2GRAY);
        BitmapFactory.Options settings1 = new BitmapFactory.Options();
        settings1.inMutable = true;
        // The overlay is decoded again on every call, mutable so a Canvas can draw into it.
        Bitmap decoded = BitmapFactory.decodeFile(settings.getSubtitle(), settings1);
        bitmap = Bitmap.createScaledBitmap(decoded, width, height, true);
        // createScaledBitmap can return the same object when the size already matches, so decoded
        // is recycled only when it is a separate copy.
        if (decoded != bitmap) decoded.recycle();
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        // Resetting keeps the matrix from compounding across calls; the bitmap is then drawn onto
        // its own canvas so every pixel passes through the colour filter.
        colorMatrix.reset();
        colorMatrix.setSaturation(saturation);
        applyHue(colorMatrix, hue);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Mat tempMat = new Mat();
        Utils.bitmapToMat(bitmap, tempMat);
        bitmap.recycle();
        bitmap = null;
        // bitmapToMat yields RGBA, while the blend works in the BGR order that imread gave
        // sourceMat.
        Imgproc.cvtColor(tempMat, tempMat, Imgproc.COLOR_RGBA2BGR);
        // The mask starts fully white (255) before createMask fills it from the grayscale frame.
        Mat maskTemp = new Mat(height, width, CvType.CV_8UC1, new Scalar(255));
        filter.createMask(workMat, maskTemp, 0, threshold,blurRadius, (int) blurRadiusF, 247, orientation);
        // tempMat is the Mat converted and returned after this call, so the blended result is read
        // from it.
        filter.blend(sourceMat,tempMat,maskTemp,workMat,contrast,opacity,blendMode);
        maskTemp.release();
        // The field keeps the released Mat object, which cvtColor or bitmapToMat reallocates on
        // the next call.
        workMat.release();
        Imgproc.cvtColor(tempMat, tempMat, Imgproc.COLOR_BGR2RGBA);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(tempMat,result);
        tempMat.release();
        return result;
    }


    /**
     * Mat counterpart of filterBitmap: expects a BGR input, releases it, and returns tempMat as a
     * new BGR Mat that the caller owns.
     */
    @Override
    public Mat filterMat(Mat input) {
        loadSettings();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (workMat == null) {
            workMat = new Mat();
        }
        Imgproc.cvtColor(input, workMat, Imgproc.COLOR_BGR2GRAY);
        input.release();

        BitmapFactory.Options settings1 = new BitmapFactory.Options();
        settings1.inMutable = true;
        Bitmap decoded = BitmapFactory.decodeFile(settings.getSubtitle(), settings1);
        bitmap = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (decoded != bitmap) decoded.recycle();
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        colorMatrix.reset();
        colorMatrix.setSaturation(saturation);
        applyHue(colorMatrix, hue);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);


        Mat tempMat = new Mat();
        Utils.bitmapToMat(bitmap, tempMat);
        bitmap.recycle();
        bitmap = null;
        Imgproc.cvtColor(tempMat, tempMat, Imgproc.COLOR_RGBA2BGR);


        Mat maskTemp = new Mat(height, width, CvType.CV_8UC1, new Scalar(255));


        filter.createMask(workMat, maskTemp, 0, threshold,blurRadius, (int) blurRadiusF, 247, orientation);
        filter.blend(sourceMat,tempMat,maskTemp,workMat,contrast,opacity,blendMode);
        maskTemp.release();
        workMat.release();
        return tempMat;


    }


    /**
     * Releases the background and drops the helper, paint and colour matrix; setup or reconfigure
     * must run again before any filter method, since each one uses these fields.
     */
    @Override
    public boolean finish()
    {

        if (sourceMat!= null) {
            sourceMat.release();
            sourceMat = null;
        }
        filter = null;
        paint = null;
        colorMatrix = null;
        return true;
    }

    /**
     * Each buffer is null-checked because which ones exist depends on whether the one-shot paths
     * or the camera path ran.
     */
    @Override
    public boolean dispose(){
        paint = null;
        colorMatrix = null;
        if (sourceMat!= null) {
            sourceMat.release();
            sourceMat = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        fillColor = null;
        if (outputBitmap!=null){
            outputBitmap.recycle();
            outputBitmap = null;
        }
        if (workMat!=null){
            workMat.release();
            workMat=null;
        }
        if (filteredMat != null){
            filteredMat.release();
            filteredMat = null;
        }
        if (maskMat != null) {
            maskMat.release();
            maskMat = null;
        }
        if (mask!=null){
            mask.release();
            mask = null;
        }

        return super.dispose();
    }
    /**
     * Rotates hues by v degrees. v is clamped to ±180 and converted to radians, so 90 becomes π/2
     * with cos 0 and sin 1, and zero leaves cm untouched. Each colour row sums to 1 around the
     * luminance weights, so gray pixels keep their value; alpha passes through and offsets are
     * zero. postConcat applies the rotation after what cm already holds, here the saturation.
     */
    void applyHue(ColorMatrix cm, float v) {
        v = clamp (v, 180f) / 180f * (float)Math.PI;

        if (v != 0){
            float cosVal = (float) Math.cos(v);
            float sinVal = (float)Math.sin(v);
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float[] mat = new float[]
                    {
                            lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                            lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                            lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                            0, 0, 0, 1f, 0,
                            0, 0, 0, 0, 1f
                    };
            cm.postConcat(new ColorMatrix(mat));
        }
    }

    /**
     * Symmetric clamp: clamp(250, 180) gives 180 and clamp(-300, 180) gives -180.
     */
    float clamp (float val, float limit) {
        return Math.min(limit, Math.max(-limit, val));
    }

    /**
     * Maps a slider amount to a ColorMatrix saturation. Positive values rise to 2.5 at 100 (20
     * gives 1.3). Negative values fall linearly to 0, fully gray, at -100 (-40 gives 0.6). Zero
     * gives 1, no change.
     */
    public float saturationScale(int amount){
        if (amount > 0)
            return 1+(1.5f)*amount/100.0f;
        else if (amount < 0)
            return (100+amount)/100.0f;
        return 1.0f;
    }

    /**
     * Per-frame camera path; it relies on reconfigure having created bitmap, fillColor and
     * outputBitmap and having rotated sourceMat.
     */
    @Override
    public Object filterObject(Object image) {
        image = ImageConverter.convertFrame(settings, width, height, resultBitmap, resultMat, image);
        loadSettings();
        if (workMat==null) workMat = new Mat();
        // The frame is YUV420 semi-planar; converting it to gray keeps the luma plane that
        // createMask works on.
        Imgproc.cvtColor((Mat) image, workMat, Imgproc.COLOR_YUV420sp2GRAY);

        if (filteredMat==null) {
            filteredMat = new Mat();
        }


        // The recoloured overlay is rebuilt only when hue or saturation changed, which keeps the
        // bitmap copy off most frames; it is always drawn from the unmodified bitmap, so the edits
        // never accumulate.
        if (hue!=lastHue||saturation!=lastSaturation){
            colorMatrix.reset();
            colorMatrix.setSaturation(saturation);
            applyHue(colorMatrix, hue);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            Bitmap recoloured = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(recoloured).drawBitmap(bitmap,0,0,paint);
            Utils.bitmapToMat(recoloured,filteredMat);
            recoloured.recycle();
            lastHue=hue;
            lastSaturation=saturation;
        }

        if (mask == null)
            mask = new Mat(height, width, CvType.CV_8UC1);
        // mask is reused across frames, so it is reset to 255 before createMask writes this
        // frame's mask.
        mask.setTo(fillColor);
        filter.createMask(workMat, mask, 0, threshold,blurRadius, (int) blurRadiusF, 247, orientation);
        if (maskMat == null)
            maskMat = new Mat(height, width, CvType.CV_8UC4);
        // maskMat takes the four-channel result, which matches the RGBA sourceMat and filteredMat.
        filter.blendInto(sourceMat, filteredMat, this.maskMat, mask, workMat, contrast, opacity, blendMode);

        Object output;
        // Both branches hand out a buffer that this filter overwrites on the next frame: when
        // locked, maskMat itself with alpha dropped; otherwise the shared outputBitmap.
        if (settings.locked) {
            Imgproc.cvtColor(this.maskMat, this.maskMat, Imgproc.COLOR_BGRA2BGR);
            output=this.maskMat;
        } else {
            Utils.matToBitmap(this.maskMat, outputBitmap);
            output = outputBitmap;
        }

        return output;
    }



    @Override
    public boolean reconfigure(int dWidth, int dHeight, FilterRep selec, Context cont)
    {
        filter = new ImageFilterBasicArtistic();
        width = dWidth;
        height = dHeight;
        settings = (BlendStyle) selec;
        context = cont;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        colorMatrix = new ColorMatrix();
        if (sourceMat != null) sourceMat.release();
        sourceMat = new Mat();
        Mat mat = Highgui.imread(settings.getTitle(),Highgui.CV_LOAD_IMAGE_COLOR);
        // Width and height are swapped here and for the overlay because both are turned a quarter
        // turn next: for 1280x720, the image is resized to 720 wide by 1280 tall and ends 1280 by
        // 720 after the transpose.
        org.opencv.core.Size sz = new org.opencv.core.Size(height,width);
        Imgproc.resize( mat, sourceMat, sz );
        mat.release();
        // RGBA matches the four-channel filteredMat that bitmapToMat produces in filterObject.
        Imgproc.cvtColor(sourceMat, sourceMat, Imgproc.COLOR_BGR2RGBA);

        BitmapFactory.Options settings1 = new BitmapFactory.Options();
        settings1.inMutable = true;
        if (bitmap != null) bitmap.recycle();
        Bitmap decoded = BitmapFactory.decodeFile(settings.getSubtitle(), settings1);
        bitmap = Bitmap.createScaledBitmap(decoded, height, width, true);
        if (decoded != bitmap) decoded.recycle();

        fillColor = new Scalar (255);

        SharedPreferences prefs = context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
        // A missing preference reads as an empty string and takes the front-facing branch.
        String rotation = prefs.getString("Camera_Facing", "");
        // For the back camera both images turn counterclockwise: a transpose plus a flip about the
        // x axis for the Mat, and -90 degrees for the bitmap.
        if (rotation.equalsIgnoreCase("back")) {
            Mat dupe = sourceMat.t(); Core.flip(dupe, sourceMat, 0); dupe.release();//flip vertically
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            Bitmap scaled = bitmap;
            bitmap = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
            if (scaled != bitmap) scaled.recycle();
            bitmap.setHasAlpha(true);

        } else {
            // Otherwise both are mirrored and then turned clockwise: the Mat is mirrored,
            // transposed and flipped again, matching the bitmap's -1 x scale followed by 90
            // degrees.
            Core.flip(sourceMat, sourceMat, 1);
            Mat dupe = sourceMat.t(); Core.flip(dupe, sourceMat, 1); dupe.release();//flip horizontally
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);
            matrix.postRotate(90);
            Bitmap scaled = bitmap;
            bitmap = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
            if (scaled != bitmap) scaled.recycle();
            bitmap.setHasAlpha(true);
        }

        if (outputBitmap != null) outputBitmap.recycle();
        outputBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        // Resetting the sentinels forces filterObject to rebuild filteredMat from the new overlay.
        lastHue = 15122;
        lastSaturation = 12245;
        // Dropping mask and maskMat makes filterObject reallocate them at the new width and
        // height.
        if (mask != null) {
            mask.release();
            mask = null;
        }
        if (maskMat != null) {
            maskMat.release();
            maskMat = null;
        }
        return true;
    }
}
