/*
 * Renders a grayscale charcoal-style sketch of an image through ImageFilterBasicArtistic, then can
 * add a tint, an overlay bitmap and a shader on top of it. The sketch uses four grayscale textures
 * whose file paths come from a FilterRepPaint, each resized to the output size. The constructor,
 * setup or reconfigure loads the textures. Each filter call converts its input to gray, calls
 * loadParams to copy the current settings, runs applyCharcoal into a white 8-bit Mat, copies that
 * into a bitmap and passes the bitmap to applyStages. The three stage methods share the canvas and
 * paint fields, so canvas is cleared before each new target bitmap, and finish and dispose release
 * the native buffers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.ralveno.filters.artistic.ImageFilterBasicArtistic;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class CharcoalFilter extends ResultHolderFilter {
    ImageFilterBasicArtistic filter;
    private int width;
    private int height;
    private PorterDuff.Mode tintMode;
    private int tintColor;
    private PorterDuff.Mode shaderBlendMode;
    private PorterDuff.Mode bitmapBlendMode;
    private int edgeThreshold;
    private int edgeStrength;
    private int noiseLevel;
    private int sketchDetail;
    private int sketchContrast;
    private int edgeThickness;
    private int strokeSize;
    private float strokeScale;
    private String name = "Charcoal";
    private Mat pencilTexture = null;
    private Mat paperTexture = null;
    private Mat shadeTexture = null;
    private Mat edgeTexture = null;
    String overlayPath = null;
    Bitmap outputBitmap = null;
    Mat outputMat;
    /**
     * Reused 8-bit single-channel target for filterObject, reallocated only when the configured
     * size changes.
     */
    Mat resultMat8=null;
    /**
     * Background written into resultMat8 before each frame.
     */
    Scalar fillValue=null;
    FilterRepPaint settings;
    /**
     * Copied from settings.getAlpha() by loadParams; it starts at -1, which skips every stage.
     */
    int stageOrder;
    /**
     * Cached canvas bound to the bitmap being decorated; callers set it to null before each new
     * bitmap so applyTint, applyOverlay and applyShader draw on that bitmap and not an earlier
     * one.
     */
    Canvas canvas = null;
    Mat workMat = null;
    Bitmap overlayBitmap = null;
    Shader overlayShader = null;
    Paint paint = null;


    /**
     * Loads the four texture files named by settings as grayscale, resizes each to width by height
     * into the texture fields and releases the unscaled copies.
     */
    public CharcoalFilter(int width, int height, FilterRepPaint settings) {
        this.filter = new ImageFilterBasicArtistic();
        this.pencilTexture = new Mat();
        this.paperTexture = new Mat();
        this.shadeTexture = new Mat();
        this.edgeTexture = new Mat();
        this.width = width;
        this.height = height;
        this.settings = settings;
        this.paint = new Paint();
        stageOrder = -1;

        Mat pencilTe = Highgui.imread(settings.getFillName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        Mat paperTe = Highgui.imread(settings.getStrokeName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        Mat sharedTe = Highgui.imread(settings.getOutlineName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        Mat edgeTe = Highgui.imread(settings.getShadowName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);

        Imgproc.resize(pencilTe, pencilTexture, new Size(width, height));
        Imgproc.resize(paperTe, paperTexture, new Size(width, height));
        Imgproc.resize(sharedTe, shadeTexture, new Size(width, height));
        Imgproc.resize(edgeTe, edgeTexture, new Size(width, height));
        pencilTe.release();
        paperTe.release();
        sharedTe.release();
        edgeTe.release();

    }

    /**
     * Leaves every field at its default, so setup must run before any filter call.
     */
    public CharcoalFilter() {

    }


    /**
     * Draws the charcoal result on a white width-by-height Mat and copies it back into b, so b
     * must be width by height, and mutable when any stage runs; the stages then draw on b itself,
     * which is returned.
     */
    @Override
    public Bitmap filterBitmap(Bitmap b) {
        if (workMat == null)
            workMat = new Mat();
        try {
            // The true flag asks for unpremultiplied alpha; any failure is rethrown unchecked.
            Utils.bitmapToMat(b, workMat, true);
        } catch (Exception p) {
            throw new RuntimeException(p);
        }
        // The charcoal routine works on one channel, so the RGBA pixels are collapsed to gray in
        // place.
        Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2GRAY);

        Mat t = new Mat(height, width,
                CvType.CV_8UC1, new Scalar(255, 255, 255));
        // Settings are reread on every call, so changes to the FilterRepPaint take effect on the
        // next frame without a new setup.
        loadParams();

        filter.applyCharcoal(workMat, t, pencilTexture, paperTexture, shadeTexture, edgeTexture, edgeStrength, edgeThreshold, noiseLevel, sketchDetail, sketchContrast, edgeThickness, strokeSize, (int) strokeScale);
        workMat.release();
        Utils.matToBitmap(t, b);
        t.release();
        // The canvas may still target an earlier bitmap, so it is dropped before the stages draw
        // on b.
        canvas = null;
        applyStages(b);
        return b;
    }

    /**
     * Takes a BGR Mat, which it releases, and returns a new BGR Mat holding the charcoal result
     * with its stages. It calls finish right after the charcoal pass, which releases the textures
     * and nulls filter, so setup or reconfigure must run before another filter call on this
     * object.
     */
    @Override
    public Mat filterMat(Mat m) {
        Imgproc.cvtColor(m, m, Imgproc.COLOR_BGR2GRAY);
        Mat t = new Mat(height, width,
                CvType.CV_8UC1, new Scalar(255, 255, 255));
        loadParams();
        filter.applyCharcoal(m, t, pencilTexture, paperTexture, shadeTexture, edgeTexture, edgeStrength, edgeThreshold, noiseLevel, sketchDetail, sketchContrast, edgeThickness, strokeSize, (int) strokeScale);
        finish();

        m.release();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(t, b);
        t.release();
        canvas = null;
        applyStages(b);
        canvas = null;
        paint = null;
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        // The stages draw on an ARGB bitmap, so the result is read back as RGBA and converted to
        // BGR to match the input; the bitmap is recycled once copied.
        Mat m1 = new Mat();
        Utils.bitmapToMat(b, m1);
        b.recycle();
        Imgproc.cvtColor(m1, m1, Imgproc.COLOR_RGBA2BGR);
        return m1;
    }

    /**
     * Releases the four textures and the overlay bitmap and drops the filter, canvas and paint,
     * while the per-frame buffers stay until dispose; each release checks for null, so a second
     * call finds nothing to release.
     */
    @Override
    public boolean finish() {
        if (pencilTexture != null) {
            pencilTexture.release();
            pencilTexture = null;
        }
        if (paperTexture != null) {
            paperTexture.release();
            paperTexture = null;

        }
        if (shadeTexture != null) {
            shadeTexture.release();
            shadeTexture = null;

        }
        if (edgeTexture != null) {
            edgeTexture.release();
            edgeTexture = null;
        }
        filter = null;
        canvas = null;
        paint = null;
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        return true;
    }

    /**
     * Runs finish, then releases the buffers that filterObject reuses across frames, and returns
     * the parent's dispose result.
     */
    @Override
    public boolean dispose() {
        finish();
        if (workMat != null) {
            workMat.release();
            workMat=null;
        }
        if (resultMat8 != null) {
            resultMat8.release();
            resultMat8= null;
        }

        if (outputBitmap != null) {
            outputBitmap.recycle();
            outputBitmap = null;
        }
        if (outputMat != null) {
            outputMat.release();
            outputMat = null;
        }
        fillValue = null;
        return super.dispose();
    }

    /**
     * Same loading as the constructor, but any textures from an earlier configuration are first
     * released through renewMat.
     */
    @Override
    public boolean setup(int nw, int nh, FilterRep f, Context c) {
        this.filter = new ImageFilterBasicArtistic();
        this.pencilTexture = renewMat(this.pencilTexture);
        this.paperTexture = renewMat(this.paperTexture);
        this.shadeTexture = renewMat(this.shadeTexture);
        this.edgeTexture = renewMat(this.edgeTexture);
        this.width = nw;
        this.height = nh;
        this.settings = (FilterRepPaint) f;
        this.paint = new Paint();
        stageOrder = -1;
        Mat pencilTe = Highgui.imread(settings.getFillName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        Mat paperTe = Highgui.imread(settings.getStrokeName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        Mat sharedTe = Highgui.imread(settings.getOutlineName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        Mat edgeTe = Highgui.imread(settings.getShadowName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);

        Imgproc.resize(pencilTe, pencilTexture, new Size(this.width, this.height));
        Imgproc.resize(paperTe, paperTexture, new Size(this.width, this.height));
        Imgproc.resize(sharedTe, shadeTexture, new Size(this.width, this.height));
        Imgproc.resize(edgeTe, edgeTexture, new Size(this.width, this.height));
        pencilTe.release();
        paperTe.release();
        sharedTe.release();
        edgeTe.release();
        return true;
    }

    /**
     * Copies the current slider, blend and stage values from settings into the fields that the
     * charcoal call and the three stages read.
     */
    public void loadParams() {
        sketchDetail = settings.getLayerA().getValue();
        edgeStrength = settings.getLayerE().getValue();
        edgeThreshold = settings.getLayerD().getValue();
        noiseLevel = settings.getLayerB().getValue();
        sketchContrast = settings.getLayerC().getValue();
        edgeThickness = settings.getOffsetX();
        bitmapBlendMode = settings.getBlendMode();
        tintMode = settings.getOverlayMode();
        tintColor = settings.getTint();
        overlayPath = settings.getBlendName();
        stageOrder = settings.getAlpha();
        overlayShader = settings.getShader();
        shaderBlendMode = settings.getShaderMode();

        // stroke sizes scale with the image, relative to an 800 px reference
        strokeSize = (int) (((double) width * 15.0) / 800.0);
        // For a 1600 by 1200 image, strokeSize is 1600*15/800 = 30 and strokeScale is 22.5, which
        // the charcoal calls truncate to 22.
        strokeScale = (float) (((double) height * 15.0) / 800.0);


    }

    /**
     * Replaces the overlay at once: a non-null path recycles the old bitmap, decodes the file as
     * mutable and scales it to width by height; a null path only recycles it. A file that fails to
     * decode leaves overlayBitmap null, so applyOverlay draws nothing.
     */
    public void setOverlayPath(String path) {
        overlayPath = path;
        if (overlayPath != null) {
            if (overlayBitmap != null) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inMutable = true;
            overlayBitmap = BitmapFactory.decodeFile(overlayPath, o);
            if (overlayBitmap != null) overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, width, height, true);
        } else {
            if (overlayBitmap != null) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
        }
    }

    // stageOrder selects the order in which tint, overlay bitmap and shader are applied
    public void applyStages(Bitmap b) {
        // Stages run only for stageOrder above zero. The overlay is decoded from overlayPath on
        // first use and kept across calls while non-null; with no path, any cached overlay is
        // recycled.
        if (stageOrder > 0) {
            if (overlayPath != null) {
                if (overlayBitmap == null) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inMutable = true;
                    overlayBitmap = BitmapFactory.decodeFile(overlayPath, o);
                    if (overlayBitmap != null) overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, width, height, true);
                }
            } else {
                if (overlayBitmap != null) {
                    overlayBitmap.recycle();
                    overlayBitmap = null;
                }

            }
            // Values 1 to 6 are the six orders of tint (T), overlay (O) and shader (S): 1 TOS, 2
            // TSO, 3 SOT, 4 OST, 5 OTS, 6 STO; a value above 6 only refreshes the overlay.
            if (stageOrder == 1) {
                applyTint(b);
                applyOverlay(b);
                applyShader(b);

            } else if (stageOrder == 2) {
                applyTint(b);
                applyShader(b);
                applyOverlay(b);
            } else if (stageOrder == 3) {

                applyShader(b);
                applyOverlay(b);
                applyTint(b);
            } else if (stageOrder == 4) {

                applyOverlay(b);
                applyShader(b);
                applyTint(b);
            } else if (stageOrder == 5) {

                applyOverlay(b);
                applyTint(b);
                applyShader(b);
            } else if (stageOrder == 6) {
                applyShader(b);
                applyTint(b);
                applyOverlay(b);
            }
        }
    }

    /**
     * Opaque black counts as no tint and skips drawing; otherwise the whole bitmap is filled with
     * tintColor using tintMode.
     */
    void applyTint(Bitmap b) {
        if (tintColor != Color.argb(255, 0, 0, 0)) {
            if (canvas == null)
                canvas = new Canvas(b);
            canvas.drawColor(tintColor, tintMode);
        }
    }

    /**
     * Draws the overlay at the origin with bitmapBlendMode; because it was scaled to width by
     * height it covers the full output. reset clears any shader left on the shared paint by
     * applyShader.
     */
    void applyOverlay(Bitmap b) {
        if (overlayBitmap != null) {
            if (canvas == null)
                canvas = new Canvas(b);
            if (paint == null)
                paint = new Paint();
            paint.reset();
            paint.setXfermode(new PorterDuffXfermode(bitmapBlendMode));
            if (overlayBitmap != null) {
                canvas.drawBitmap(overlayBitmap, 0, 0, paint);
            }
        }
    }

    /**
     * Fills the whole canvas with overlayShader composited through shaderBlendMode; the shared
     * paint is reset first so nothing set by applyOverlay carries over.
     */
    void applyShader(Bitmap b) {

        if (overlayShader != null) {
            if (paint == null)
                paint = new Paint();
            paint.reset();
            paint.setXfermode(new PorterDuffXfermode(shaderBlendMode));
            paint.setShader(overlayShader);
            if (canvas == null)
                canvas = new Canvas(b);
            canvas.drawPaint(paint);
        }
    }

    /**
     * Handles camera frames: ImageConverter.convertFrame yields a Mat in YUV 4:2:0, and its luma
     * becomes the gray input. The result is an RGB Mat when settings.locked is set and an ARGB
     * bitmap otherwise; both outputMat and outputBitmap are fields overwritten by the next frame,
     * so a caller that keeps a result must copy it.
     */
    @Override
    public Object filterObject(Object o) {
        o = ImageConverter.convertFrame(settings, width, height, resultBitmap, resultMat, o);
        Mat i = (Mat) o;
        if(workMat == null)
            workMat=new Mat();
        Imgproc.cvtColor(i, workMat, Imgproc.COLOR_YUV2GRAY_420);


        // Allocated once and reused, and allocated again when the size changes.
        if (resultMat8 == null || resultMat8.rows() != height || resultMat8.cols() != width) {
            if (resultMat8 != null)
                resultMat8.release();
            resultMat8 = new Mat(height, width, CvType.CV_8UC1);
        }
        // Gives every frame a fresh background before the strokes are drawn.
        resultMat8.setTo(fillValue);

        loadParams();

        filter.applyCharcoal(workMat, resultMat8, pencilTexture, paperTexture, shadeTexture, edgeTexture, edgeStrength, edgeThreshold, noiseLevel, sketchDetail, sketchContrast, edgeThickness, strokeSize, (int) strokeScale);


        // Reallocated only when the configured size changes, so frames of a steady size allocate
        // no new bitmap.
        if (outputBitmap == null || outputBitmap.getWidth() != width || outputBitmap.getHeight() != height)
            outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Object f;
        if (settings.locked) {
            Utils.matToBitmap(resultMat8, outputBitmap);

            canvas = null;
            applyStages(outputBitmap);

            if (outputMat == null)
                outputMat = new Mat();
            Utils.bitmapToMat(outputBitmap, outputMat);
            // bitmapToMat yields RGBA; dropping alpha makes the locked output three-channel RGB.
            Imgproc.cvtColor(outputMat, outputMat, Imgproc.COLOR_RGBA2RGB);
            f = outputMat;

        } else {
            Utils.matToBitmap(resultMat8, outputBitmap);

            canvas = null;
            applyStages(outputBitmap);
            f = outputBitmap;
        }
        return f;
    }

    /**
     * Reloads everything for a camera session of nw by nh. The textures are resized to height by
     * width, since Size takes width first, and then turned a quarter turn to match the frames:
     * with nw 640 and nh 480 each texture is first 480 wide by 640 tall, and after the transpose
     * 640 wide by 480 tall.
     */
    @Override
    public boolean reconfigure(int nw, int nh, FilterRep f, Context c) {
        this.filter = new ImageFilterBasicArtistic();
        this.pencilTexture = renewMat(this.pencilTexture);
        this.paperTexture = renewMat(this.paperTexture);
        this.shadeTexture = renewMat(this.shadeTexture);
        this.edgeTexture = renewMat(this.edgeTexture);
        this.width = nw;
        this.height = nh;
        this.settings = (FilterRepPaint) f;
        this.paint = new Paint();
        stageOrder = -1;

        Mat pencilTe = Highgui.imread(settings.getFillName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        Mat paperTe = Highgui.imread(settings.getStrokeName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        Mat sharedTe = Highgui.imread(settings.getOutlineName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        Mat edgeTe = Highgui.imread(settings.getShadowName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        Imgproc.resize(pencilTe, pencilTexture, new Size(this.height, this.width));
        Imgproc.resize(paperTe, paperTexture, new Size(this.height, this.width));
        Imgproc.resize(sharedTe, shadeTexture, new Size(this.height, this.width));
        Imgproc.resize(edgeTe, edgeTexture, new Size(this.height, this.width));
        pencilTe.release();
        paperTe.release();
        sharedTe.release();
        edgeTe.release();
        // rotate the textures to match the camera frame orientation
        String cameraFacing = c.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE).getString("Camera_Facing", "");
        // A back-facing camera gets transpose then vertical flip, a counterclockwise quarter turn.
        // Any other value, including the empty default when the preference is unset, gets a
        // horizontal mirror followed by transpose and horizontal flip, a clockwise quarter turn.
        if (cameraFacing.equalsIgnoreCase("back")) {
            Mat dupe;
            dupe = pencilTexture.t();
            Core.flip(dupe, pencilTexture, 0);
            dupe.release();
            dupe = paperTexture.t();
            Core.flip(dupe, paperTexture, 0);
            dupe.release();
            dupe = shadeTexture.t();
            Core.flip(dupe, shadeTexture, 0);
            dupe.release();
            dupe = edgeTexture.t();
            Core.flip(dupe, edgeTexture, 0);
            dupe.release();

        } else {
            Mat dupe;
            Core.flip(pencilTexture, pencilTexture, 1);
            Core.flip(paperTexture, paperTexture, 1);
            Core.flip(shadeTexture, shadeTexture, 1);
            Core.flip(edgeTexture, edgeTexture, 1);

            dupe = pencilTexture.t();
            Core.flip(dupe, pencilTexture, 1);
            dupe.release();

            dupe = paperTexture.t();
            Core.flip(dupe, paperTexture, 1);
            dupe.release();
            dupe = shadeTexture.t();
            Core.flip(dupe, shadeTexture, 1);
            dupe.release();
            dupe = edgeTexture.t();
            Core.flip(dupe, edgeTexture, 1);
            dupe.release();
        }
        // Only reconfigure sets this white background, which filterObject writes into resultMat8.
        fillValue = new Scalar(255, 255, 255);
        return true;
    }

    /**
     * Frees a previous Mat's native data before handing back an empty Mat, so reloading textures
     * does not leave the old ones allocated; null input just yields a new Mat.
     */
    private static Mat renewMat(Mat m) {
        if (m != null)
            m.release();
        return new Mat();
    }


}
