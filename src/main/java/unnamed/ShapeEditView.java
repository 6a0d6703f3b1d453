/*
 * Shows an image with a vector shape over it, lets the user drag, pinch-scale and two-finger
 * rotate that shape, and previews blur effects on the image underneath. initialize decodes
 * input.png from the cache directory, places the views, builds the paints and calls setBitmap;
 * setBitmap fills workBitmap, the preview view's bitmap and drawBuffer, then reapplies the stored
 * effect through applyEffect. On each frame onDraw rebuilds the shape paths with updateTransform
 * and layers image, overlay, fill, glow and outline into drawBuffer. exportHighRes and
 * saveToGallery repeat that layering on a larger bitmap, with the transform scaled by the width
 * ratio, and write the result with OpenCV. initialize must run before setType, touch handling or
 * export, because the paints, transformMatrix and preview view are only set there.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galletro.shapcamera.finalworkspace.MainActivity;
import com.ralveno.filters.edit.ImageFilterBlurTypes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Custom view for viewing and editing images with shapes
 */
public class ShapeEditView extends ImageView {

    /*
     * Shape data
     */

    //definition of shape
    public Path sourcePath;

    //object may be rotated/scaled/translated, tho we still
    //keep the original for future transformations
    public Path shapePath;
    /**
     * Fill area of the shape: the provider's shapePath after transformMatrix is applied, with its
     * fill type switched by evenOddFill in updateTransform.
     */
    Path maskPath;

    /**
     * Shared by updateTransform and both export methods; each one resets it before building its
     * own rotate, scale and translate sequence.
     */
    Matrix transformMatrix;

    //manipulate shape with these variables
    public float rotation = 0;
    /**
     * Rotation pivot in the shape's own units, the middle of the 500-unit box that loadShape
     * assumes when it centres the shape.
     */
    public float pivotX = 250;
    public float pivotY = 250;
    /**
     * Stays 0 until loadShape computes a starting value from the image size; touch, seekbar and
     * export all read it.
     */
    public float scale = 0;
    public float translateX = 0;
    public float translateY = 0;

    /**
     * Index handed to the shape provider in loadShape, and reported with the category name during
     * export.
     */
    int shapeType;

    /**
     * Stroke opacity on the 0 to 255 paint scale, converted from a 0 to 100 control value in
     * setStrokeAlpha.
     */
    int strokeAlpha;
    int pathColor;
    public float strokeWidth;

    /**
     * Glow stroke width in image pixels; a value of 0 turns glow drawing off in onDraw and in the
     * exports.
     */
    int glowColor;
    float glowRadius;

    /**
     * Colour and alpha of a full-buffer tint drawn with drawPaint; nothing is drawn while
     * overlayAlpha is 0.
     */
    int overlayColor;
    int overlayAlpha;

    Paint strokePaint;
    Paint glowPaint;
    Paint overlayPaint;

    /**
     * Selects the provider's inverseFillType instead of fillType for the mask path, so the fill
     * lands outside the outline instead of inside it.
     */
    public boolean evenOddFill = false;

    /**
     * Screen position of the image's top-left corner, computed in initialize and applied to
     * displayMatrix as its only translation.
     */
    public int offsetX = 0;
    public int offsetY = 0;

    /*
     * Determines limits of scaling, 5 = 500%, 0.1 = 10%
     */
    float maxScale = 5;
    /**
     * Lower clamp for scale; it and maxScale also fix the ends of the 0 to 100 seekbar mapping.
     */
    float minScale = 0.1f;

    /*
     * Properties of image
     */

    //original work bitmap
    Bitmap workBitmap;

    // size of the loaded image
    int imageWidth;
    /**
     * Size of the bitmap decoded in initialize; stroke and glow widths scale with the average of
     * the two sides, and the exports divide by imageWidth.
     */
    int imageHeight;

    /*
     * Touch event variables
     */

    String rotateMinusTag = "rotationMinus";
    /**
     * onRotationButton compares against this tag only; any other string rotates the other way.
     */
    String rotatePlusTag = "rotationPlus";

    /**
     * Set when a second finger touches and cleared only on ACTION_UP, so after a pinch the shape
     * cannot be dragged until every finger has lifted.
     */
    public boolean multiTouch = false;
    /**
     * Last single-finger position; each move measures its delta from here and then advances it.
     */
    float touchStartX;
    float touchStartY;
    float touchX;
    float touchY;

    //stores from last touch event, used to
    //calculate deltas
    float currentAngle = -1000, lastAngle = -1000;

    //screen size
    int screenWidth;
    /**
     * Full display size in pixels, used to size both views and to place the image.
     */
    int screenHeight;

    /**
     * Canvas over drawBuffer; both are created together in setBitmap or applyEffect only when
     * drawBuffer is null.
     */
    Canvas drawCanvas;
    /**
     * Off-screen composite of image and shape at image resolution; onDraw copies it to the screen
     * through displayMatrix.
     */
    Bitmap drawBuffer;

    // bottom canvas
    CanvasView previewView;

    // name of the selected blur
    public String effectName = null;

    // blur level
    int blurAmount = 0;
    // blur strength
    int blurLevel = 0;

    /**
     * Touch and scale detectors
     */
    float deltaX = 0;
    /**
     * Per-move drag offsets in screen pixels, added directly to translateX and translateY.
     */
    float deltaY = 0;

    /**
     * Created at field initialisation from the view context; onTouchEvent feeds it every event
     * before its own switch.
     */
    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

    /**
     * Maps drawBuffer pixels to the screen; the same object is handed to the preview view, so both
     * layers move together.
     */
    Matrix displayMatrix;

    /**
     * Source of shape paths, fill paint, fill types and category names; created in initialize and
     * again on demand in loadShape.
     */
    PathIcons shapeProvider;

    // to check hd filters
    String currentEffect = "no effect";

    // effects used to support hd check
    String hdEffectId1 = "19";
    /**
     * Effect ids that send setBitmap, applyEffect and the exports down the branch that works from
     * the decoded original image and from input_hd.png.
     */
    String hdEffectId2 = "23";
    String hdEffectId3 = "28";
    String hdEffectId4 = "31";

    // original bitmap used for effects export
    Bitmap originalBitmap = null;
    // used to resize shapes
    float scaleFactor = 1.f;

    float bottomMargin = 0;
    float topMargin = 0;

    // toggle shape transformations
    boolean transformLocked = false;

    /**
     * Set up anew by each radial, zoom and linear branch of applyEffect before filtering; release
     * frees it.
     */
    ImageFilterBlurTypes blurFilter;

    /**
     * Receives the shape size during pinch-scaling; ScaleListener uses it without a null check, so
     * initialize must have run.
     */
    MainActivity activity;

    /**
     * Default Constructor
     *
     * @param context Activity context
     */
    public ShapeEditView(Context context) {
        super(context);
        // Without this flag the view may skip onDraw, and nothing composited in drawBuffer would
        // appear.
        setWillNotDraw(false);

        // draw in a software layer
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     *
     * Used to scale the shape
     *
     */
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the ratio since the previous scale event, so the ratios
            // multiply into scale: 1.0 followed by a ratio of 1.1 gives 1.1, and the result is
            // then clamped to the range 0.1 to 5.
            if (detector != null)
                scaleFactor = detector.getScaleFactor();

            scale *= scaleFactor;

            if (scale < minScale) {
                scale = minScale;
            }
            if (scale > maxScale) {
                scale = maxScale;
            }

            // After redrawing, the clamped value is converted with getSeekbarShapeSize so the
            // activity's size control follows the pinch.
            Log.i("upperView ", "scale == " + scale);

            invalidate();

            // change seekbar progress
            activity.setShapeSize(getSeekbarShapeSize());
            return true;
        }
    }

    /**
     * Finds a power-of-two subsample factor for BitmapFactory. It doubles the factor while both
     * halved sides still exceed the request. For example, 4000x3000 against 1000x750 has halves
     * 2000 and 1500; both exceed at factor 1, so it becomes 2; 2000/2 is not above 1000, so it
     * returns 2. It returns 1 when neither side exceeds the request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     *
     * Call this function and pass
     *
     * - bottom canvas view
     * - activity that shows the shape size
     *
     * The input bitmap is decoded from the cache directory.
     *
     */
    public void initialize(CanvasView v, final MainActivity activity) throws Exception {

        // Precondition: input.png must exist in the cache directory and decode; if it does not, a
        // plain Exception is thrown before any view state other than previewView, displayMatrix
        // and activity has changed.
        previewView = v;

        if (displayMatrix == null) {
            displayMatrix = new Matrix();
        }

        // Resetting keeps repeated initialize calls from stacking the image offset on top of the
        // previous one.
        displayMatrix.reset();

        this.activity = activity;

        // decode bitmap
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // Decoding unscaled and mutable keeps the bitmap at its file resolution, so image pixels
        // match the shape coordinates, and lets it be drawn on and filtered.
        options.inScaled = false;

        String inputPath = getContext().getCacheDir() + File.separator + "input.png";

        Bitmap bit = BitmapFactory.decodeFile(inputPath, options);

        if (bit == null)
            throw new Exception();

        bit.setHasAlpha(true);

        // get screen size
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // The display size drives the layout below; both views are then given exactly this size.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        int desiredWidth = bit.getWidth();
        int desiredHeight = bit.getHeight();

        // relocate image inside the View
        RelativeLayout.LayoutParams rp;

        // Local density shadows the scale field; it is used here only to turn dp values into
        // pixels.
        final float scale = this.getResources().getDisplayMetrics().density;

        SharedPreferences sharedPrefOnline = getContext().getSharedPreferences("Shared_pref_online", 0);
        // The stored "addRemoved" flag decides whether the banner height is also subtracted from
        // the space left for the image.
        boolean isRemoved = sharedPrefOnline.getBoolean("addRemoved", false);
        int bannerHeight;

        //Calculation of height and width according to device.
        if (isRemoved) {
            // Space left for the image is the screen height minus two strips of a fixed fraction
            // of the screen width and 10 dp. For a 1080x1920 screen at density 3, each strip is
            // about 199.8, so 1920 - 199.8 - 199.8 - 30 gives 1490.
            bannerHeight = (int) (screenHeight - screenWidth * 0.1850000023841858 - screenWidth * 0.1850000023841858 - scale * 10);
        } else {
            bannerHeight = (int) (screenHeight - screenWidth * 0.1850000023841858 - screenWidth * 0.1850000023841858 - 10 * scale
                    - scale * AppConstants.BANNER_HEIGHT_DP);
        }

        // The image is centred horizontally and, vertically, in the band below the top strip. With
        // the 1080-wide example and an 800x1000 image, offsetX is 140 and offsetY is (1490 - 1000)
        // / 2 + 199.8, which truncates to 444.
        offsetX = (screenWidth - desiredWidth) / 2;
        offsetY = (int) ((bannerHeight - desiredHeight) / 2 + ((screenWidth) * 0.1850000023841858));

        // relocate preview image View
        previewView.matrix = displayMatrix;
        // Because the preview view now holds this same matrix, one translation places both the
        // preview bitmap and drawBuffer.
        displayMatrix.postTranslate(offsetX, offsetY);

        // editing view covers entire screen
        rp = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        // Both views share full-screen layout params; the image offset comes from displayMatrix,
        // not from the layout.
        previewView.setLayoutParams(rp);
        setLayoutParams(rp);
        v.invalidate();

        // Recorded before any shape is loaded, because loadShape and the width setters derive
        // their values from these sizes.
        imageWidth = (int) bit.getWidth();
        imageHeight = (int) bit.getHeight();

        shapeProvider = new PathIcons();
        transformMatrix = new Matrix();

        // Round joins and caps stop thick outlines from showing spikes at sharp corners; the glow
        // paint below uses the same stroke settings.
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        glowPaint = new Paint();
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);

        // FILL style lets drawPaint cover the whole buffer for the colour overlay.
        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);

        // blur filter
        blurFilter = new ImageFilterBlurTypes();

        //Load shapes
        setBitmap(bit, "no effect");
    }

    /**
     * public functions
     */
    public void setType(int shapeType) {

        // Loads the new shape, which also resets its placement, then restores default styling:
        // opaque white outline, glow off, overlay black at alpha 0. The default stroke is 4 times
        // the average side over 800, so a 1600x1200 image gets 4 * 1.75 = 7.
        this.shapeType = shapeType;

        loadShape(shapeType);

        //initialize shape properties with global variables

        //four times larger strokes for hi-res
        strokeWidth = 4 * ((imageWidth + imageHeight) / 2.f / 800);

        // thin stroke for shape types 801-899
        if (shapeType < 900 && shapeType > 800) {
            // Types strictly between 800 and 900 get a one-pixel outline regardless of image size;
            // 800 and 900 themselves keep the computed width.
            strokeWidth = 1;
        }
        strokeAlpha = 255;

        pathColor = Color.argb(255, 255, 255, 255);

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(pathColor);
        strokePaint.setAlpha(strokeAlpha);

        glowColor = pathColor;
        glowRadius = 0;

        glowPaint.setColor(glowColor);
        glowPaint.setStrokeWidth(glowRadius);

        // The mask radius is 1.5 times the glow width plus 1, so it stays positive even while the
        // glow is off.
        glowPaint.setMaskFilter(new BlurMaskFilter(glowRadius * 1.5f + 1, BlurMaskFilter.Blur.OUTER));

        overlayColor = Color.argb(255, 0, 0, 0);
        overlayAlpha = 0;
        overlayPaint.setColor(overlayColor);
        overlayPaint.setAlpha(overlayAlpha);

        // postInvalidate allows this to be called from any thread.
        this.postInvalidate();
    }

    /**
     * Each press turns the shape by 5 degrees. A shape must be loaded first, because
     * updateTransform transforms sourcePath.
     */
    public void onRotationButton(String s) {
        if (s.equals(rotatePlusTag)) {
            rotation += 5;
            updateTransform();
            invalidate();

        } else {
            rotation -= 5;
            updateTransform();
            invalidate();
        }
    }

    /**
     * Maps scale onto a 0 to 100 seekbar in two linear halves: minScale..1 becomes 0..50 and
     * 1..maxScale becomes 50..100. For example, scale 3 gives (2 / 4) * 50 + 50 = 75, and scale
     * 0.55 gives (0.45 / 0.9) * 50 = 25.
     */
    public int getSeekbarShapeSize() {
        if (scale > 1) {
            return (int) (((scale - 1) / (maxScale - 1) * 50) + 50);
        } else {
            return (int) (((scale - minScale) / (1 - minScale)) * 50);
        }
    }

    /**
     * Inverse of getSeekbarShapeSize. For example, 75 gives (25 / 50) * 4 + 1 = 3, and 50 takes
     * the lower branch to give exactly 1. Values outside 0 to 100 are not clamped.
     */
    public void setSeekbarShapeSize(int s) {
        if (s > 50) {
            scale = ((s - 50.f) / 50) * (maxScale - 1) + 1;
            updateTransform();

            Log.i("UpperView", "in setSeekbarShapeSize");
            invalidate();
        } else {
            scale = ((s) / 50.f) * (1 - minScale) + minScale;
            updateTransform();

            Log.i("UpperView", "in setSeekbarShapeSize  2");
            invalidate();
        }
    }

    /**
     * Load path and clear other properties from previous shape
     *
     * @param shapeType Integer index to get stored shape
     */
    public void loadShape(int shapeType) {

        // All three paths are cleared first, so a type of 0 or less leaves no shape and onDraw
        // draws only the image and overlay.
        sourcePath = null;
        shapePath = null;
        maskPath = null;

        if (shapeType > 0) {

            Log.i("path type", "path type===  " + shapeType);
            if (shapeProvider == null) {
                shapeProvider = new PathIcons();
            }

            // The untransformed outline comes from the provider; updateTransform later fills
            // shapePath and maskPath from it.
            sourcePath = shapeProvider.getShape(shapeType);

            //reset transformations
            rotation = 0;
            pivotX = 250;
            pivotY = 250;

            // scale to 50 % of maximal view area
            scale = (float) (((imageWidth + imageHeight) / 2. / 500.) * 0.5);

            // center shape inside transformation matrix, so all transformations
            // appear centered
            translateX = (float) ((imageWidth - scale * 500.) / 2.);
            // The starting scale is half the average side over 500, so the 500-unit box fills half
            // the view. For 1600x1200 the scale is 1.4 and the box 700, which gives translateX
            // (1600 - 700) / 2 = 450 and translateY (1200 - 700) / 2 = 250.
            translateY = (float) ((imageHeight - scale * 500.) / 2.);

            // destination paths for the transformed shape
            shapePath = new Path();
            // Fresh destination paths receive the transformed geometry on each updateTransform
            // call.
            maskPath = new Path();
        }
    }

    /**
     * Width grows with the control value and the image size, plus a 0.1 floor. For example, 20 on
     * a 1600x1200 image gives 4 * 1.75 + 0.1 = 7.1, and 0 gives 0.1.
     */
    public void setStrokeWidth(float s) {
        strokeWidth = (s / 5.f) * ((imageWidth + imageHeight) / 2.f / 800) + 0.1f;
        strokePaint.setStrokeWidth(strokeWidth);

        invalidate();
    }

    /**
     * Converts a 0 to 100 value to paint alpha by truncation; for example, 50 gives 127.
     */
    public void setStrokeAlpha(int s) {
        strokeAlpha = (int) (s * 2.55);
        strokePaint.setAlpha(strokeAlpha);

        invalidate();
    }

    /**
     * setColor also replaces the paint's alpha, so strokeAlpha is applied again afterwards. The
     * glow colour follows the outline colour only while the glow is off.
     */
    public void setPathColor(int color) {
        pathColor = color;
        strokePaint.setColor(pathColor);
        strokePaint.setAlpha(strokeAlpha);

        if (glowRadius == 0) {
            glowColor = pathColor;

            glowPaint.setColor(glowColor);
        }

        invalidate();
    }

    /**
     * The stored overlay alpha is applied again after setColor, so a new colour keeps the chosen
     * opacity.
     */
    public void setColorOverlay(int color) {
        overlayColor = color;
        overlayPaint.setColor(overlayColor);
        overlayPaint.setAlpha(overlayAlpha);

        invalidate();
    }

    /**
     * Same 0 to 100 to 0 to 255 conversion as setStrokeAlpha; 0 stops the overlay from being drawn
     * at all.
     */
    public void setOverlayAlpha(int alpha) {
        overlayAlpha = (int) (alpha * 2.55);
        overlayPaint.setAlpha(overlayAlpha);

        invalidate();
    }

    /**
     * An explicit glow colour stays in place afterwards, because setPathColor only copies its
     * colour into the glow while glowRadius is 0.
     */
    public void setGlowColor(int color) {
        glowColor = color;
        glowPaint.setColor(glowColor);

        invalidate();
    }

    /**
     * Sets paint size for glow paint object and makes an outer blur mask filter.
     * Radius is made twice larger then stroke to avoid sharp inaesthetic
     * gradient.
     */
    public void setGlowAmount(int value) {

        // Width is twice the stroke formula without its floor. For example, 10 on a 1600x1200
        // image gives 2 * 1.75 * 2 = 7. Results under 0.5 are forced to 0, which turns the glow
        // off.
        glowRadius = (value / 5.f) * ((imageWidth + imageHeight) / 2.f / 800) * 2;
        if (glowRadius < 0.5f) {
            glowRadius = 0;
        }

        if (value == 0) {
            glowRadius = 0;
        }

        glowPaint.setStrokeWidth(glowRadius);

        glowPaint.setMaskFilter(new BlurMaskFilter(1.5f * glowRadius + 1, BlurMaskFilter.Blur.OUTER));

        invalidate();
    }

    /**
     * Takes effect on the next draw, because onDraw calls updateTransform, which reads
     * evenOddFill.
     */
    public void toggleFillType() {
        evenOddFill = !evenOddFill;

        //redraw canvas
        this.postInvalidate();
    }

    /**
     * Transforms mask and shape paths
     */
    public void updateTransform() {

        // Post-concatenation applies the steps to points in order: rotate about the pivot in shape
        // units, scale from the origin, then translate. For example, with pivot (250, 250), a 90
        // degree rotation moves (500, 250) to (250, 500); scale 1.4 gives (350, 700); translating
        // by (450, 250) gives (800, 950).
        transformMatrix.reset();

        transformMatrix.postRotate(rotation, pivotX, pivotY);
        transformMatrix.postScale(scale, scale);
        transformMatrix.postTranslate(translateX, translateY);

        //apply transform both on path and stroke
        sourcePath.transform(transformMatrix, shapePath);
        // Outline and fill mask come from two different provider paths but share one matrix, so
        // they stay aligned. All three of sourcePath, shapePath and maskPath must be non-null
        // here.
        shapeProvider.shapePath.transform(transformMatrix, maskPath);

        //invert and set fill type
        if (evenOddFill)
            maskPath.setFillType(shapeProvider.inverseFillType);
        else
            maskPath.setFillType(shapeProvider.fillType);
    }

    /**
     * Loads bitmap and/or initialize onto view with effect selection
     *
     * @param bit
     *            Bitmap to show, decoded from the cached input when null
     * @param effectId
     *            ID of filter applied on bitmap
     */
    public void setBitmap(Bitmap bit, String effectId) {

        // The chosen effect id is kept for applyEffect and the exports; membership among the four
        // hd ids picks the branch below.
        currentEffect = effectId;
        Log.i("set bitmap", "set bitmap");
        // Standard path: earlier bitmaps are recycled and the new work image is either the passed
        // bitmap or a fresh decode of input.png from the cache.
        if (!currentEffect.equals(hdEffectId1) && !currentEffect.equals(hdEffectId2) && !currentEffect.equals(hdEffectId3)
                && !currentEffect.equals(hdEffectId4)) {// non hd filters

            if (originalBitmap != null) {
                originalBitmap.recycle();
                originalBitmap = null;
            }

            if (workBitmap != null) {
                workBitmap.recycle();
                workBitmap = null;
            }

            if (bit != null) {
                // use passed bit
                workBitmap = bit;
            } else {// bitmap from memory
                // assign work bitmap from file
                // decode new bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                options.inScaled = false;

                String inputPath = getContext().getCacheDir() + File.separator + "input.png";

                workBitmap = BitmapFactory.decodeFile(inputPath, options);
            }

            // draw it on preview
            workBitmap.setHasAlpha(true);

            // draw on view
            if (previewView.bitmap != null) {
                // The old preview bitmap is recycled before it is replaced, so it must not be in
                // use elsewhere.
                previewView.bitmap.recycle();
                previewView.bitmap = null;
            }

            // The preview gets its own mutable copy, so applyEffect can replace workBitmap with
            // filtered results while the preview stays the unfiltered source.
            previewView.bitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
            previewView.postInvalidate();

            int bitmapWidth = (int) workBitmap.getWidth();
            int bitmapHeight = (int) workBitmap.getHeight();

            // The buffer is only created when missing, so it keeps the size of the first bitmap it
            // was made for.
            if (drawBuffer == null) {
                drawBuffer = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                drawBuffer.setHasAlpha(true);

                drawCanvas = new Canvas(drawBuffer);
            }

            // The stored effect preset is applied again with the preview bitmap as source, in
            // preview mode, so a new image keeps the chosen blur.
            applyEffect(effectName, blurAmount, blurLevel, previewView.bitmap, false);
            this.postInvalidate();
        } else {
            // Hd path: the passed bitmap must be non-null and becomes the preview directly.
            // originalBitmap is decoded once and kept across calls, and workBitmap is a fresh copy
            // of it.
            if (workBitmap != null) {
                workBitmap.recycle();
                workBitmap = null;
            }

            if (previewView.bitmap != null) {
                previewView.bitmap.recycle();
                previewView.bitmap = null;
            }

            bit.setHasAlpha(true);
            previewView.bitmap = bit;
            previewView.postInvalidate();

            if (originalBitmap == null) {
                // decode bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                options.inScaled = false;

                String inputPath = getContext().getCacheDir() + File.separator + "input.png";

                originalBitmap = BitmapFactory.decodeFile(inputPath, options);
                originalBitmap.setHasAlpha(true);
            }

            workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            workBitmap.setHasAlpha(true);

            if (drawBuffer == null) {
                drawBuffer = Bitmap.createBitmap(workBitmap.getWidth(), workBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                drawBuffer.setHasAlpha(true);

                drawCanvas = new Canvas(drawBuffer);
            }

            // In this branch the effect is rebuilt from the decoded original rather than from the
            // preview bitmap.
            applyEffect(effectName, blurAmount, blurLevel, originalBitmap, false);
            this.postInvalidate();
        }
    }

    /**
     * Store effect name and values, draws if workbitmap is set
     */
    public void applyEffect(String name, int val1, int val2, Bitmap temp, boolean save) {
        // store effect preset
        effectName = name;
        // The preset is stored even when name is null, so setBitmap can call this again later with
        // the same values.
        blurAmount = val1;
        blurLevel = val2;

        // A null name leaves the stored values in place and changes no bitmap.
        if (name != null) {

            // Without a source bitmap this is a preview call. The source is the decoded original
            // for hd effects, decoded and buffered on demand, or the preview bitmap otherwise.
            if (temp == null) {// preview
                if (currentEffect.equals(hdEffectId1) || currentEffect.equals(hdEffectId2) || currentEffect.equals(hdEffectId3)
                        || currentEffect.equals(hdEffectId4)) {
                    if (originalBitmap == null) {
                        // decode bitmap
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inMutable = true;
                        options.inScaled = false;

                        String inputPath = getContext().getCacheDir() + File.separator + "input.png";

                        originalBitmap = BitmapFactory.decodeFile(inputPath, options);
                        originalBitmap.setHasAlpha(true);
                    }

                    if (workBitmap == null) {
                        workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        workBitmap.setHasAlpha(true);
                    }

                    if (drawBuffer == null) {
                        drawBuffer = Bitmap.createBitmap(workBitmap.getWidth(), workBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        drawBuffer.setHasAlpha(true);

                        drawCanvas = new Canvas(drawBuffer);
                    }

                    temp = originalBitmap;
                } else {
                    temp = previewView.bitmap;
                }
            }

            // From here temp must be non-null: either the caller passed it or the branch above
            // picked it.
            Log.i("val1 val2", "" + val1 + "       " + val2 + "   " + temp.getWidth() + "   " + temp.getHeight());

            // The filter is set up with the source size, so each filter pass works at the
            // resolution of the bitmap it receives.
            int w = (int) temp.getWidth();
            int h = (int) temp.getHeight();

            // Branches match by substring in this order, so a name containing several keywords
            // takes the first match; a name matching none changes nothing.
            if (name.contains("Radial")) {

                int adjusedVal2 = 0;
                // val2 maps to steps: up to 20 gives 0, up to 40 gives 2, up to 60 gives 4, up to
                // 80 gives 8, and anything higher gives 16. For example, 55 gives 4.
                if (val2 <= 20) {
                    adjusedVal2 = 0;
                } else if (val2 <= 40) {
                    adjusedVal2 = 2;
                } else if (val2 <= 60) {
                    adjusedVal2 = 4;
                } else if (val2 <= 80) {
                    adjusedVal2 = 8;
                } else {
                    adjusedVal2 = 16;
                }

                // val1 as a percentage of 45; for example, 50 gives 22.5.
                double prg1 = 45. * (val1 / 100.);

                blurFilter.setup(w, h, new FilterRepCurves("radialBlur", "radialBlur", null, new IntSeekBarRep("", 0, adjusedVal2, 16),
                        new IntSeekBarRep("", -1, 1, -1), new DoubleSeekBarRep("", 0., prg1, 45.)), getContext());

                // In save mode the filter result is not kept and failures are rethrown as
                // RuntimeException. In preview mode workBitmap is recycled and replaced by the
                // filtered copy of temp, and failures are ignored.
                if (save) {
                    try {
                        blurFilter.filterBitmap(temp);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    try {
                        if (workBitmap != null) {
                            workBitmap.recycle();
                            workBitmap = null;
                        }

                        workBitmap = blurFilter.filterBitmap(temp.copy(Bitmap.Config.ARGB_8888, true));
                        this.postInvalidate();
                    } catch (Exception e) {
                    }
                }
            } else if (name.contains("Zoom")) {

                // Same step mapping as the radial branch; only the other settings built below
                // differ.
                int adjusedVal2 = 0;
                if (val2 <= 20) {
                    adjusedVal2 = 0;
                } else if (val2 <= 40) {
                    adjusedVal2 = 2;
                } else if (val2 <= 60) {
                    adjusedVal2 = 4;
                } else if (val2 <= 80) {
                    adjusedVal2 = 8;
                } else {
                    adjusedVal2 = 16;
                }

                IntSeekBarRep z = new IntSeekBarRep("", 0, adjusedVal2, 16);
                // Unlike the radial branch, val1 is passed unscaled against a 100 maximum.
                DoubleSeekBarRep p = new DoubleSeekBarRep("", 0., val1, 100.);
                IntSeekBarRep cp = new IntSeekBarRep("", 1, 1, -1);

                FilterRepCurves zoomCurv = new FilterRepCurves("zoomBlur", "zoomBlur", null, z, p, cp);
                blurFilter.setup(w, h, zoomCurv, getContext());

                if (save) {
                    try {
                        blurFilter.filterBitmap(temp);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    try {
                        if (workBitmap != null) {
                            workBitmap.recycle();
                            workBitmap = null;
                        }

                        workBitmap = blurFilter.filterBitmap(temp.copy(Bitmap.Config.ARGB_8888, true));
                        this.postInvalidate();
                    } catch (Exception e) {
                    }
                }
            } else if (name.contains("Linear")) {

                // Same step mapping again, feeding the linear blur settings.
                int adjusedVal2 = 0;
                if (val2 <= 20) {
                    adjusedVal2 = 0;
                } else if (val2 <= 40) {
                    adjusedVal2 = 2;
                } else if (val2 <= 60) {
                    adjusedVal2 = 4;
                } else if (val2 <= 80) {
                    adjusedVal2 = 8;
                } else {
                    adjusedVal2 = 16;
                }

                IntSeekBarRep z = new IntSeekBarRep("", 0, adjusedVal2, 16);
                FloatSeekBarRep p = new FloatSeekBarRep("", 0, val1, 100.f);
                DoubleSeekBarRep cp = new DoubleSeekBarRep("", 0, 0, 100.f);

                FilterRepCurves linearCurv = new FilterRepCurves("linearBlur", "linearBlur", null, z, p, cp);
                blurFilter.setup(w, h, linearCurv, getContext());

                if (save) {
                    try {
                        blurFilter.filterBitmap(temp);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    try {
                        if (workBitmap != null) {
                            workBitmap.recycle();
                            workBitmap = null;
                        }

                        workBitmap = blurFilter.filterBitmap(temp.copy(Bitmap.Config.ARGB_8888, true));
                        this.postInvalidate();
                    } catch (Exception e) {
                    }
                }
            } else if (name.contains("Gaussian")) {
                // Kernel size is 1.5 times val1, scaled by half-width over 500; the width is
                // halved with integer division. For example, a 2000x1500 image at val1 50 gives
                // 150 and 112, which becomes 113 after the odd adjustment below.
                double prg = 150.0 * (val1 / 100.0);

                int intval1 = (int) ((temp.getWidth() / 2 / 500.) * prg);
                int intval2 = (int) ((temp.getHeight() / 2 / 500.) * prg);

                Mat invertedMat = new Mat();
                Utils.bitmapToMat(temp.copy(Bitmap.Config.ARGB_8888, true), invertedMat);

                // At val1 0 both sizes are 0 and the copied pixels pass through unchanged.
                // Otherwise the blur runs on a half-size image and is resized back to the source
                // size.
                if (intval1 != 0 || intval2 != 0) {
                    Imgproc.resize(invertedMat, invertedMat, new Size(temp.getWidth() / 2, temp.getHeight() / 2));
                    if (intval1 % 2 == 0)
                        intval1++;

                    float sx = 3.5f * (intval1 / 15.f);
                    if (intval2 % 2 == 0)
                        intval2++;

                    float sy = 3.5f * (intval2 / 15.f);
                    // OpenCV requires odd kernel sizes, hence the increments above. Each sigma is
                    // 3.5 times size over 15; for example, 151 gives about 35.2.
                    Imgproc.GaussianBlur(invertedMat, invertedMat, new Size(intval1, intval2), sx, sy);

                    Imgproc.resize(invertedMat, invertedMat, new Size(temp.getWidth(), temp.getHeight()));
                }

                if (save) {
                    // matToBitmap needs a target of the same size as the mat. Save mode writes
                    // into temp, and preview mode writes into workBitmap, which must already exist
                    // at that size.
                    Utils.matToBitmap(invertedMat, temp);
                    invertedMat.release();
                } else {
                    Utils.matToBitmap(invertedMat, workBitmap);
                    invertedMat.release();
                    this.postInvalidate();
                }
            } else if (name.contains("Median")) {
                // Aperture is the average half-side over 500 times 40% of val1. For example,
                // 2000x1500 at val1 50 gives (1000 + 750) / 2 / 500 * 20 = 35.
                int intval = (int) (((temp.getWidth() / 2 + temp.getHeight() / 2) / 2.) / 500. * (40 * (val1 / 100.)));

                Mat invertedMat = new Mat();
                Utils.bitmapToMat(temp.copy(Bitmap.Config.ARGB_8888, true), invertedMat);

                if (intval != 0) {
                    Imgproc.resize(invertedMat, invertedMat, new Size(temp.getWidth() / 2, temp.getHeight() / 2));

                    // Median aperture must be odd, so an even result is raised by one before the
                    // half-size blur.
                    if (intval % 2 == 0)
                        intval++;

                    Imgproc.medianBlur(invertedMat, invertedMat, intval);
                    Imgproc.resize(invertedMat, invertedMat, new Size(temp.getWidth(), temp.getHeight()));
                }

                // Same output rule as the Gaussian branch: save mode fills temp, and preview mode
                // fills workBitmap and requests a redraw.
                if (save) {
                    Utils.matToBitmap(invertedMat, temp);
                    invertedMat.release();
                } else {
                    Utils.matToBitmap(invertedMat, workBitmap);
                    invertedMat.release();
                    this.postInvalidate();
                }
            }
        }
    }

    /**
     * Draw shape and shape glow
     *
     * @param canvas
     *            Canvas of the view
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Paths are rebuilt from the current numbers on every frame, so the touch and seekbar
        // handlers only change fields and invalidate.
        if (sourcePath != null)
            updateTransform();

        //draw on local buffer with filters
        //z order
        // input bitmap
        if (workBitmap != null && drawCanvas != null) {
            // Layers are drawn in order: work image, full overlay, shape fill, glow, outline. Each
            // frame starts by redrawing the work image onto the persistent buffer.
            drawCanvas.drawBitmap(workBitmap, 0, 0, null);
        }
        // rectangle overlay
        if (overlayAlpha > 0 && drawCanvas != null)
            drawCanvas.drawPaint(overlayPaint);

        // shape background
        if (maskPath != null && shapeProvider != null)
            drawCanvas.drawPath(maskPath, shapeProvider.paint);

        // glow
        if (glowRadius > 0 && shapePath != null) {
            // Glow is drawn before the outline, so the blurred halo sits beneath the sharp stroke.
            drawCanvas.drawPath(shapePath, glowPaint);
        }

        // shape outline
        if (shapePath != null && strokePaint != null)
            drawCanvas.drawPath(shapePath, strokePaint);

        // displayMatrix holds only the image offset, so one buffer pixel is one screen pixel and
        // touch deltas match image units.
        if (drawBuffer != null && displayMatrix != null) {
            // transform matrix to match output bounds
            canvas.drawBitmap(drawBuffer, displayMatrix, null);
        }
    }

    /**
     * Export shape as high resolution bitmap and apply filters
     *
     * @param temp
     *            Bitmap to draw on, loaded from the stored image when null
     * @return Path of the written image, null if loading failed
     */
    public String exportHighRes(Bitmap temp) {

        // Returns the written path, or null when no bitmap was passed and loading the stored image
        // fails.
        String optimizePath = null;

        if (sourcePath != null)
            updateTransform();

        // high res layer
        Bitmap movedBitmap2 = Bitmap.createBitmap((int) workBitmap.getWidth(), (int) workBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The first pass repeats onDraw's layering at work-image resolution into a temporary
        // bitmap.
        movedBitmap2.setHasAlpha(true);

        Canvas drawCanvas2 = new Canvas(movedBitmap2);
        if (workBitmap != null && drawCanvas2 != null) {
            drawCanvas2.drawBitmap(workBitmap, 0, 0, null);
        }

        if (overlayAlpha > 0 && drawCanvas2 != null)
            drawCanvas2.drawPaint(overlayPaint);

        // shape background
        if (maskPath != null && shapeProvider != null)
            drawCanvas2.drawPath(maskPath, shapeProvider.paint);

        // glow
        if (glowRadius > 0 && shapePath != null)
            drawCanvas2.drawPath(shapePath, glowPaint);

        // shape outline
        if (shapePath != null && strokePaint != null)
            drawCanvas2.drawPath(shapePath, strokePaint);

        // The composite is drawn over a copy of the preview bitmap, then turned into a Mat and
        // written over input.png, the file that initialize and setBitmap decode.
        Bitmap sourcebmpColoured = previewView.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas drawBuffer2 = new Canvas(sourcebmpColoured);
        drawBuffer2.drawBitmap(movedBitmap2, 0, 0, null);

        movedBitmap2.recycle();
        movedBitmap2 = null;

        Mat invertedMat2 = new Mat();
        Utils.bitmapToMat(sourcebmpColoured, invertedMat2);
        sourcebmpColoured.recycle();
        sourcebmpColoured = null;

        // OpenCV's imwrite expects BGR channel order, so the RGBA pixels from the bitmap are
        // converted first.
        Imgproc.cvtColor(invertedMat2, invertedMat2, Imgproc.COLOR_RGBA2BGR);

        Highgui.imwrite(getContext().getCacheDir() + File.separator + "input.png", invertedMat2);
        invertedMat2.release();

        // Without a caller bitmap one is built from ImageCalibrationIo.loadCalibratedMat,
        // converted from BGR to RGB. An AppException ends the export with null.
        if (temp == null) {

            try {
                Mat invertedMat = ImageCalibrationIo.loadCalibratedMat(3, getContext());
                Imgproc.cvtColor(invertedMat, invertedMat, Imgproc.COLOR_BGR2RGB);
                temp = Bitmap.createBitmap(invertedMat.width(), invertedMat.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(invertedMat, temp);

                invertedMat.release();
                temp.copy(Bitmap.Config.ARGB_8888, true);
                invertedMat = null;
            } catch (AppException e1) {
                e1.printStackTrace();
                return optimizePath;
            }
        }

        // track usage of the selected effect
        NetworkUtils.postData("effects", "effect" + currentEffect, null, getContext());

        // resize bitmap only if its non hd effect
        Bitmap effectBitmap;
        // For standard effects the blur source is a copy of temp. For hd effects it is
        // input_hd.png from the cache, decoded at least as large as temp and then scaled to temp's
        // exact size.
        if (!currentEffect.equals(hdEffectId1) && !currentEffect.equals(hdEffectId2) && !currentEffect.equals(hdEffectId3)
                && !currentEffect.equals(hdEffectId4)) {// non hd
            effectBitmap = temp.copy(Bitmap.Config.ARGB_8888, true);
        } else {// hd

            // 1. first decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the file's dimensions without allocating pixels, so
            // calculateInSampleSize can pick a subsample factor.
            options.inJustDecodeBounds = true;

            String filePath = getContext().getCacheDir() + "/input_hd.png";

            BitmapFactory.decodeFile(filePath, options);

            // Calculate inSampleSize
            int sampleSize = calculateInSampleSize(options, temp.getWidth(), temp.getHeight());

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;

            options.inScaled = false;
            options.inMutable = true;

            Bitmap temp2 = null;

            try {
                temp2 = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError e) {
                // On running out of memory the decode is retried at double, then quadruple, the
                // subsample factor; a third failure is not caught.
                options.inSampleSize = sampleSize * 2;

                try {
                    temp2 = BitmapFactory.decodeFile(filePath, options);
                    e.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    options.inSampleSize = sampleSize * 4;
                    temp2 = BitmapFactory.decodeFile(filePath, options);
                    e2.printStackTrace();
                }
            }

            // finally create scaled hd bitmap
            effectBitmap = Bitmap.createScaledBitmap(temp2, temp.getWidth(), temp.getHeight(), true);
            temp2 = null;
        }

        // apply transformations on temp bitmap
        Path movedPath2 = null;
        Path movedPathStroke2 = null;

        // Ratio of output width to screen-image width. For example, a 4000-wide output over a
        // 1000-wide image gives 4, so translateX 450 becomes 1800 and scale 1.4 becomes 5.6.
        float factor = temp.getWidth() * 1.f / imageWidth;

        if (sourcePath != null) {
            movedPath2 = new Path();
            movedPathStroke2 = new Path();

            // reset before reusing the shared matrix
            transformMatrix.reset();

            // The pivot stays in shape units, so only scale and translation need the factor. The
            // shared matrix is left holding these values until the next updateTransform resets it.
            transformMatrix.postRotate(rotation, pivotX, pivotY);
            transformMatrix.postScale(scale * factor, scale * factor);
            transformMatrix.postTranslate(translateX * factor, translateY * factor);

            //apply transform both on path and stroke
            sourcePath.transform(transformMatrix, movedPathStroke2);
            // Fill and outline are transformed with the same scaled matrix and the same fill-type
            // rule as updateTransform, so the export matches the on-screen shape.
            shapeProvider.shapePath.transform(transformMatrix, movedPath2);

            //invert and set fill type
            if (evenOddFill)
                movedPath2.setFillType(shapeProvider.inverseFillType);
            else
                movedPath2.setFillType(shapeProvider.fillType);

            // track usage for different categories
            if (shapeProvider != null)
                NetworkUtils.postData(shapeProvider.getCategoryName(shapeType), String.valueOf(shapeType), null, getContext());
        }

        // draw shape and apply filters here
        temp.setHasAlpha(true);
        // effectBitmap is the blur source; applyEffect in save mode then filters it using the
        // stored preset.
        effectBitmap.setHasAlpha(true);

        // apply effect
        applyEffect(effectName, blurAmount, blurLevel, effectBitmap, true);

        // track blur usage
        if (effectName != null)
            NetworkUtils.postData("Blur", effectName, null, getContext());

        // track color overlay usage
        if (overlayAlpha > 0)
            NetworkUtils.postData("ColorOverlay", "yes", null, getContext());
        else
            NetworkUtils.postData("ColorOverlay", "no", null, getContext());

        // track glow usage
        if (!(glowRadius <= 0) && movedPathStroke2 != null)
            NetworkUtils.postData("Glow", "yes", null, getContext());
        else
            NetworkUtils.postData("Glow", "no", null, getContext());

        // track usage for different categories
        if (effectName != null && sourcePath != null && shapeProvider != null)
            NetworkUtils.postData(effectName, shapeProvider.getCategoryName(shapeType), String.valueOf(shapeType), getContext());

        // colored separate layer
        Canvas canvasDraw = new Canvas(temp);
        // Overlay, fill, glow and outline are drawn onto the effect bitmap, and that whole layer
        // is then drawn over temp.
        Canvas canvasBlur = new Canvas(effectBitmap);

        // rectangular overlay
        if (overlayAlpha > 0)
            canvasBlur.drawPaint(overlayPaint);

        // colored shape background
        if (movedPath2 != null && shapeProvider != null)
            canvasBlur.drawPath(movedPath2, shapeProvider.paint);

        // glow
        if (!(glowRadius <= 0) && movedPathStroke2 != null && glowPaint != null) {

            // Copies of the screen paints get widths multiplied by the factor, so the glow and
            // outline keep their on-screen proportions while the screen paints stay unchanged.
            Paint glowPaint2 = new Paint(glowPaint);
            glowPaint2.setStrokeWidth((float) (glowRadius * factor));
            glowPaint2.setMaskFilter(new BlurMaskFilter((float) (glowRadius * 1.5f * factor + 1), BlurMaskFilter.Blur.OUTER));

            canvasBlur.drawPath(movedPathStroke2, glowPaint2);
        }

        // shape
        if (movedPathStroke2 != null && strokePaint != null) {

            // This local copy shadows the field; only its width changes, to strokeWidth times the
            // factor.
            Paint strokePaint = new Paint(this.strokePaint);
            strokePaint.setStrokeWidth((float) (strokeWidth * factor));
            canvasBlur.drawPath(movedPathStroke2, strokePaint);
        }

        // draw effect bitmap
        canvasDraw.drawBitmap(effectBitmap, 0, 0, null);

        // The effect layer is freed once it has been composited onto temp.
        if (effectBitmap != null) {
            effectBitmap.recycle();
            effectBitmap = null;
        }

        invertedMat2 = new Mat();
        Utils.bitmapToMat(temp, invertedMat2);

        // temp is recycled here even when the caller supplied it, so callers must not use it after
        // this call.
        temp.recycle();
        // create destination path
        optimizePath = getContext().getCacheDir() + "/input_hd.png";
        // write mat to file
        Imgproc.cvtColor(invertedMat2, invertedMat2, Imgproc.COLOR_RGBA2BGR);

        // The result goes to input_hd.png in the cache, the same file the hd branch decodes as its
        // blur source.
        Highgui.imwrite(optimizePath, invertedMat2);
        invertedMat2.release();

        return optimizePath;
    }

    /**
     * Renders the same full-resolution composite as the second half of exportHighRes, but writes a
     * JPEG to external storage instead of the cache. It returns that file path, or null when
     * loading the stored image fails.
     */
    public String saveToGallery(Bitmap temp) {
        String optimizePath = null;

        if (temp == null) {
            try {
                Mat invertedMat = ImageCalibrationIo.loadCalibratedMat(3, getContext());
                Imgproc.cvtColor(invertedMat, invertedMat, Imgproc.COLOR_BGR2RGB);
                temp = Bitmap.createBitmap(invertedMat.width(), invertedMat.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(invertedMat, temp);

                invertedMat.release();
                temp.copy(Bitmap.Config.ARGB_8888, true);
                invertedMat = null;
            } catch (AppException e1) {
                e1.printStackTrace();
                return optimizePath;
            }
        }

        // track usage of the selected effect
        NetworkUtils.postData("effects", "effect" + currentEffect, null, getContext());

        // resize bitmap only if its non hd effect
        Bitmap effectBitmap;
        // Same choice of blur source as in exportHighRes: a copy of temp, or input_hd.png decoded
        // and scaled to temp's size.
        if (!currentEffect.equals(hdEffectId1) && !currentEffect.equals(hdEffectId2) && !currentEffect.equals(hdEffectId3)
                && !currentEffect.equals(hdEffectId4)) {// non hd
            effectBitmap = temp.copy(Bitmap.Config.ARGB_8888, true);
        } else {// hd

            // 1. first decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            String filePath = getContext().getCacheDir() + "/input_hd.png";

            BitmapFactory.decodeFile(filePath, options);

            // Calculate inSampleSize
            int sampleSize = calculateInSampleSize(options, temp.getWidth(), temp.getHeight());

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;

            options.inScaled = false;
            options.inMutable = true;

            Bitmap temp2 = null;

            try {
                temp2 = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError e) {
                options.inSampleSize = sampleSize * 2;

                try {
                    temp2 = BitmapFactory.decodeFile(filePath, options);
                    e.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    options.inSampleSize = sampleSize * 4;
                    temp2 = BitmapFactory.decodeFile(filePath, options);
                    e2.printStackTrace();
                }
            }

            // finally create scaled hd bitmap
            effectBitmap = Bitmap.createScaledBitmap(temp2, temp.getWidth(), temp.getHeight(), true);
            temp2 = null;
        }

        // apply transformations on temp bitmap
        Path movedPath2 = null;
        Path movedPathStroke2 = null;

        // Width ratio between output and screen image, applied to scale, translation, glow and
        // stroke exactly as in exportHighRes.
        float factor = temp.getWidth() * 1.f / imageWidth;

        if (sourcePath != null) {
            movedPath2 = new Path();
            movedPathStroke2 = new Path();

            // reset before reusing the shared matrix
            transformMatrix.reset();

            transformMatrix.postRotate(rotation, pivotX, pivotY);
            transformMatrix.postScale(scale * factor, scale * factor);
            transformMatrix.postTranslate(translateX * factor, translateY * factor);

            //apply transform both on path and stroke
            sourcePath.transform(transformMatrix, movedPathStroke2);
            shapeProvider.shapePath.transform(transformMatrix, movedPath2);

            //invert and set fill type
            if (evenOddFill)
                movedPath2.setFillType(shapeProvider.inverseFillType);
            else
                movedPath2.setFillType(shapeProvider.fillType);

            // track usage for different categories
            if (shapeProvider != null)
                NetworkUtils.postData(shapeProvider.getCategoryName(shapeType), String.valueOf(shapeType), null, getContext());
        }

        // draw shape and apply filters here
        temp.setHasAlpha(true);
        // effectBitmap receives the save-mode effect, then the overlay and shape layers, before it
        // is drawn onto temp.
        effectBitmap.setHasAlpha(true);

        // apply effect
        applyEffect(effectName, blurAmount, blurLevel, effectBitmap, true);

        // track blur usage
        if (effectName != null)
            NetworkUtils.postData("Blur", effectName, null, getContext());

        // track color overlay usage
        if (overlayAlpha > 0)
            NetworkUtils.postData("ColorOverlay", "yes", null, getContext());
        else
            NetworkUtils.postData("ColorOverlay", "no", null, getContext());

        // track glow usage
        if (!(glowRadius <= 0) && movedPathStroke2 != null)
            NetworkUtils.postData("Glow", "yes", null, getContext());
        else
            NetworkUtils.postData("Glow", "no", null, getContext());

        // track usage for different categories
        if (effectName != null && sourcePath != null && shapeProvider != null)
            NetworkUtils.postData(effectName, shapeProvider.getCategoryName(shapeType), String.valueOf(shapeType), getContext());

        // colored separate layer
        Canvas canvasDraw = new Canvas(temp);
        Canvas canvasBlur = new Canvas(effectBitmap);

        // rectangular overlay
        if (overlayAlpha > 0)
            canvasBlur.drawPaint(overlayPaint);

        // colored shape background
        if (movedPath2 != null && shapeProvider != null)
            canvasBlur.drawPath(movedPath2, shapeProvider.paint);

        // glow
        if (!(glowRadius <= 0) && movedPathStroke2 != null && glowPaint != null) {

            Paint glowPaint2 = new Paint(glowPaint);
            glowPaint2.setStrokeWidth((float) (glowRadius * factor));
            glowPaint2.setMaskFilter(new BlurMaskFilter((float) (glowRadius * 1.5f * factor + 1), BlurMaskFilter.Blur.OUTER));

            canvasBlur.drawPath(movedPathStroke2, glowPaint2);
        }

        // shape
        if (movedPathStroke2 != null && strokePaint != null) {

            Paint strokePaint = new Paint(this.strokePaint);
            strokePaint.setStrokeWidth((float) (strokeWidth * factor));
            canvasBlur.drawPath(movedPathStroke2, strokePaint);
        }

        // draw effect bitmap
        canvasDraw.drawBitmap(effectBitmap, 0, 0, null);

        if (effectBitmap != null) {
            effectBitmap.recycle();
            effectBitmap = null;
        }

        Mat invertedMat = new Mat();
        Utils.bitmapToMat(temp, invertedMat);

        // temp is converted to a Mat first, then recycled, including a bitmap the caller passed
        // in.
        temp.recycle();
        temp = null;

        // create destination path
        File dst = new File(Environment.getExternalStorageDirectory(), "Timeslape Camera");
        // The folder is tried first under the external storage root, then under the public
        // Pictures and DCIM directories, and finally the storage root itself is used.
        if (!dst.exists() && !dst.mkdirs()) {
            dst = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dst.exists() && !dst.mkdirs()) {
                dst = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (!dst.exists() && !dst.mkdirs()) {
                    dst = new File(Environment.getExternalStorageDirectory().getPath());
                }
            }
        }

        // path name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The file name is the folder name, an underscore, a yyyyMMdd_HHmmss timestamp and .jpg,
        // so two saves within one second would share a name.
        optimizePath = dst.getPath() + File.separator + "Timeslape Camera" + "_" + timeStamp + ".jpg";

        // write mat to file
        Imgproc.cvtColor(invertedMat, invertedMat, Imgproc.COLOR_RGBA2BGR);
        // imwrite picks the encoder from the .jpg extension; the pixels were converted to BGR just
        // before.
        Highgui.imwrite(optimizePath, invertedMat);
        invertedMat.release();
        invertedMat = null;

        // store in gallery
        FileUtils2.insertImageIntoMediaStore(optimizePath, getContext());

        // The file has already been passed to FileUtils2.insertImageIntoMediaStore at this point.
        return optimizePath;
    }

    /**
     * While locked, onTouchEvent ignores dragging and two-finger rotation; the ScaleListener does
     * not check the lock, so pinch-scaling still changes scale.
     */
    public void toggleTransformLock() {
        transformLocked = !transformLocked;
    }

    /**
     * Handles dragging, pinch-scaling and two-finger rotation of the shape
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The scale detector sees every event first, so pinch scaling and the rotation and drag
        // logic below all run on the same event stream.
        if (scaleDetector != null)
            scaleDetector.onTouchEvent(e);

        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN is matched for any finger.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // A new drag origin is recorded only outside multitouch.
                if (!multiTouch) {
                    touchStartX = e.getX();
                    touchStartY = e.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
                multiTouch = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                // Starting from the current two-finger angle means the first move adds only the
                // change since this moment.
                lastAngle = calculateAngle(e);
                break;

            case MotionEvent.ACTION_MOVE: {

                //rotation
                if (e.getPointerCount() == 2) {
                    // Rotation grows by the change in angle between the two fingers; for example,
                    // 30 degrees before and 40 after adds 10.
                    currentAngle = calculateAngle(e);

                    if (!transformLocked) {
                        rotation = rotation + currentAngle - lastAngle;
                    }

                    lastAngle = currentAngle;
                    invalidate();
                }

                // A single-finger drag adds the delta since the last point and then moves the
                // origin forward. For example, moving from (100, 100) to (110, 95) shifts the
                // shape by +10 and -5.
                if (multiTouch == false) {
                    touchX = e.getX();
                    touchY = e.getY();

                    //calculate deltas
                    deltaX = touchX - touchStartX;
                    deltaY = touchY - touchStartY;

                    if (!transformLocked) {
                        translateX += deltaX;
                        translateY += deltaY;
                    }

                    touchStartX = touchX;
                    touchStartY = touchY;

                    //redraw canvas
                    invalidate();
                }
                break;
            }
        }
        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true;
    }

    /**
     * Angle in degrees, between -180 and 180, of the line from pointer 1 to pointer 0. For
     * example, pointers at (200, 100) and (100, 100) give 0. The event must hold at least two
     * pointers.
     */
    float calculateAngle(MotionEvent ev) {
        float deltaX = ev.getX(0) - ev.getX(1);
        float deltaY = ev.getY(0) - ev.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    // function to release resources
    public void release() {
        // Frees the preview, work, buffer and original bitmaps, releases the blur filter and drops
        // the shape provider; initialize must run again before the view is used.
        if (previewView != null) {
            if (previewView.bitmap != null) {
                previewView.bitmap.recycle();
                previewView.bitmap = null;
            }

            previewView = null;
        }

        if (workBitmap != null) {
            workBitmap.recycle();
            workBitmap = null;
        }

        if (drawBuffer != null) {
            drawBuffer.recycle();
            drawBuffer = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (blurFilter != null) {
            blurFilter.release();
            blurFilter = null;
        }

        shapeProvider = null;
    }

}
