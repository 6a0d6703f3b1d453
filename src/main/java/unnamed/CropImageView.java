/*
 * Shows a translucent overlay with a draggable crop rectangle on top of an image that a companion
 * CanvasView draws, and exports the chosen region. setImage sizes the overlay to the image, seeds
 * the rectangle through computeCropRect and centres it with layoutImage. onDraw then repaints the
 * overlay on each frame after adjustCropForAspect has enforced any fixed ratio. onTouchEvent turns
 * screen touches into overlay-pixel coordinates, picks a corner, edge or whole-block drag, and
 * changes the crop fields. setRotationFlip transforms the lower view's bitmap and adds the same
 * step to flipMatrix. processImage re-decodes the cached full-resolution file, applies flipMatrix,
 * scales the crop onto it and writes a full-size crop and a screen-sized preview.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galletro.blurcamera.R;

import java.io.File;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Crop coordinates are in pixels of the bitmap passed to setImage. imageMatrix only translates
 * that bitmap onto the screen, so onTouchEvent converts a touch by subtracting offsetX and
 * offsetY, and processImage converts to full resolution with a plain ratio.
 */
public class CropImageView extends ImageView {

    /**
     * These four names are matched case-insensitively in setRotationFlip; any other action string
     * does nothing.
     */
    private final String flipVerticalAction = "FlipVertical";
    private final String flipHorizontalAction = "FlipHorizontal";
    private final String rotateLeftAction = "RotateLeft";
    private final String rotateRightAction = "RotateRight";

    // ===== UI MODEL & PARAMETERS =====
    boolean hasImage;           // True iff image has been loaded and cropRect initialized
    /**
     * Only setAspectRatio assigns it. A fixed ratio makes the rectangle's height
     * width/aspectRatio, for example 0.75 turns a width of 192 into a height of 256.
     */
    double aspectRatio;         // Target aspect ratio (width/height); or 0 for freeform
    float paddingRatio = 0.15f;
    /**
     * layoutImage adds offsetRatio * viewWidth to the vertically centred offset, for example 0.15
     * * 1080 = 162 px lower.
     */
    float offsetRatio  = 0.15f; // Offset of image as a factor of canvas width
    /**
     * Kept as float so the divisions in processImage and computeCropRect are not integer
     * divisions; right and bottom edges are clamped to these minus one.
     */
    float imageWidth;           // Image width in pixels
    float imageHeight;          // Image height in pixels
    /**
     * Set by setImage; layoutImage, scaleMatrixToFit and both sizing paths in processImage and
     * ensureResources derive their usable area from these two values.
     */
    int viewWidth;              // Width of canvas view in pixels
    int viewHeight;             // Height of canvas view in pixels
    /**
     * Computed by layoutImage; onTouchEvent subtracts them from every touch, so they must match
     * the translation in imageMatrix.
     */
    int offsetX = 0;            // Horizontal pixel offset from top left corner
    int offsetY = 0;            // Vertical pixel offset from top left corner

    /**
     * Accumulates -90 or +90 per rotation and is not reduced modulo 360. Only the parity of
     * |rotationDegrees| / 90 is read, for example -270 gives 3, which is odd, so width and height
     * swap.
     */
    int rotationDegrees = 0;
    /**
     * Set by every rotate or flip; processImage applies flipMatrix to the exported image only when
     * this is true.
     */
    boolean isMirrored;
    /**
     * A pure translation by (offsetX, offsetY). setLowerView hands the same instance to lowerView,
     * but layoutImage replaces it with a new object, so the lower view receives the new instance
     * only when isRotated is true.
     */
    Matrix imageMatrix;
    /**
     * Collects, in order, every rotation and mirror since construction. Rotations rebuild the
     * lower bitmap from a scaled copy of it, and processImage applies it unscaled to the
     * full-resolution image.
     */
    Matrix flipMatrix;
    CanvasView lowerView;

    // ===== CROP RECT =====
    // Crop rectangle coordinates are stored in image pixels, with origin at top left corner
    Bitmap cropBitmap = null;
    /**
     * Draws into cropBitmap. setImage and clear null it, and onDraw skips drawing while it is
     * null, so a half-built overlay is never drawn.
     */
    Canvas cropCanvas;
    /**
     * clearPaint cuts the crop window out of the tinted overlay, strokePaint outlines it and
     * fillPaint is only configured here.
     */
    Paint strokePaint, fillPaint, clearPaint;
    /**
     * Right and bottom edges in overlay pixels; touch handling swaps them with left and top when
     * they cross, so left <= right and top <= bottom after every move.
     */
    int cropRight, cropBottom;
    int cropTop = 0;
    int cropLeft = 0;
    int touchX, touchY;       // Current location of touch
    /**
     * Kept after each move so that adjustCropForAspect can undo the most recent step when a
     * ratio-correct edge would leave the image.
     */
    int deltaX, deltaY;       // Offset between current touch and last callback
    int touchStartX, touchStartY; // Position of most recent touch event
    /**
     * computeCropRect replaces this default with (imageWidth + imageHeight) / 40.
     */
    int touchSlop = 25;
    /**
     * Half the side of the square handle bitmap; onDraw offsets each handle by this value so that
     * the corner lies at the handle's centre.
     */
    int handleSize = 1;
    /**
     * Corner hit radius in onTouchEvent is twice this value.
     */
    int handleRadius = 1;
    Bitmap handleBitmap = null;
    /**
     * Drag modes chosen on ACTION_DOWN; MOVE_NONE means the touch missed the rectangle and moves
     * are ignored.
     */
    final static int MOVE_NONE         = 0;
    final static int MOVE_LEFT         = 1;
    final static int MOVE_TOP          = 2;
    final static int MOVE_RIGHT        = 3;
    final static int MOVE_BOTTOM       = 4;
    final static int MOVE_BLOCK        = 5;
    final static int MOVE_LEFT_TOP     = 6;
    final static int MOVE_RIGHT_TOP    = 7;
    final static int MOVE_RIGHT_BOTTOM = 8;
    final static int MOVE_LEFT_BOTTOM  = 9;
    /**
     * Reset only on ACTION_DOWN, so after the finger lifts it keeps the last mode and
     * adjustCropForAspect still uses it on later redraws.
     */
    int dragMode = MOVE_NONE;
    String lastRequest = null;

    /** Determines the best possible sample size for a bitmap
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Returns the largest power of two that still leaves both halved dimensions above the
        // request. For example, 4000x3000 with a request of 1000x750 gives halves 2000x1500; a
        // size of 1 passes (1500 > 750, 2000 > 1000) and a size of 2 fails (750 is not > 750), so
        // the result is 2 and the decode is 2000x1500.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // When the source already fits inside the request, the sample size stays at 1 and no
        // subsampling happens.
        if (height > reqHeight ||  width > reqWidth) {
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

    // ===== PUBLIC METHODS =====

    public CropImageView(Context context) {
        super(context);
        // Fully opaque view; the overlay's see-through effect comes from the alpha in cropBitmap,
        // not from the view.
        setAlpha(1f);

        // Clear paint punches the crop rectangle out of the overlay
        clearPaint = new Paint();
        // CLEAR writes fully transparent pixels wherever it draws, so a filled rectangle with this
        // paint opens a window in the tinted overlay.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(5);

        // Clears the skip-draw flag so that onDraw is called for this view.
        setWillNotDraw(false);

        // Created here so that setLowerView and setRotationFlip can use them before any image is
        // set.
        imageMatrix = new Matrix();
        flipMatrix = new Matrix();
    }


    /**
     * The order matters. imageWidth and imageHeight must be set before computeCropRect, and
     * cropBitmap must exist before layoutImage reads its size. cropCanvas is created last because
     * onDraw treats null as not ready, and hasImage is set last because setRotationFlip needs it.
     * Every call resets the crop rectangle, including calls made by each rotate and flip.
     */
    public void setImage(Bitmap inputbitmap, int width, int height, boolean isRotated) {
        cropCanvas = null;   // Signal that we need to rebuild the helper bitmap and canvas
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        // The overlay has the same pixel size as the input bitmap, which is what makes the crop
        // fields image-pixel coordinates.
        cropBitmap = Bitmap.createBitmap(inputbitmap.getWidth(), inputbitmap.getHeight(), Bitmap.Config.ARGB_8888);
        cropBitmap.setHasAlpha(true);
        this.viewWidth = width;
        this.viewHeight = height;
        imageWidth = inputbitmap.getWidth();
        imageHeight = inputbitmap.getHeight();
        computeCropRect();
        layoutImage(isRotated);
        cropCanvas = new Canvas(cropBitmap);
        postInvalidate();
        hasImage = true;
    }

    /** Centers the image in the view and rebuilds its translation matrix */
    public void layoutImage(boolean isRotated) {
        int bitmapWidth = cropBitmap.getWidth();
        int bitmapHeight = cropBitmap.getHeight();
        // The usable height is the view height minus two bands of 0.185 * viewWidth and 10 dp. For
        // example, at 1080x1920 with a density of 3: 1920 - 199.8 - 199.8 - 30 = 1490.
        int effectiveViewHeight = (int) (viewHeight - 0.185f * (double) viewWidth - 0.185f * (double) viewWidth - 10 * getResources().getDisplayMetrics().density) ;
        // Centres horizontally; the value goes negative when the bitmap is wider than the view.
        offsetX = (viewWidth - bitmapWidth)/2;
        // Centres the bitmap in the usable height, then moves it down by offsetRatio * viewWidth.
        // For example, a 770-pixel-high bitmap in 1490 gives (1490 - 770) / 2 = 360, plus 162 =
        // 522.
        offsetY = (int) (((effectiveViewHeight - bitmapHeight)/2)+(offsetRatio * viewWidth));
        imageMatrix = null;
        imageMatrix = new Matrix();
        // Translation only, so one overlay pixel maps to one screen pixel; onTouchEvent and
        // processImage rely on that.
        imageMatrix.postTranslate(offsetX, offsetY);
        // Only with isRotated does lowerView get the new matrix instance, so both layers are drawn
        // with the same translation.
        if (isRotated) {
            if(lowerView != null) {
                lowerView.lowerMatrix = imageMatrix;
            }
        }
        // Sized to the full view, with the same size setLowerView gives the lower view, so the two
        // layers overlap exactly.
        setLayoutParams( new RelativeLayout.LayoutParams((int)viewWidth,(int)viewHeight));
    }

    public void setLowerView(CanvasView lowerBitmap) {
        // The lower view receives the current imageMatrix instance itself, not a copy, so both
        // views draw with the same translation until layoutImage replaces it.
        this.lowerView = lowerBitmap;
        this.lowerView.setAlpha(1f);
        this.lowerView.lowerMatrix = imageMatrix;
        this.lowerView.setLayoutParams( new RelativeLayout.LayoutParams((int)viewWidth,(int)viewHeight));
    }

    /**
     * Drops the lower view and recycles both overlay bitmaps; afterwards onDraw returns early
     * until setImage runs again. Always returns true.
     */
    public boolean clear() {
        lowerView = null;
        cropCanvas = null;
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        if (handleBitmap != null) {
            handleBitmap.recycle();
            handleBitmap = null;
        }
        return true;
    }

    /** Sets target aspect ratio. Options include "1:1", "3:4", "16:9" or "free" */
    public int[] setAspectRatio(String newRatio) {
        // Each recognised value resets the rectangle through refresh; "insta" behaves like "1:1",
        // and an unknown string leaves the ratio and rectangle unchanged.
        if (newRatio.equals("free")) {
            aspectRatio = 0;
            refresh();
        } else if (newRatio.equals("1:1")) {
            aspectRatio = 1;
            refresh();
        } else if (newRatio.equals("insta")) {
            aspectRatio = 1;
            refresh();
        } else if (newRatio.equals("1:2")) {
            aspectRatio = 0.5;
            refresh();
        } else if (newRatio.equals("2:1")) {
            aspectRatio = 2;
            refresh();
        } else if (newRatio.equals("3:4")) {
            aspectRatio = 0.75;
            refresh();
        } else if (newRatio.equals("4:3")) {
            aspectRatio = 1.3333333333333333;
            refresh();
        } else if (newRatio.equals("16:9")) {
            aspectRatio = 1.7777777777777777;
            refresh();
        } else if (newRatio.equals("9:16")) {
            aspectRatio = 0.5625;
            refresh();
        }
        return null;
    }

    /** Recomputes crop rect and schedules a redraw */
    public boolean refresh() {
        // computeCropRect discards the user's rectangle and rebuilds the handle bitmap, so any
        // ratio change starts from the default rectangle.
        computeCropRect();
        invalidate();
        return true;
    }

    /** Draws the crop overlay */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setImage and computeCropRect have supplied the overlay, its
        // canvas and the handle bitmap.
        if (cropBitmap == null||handleBitmap==null||cropCanvas==null) {
            return;
        }

        // Ratio correction runs at draw time, after onTouchEvent has moved the raw edges, so each
        // redraw snaps the rectangle to the ratio before it is painted.
        adjustCropForAspect();

        // Fill background
        cropBitmap.eraseColor(Color.argb(127, 255, 255, 255));
        // Clear in-between portion of crop rectangle
        cropCanvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, clearPaint);
        // Draw a border around the cropping rectangle
        cropCanvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, strokePaint);
        // Draw handles
        cropCanvas.drawBitmap(handleBitmap, cropLeft - handleSize, cropTop - handleSize, null);
        // The handle bitmap is 2 * handleSize square, so subtracting handleSize from both
        // coordinates centres it on each corner.
        cropCanvas.drawBitmap(handleBitmap, cropRight - handleSize, cropTop - handleSize, null);
        cropCanvas.drawBitmap(handleBitmap, cropRight - handleSize, cropBottom - handleSize, null);
        cropCanvas.drawBitmap(handleBitmap, cropLeft - handleSize, cropBottom - handleSize, null);

        // Draw everything to the screen
        canvas.drawBitmap(cropBitmap, imageMatrix, null);

    }


    /** Computes and stores coordinates of crop rect */
    public void computeCropRect() {
        // The default rectangle is sized from the shorter side. For example, a 1026x770 image
        // gives 770, so in freeform mode left and top are 256 and right and bottom are 256 + 385 =
        // 641.
        int cropSize = Math.min((int)imageWidth, (int)imageHeight);

        // For freeform resizing, set the crop rectangle to be about half the size of the image
        if (aspectRatio == 0) {
            cropLeft   = cropSize/3;
            cropTop    = cropSize/3;
            cropRight  = cropLeft + cropSize/2;
            cropBottom = cropTop + cropSize/2;
        } else {
            cropLeft   = cropSize/3;
            cropTop    = cropSize/3;
            // Portrait ratios use a quarter-width so that the taller height still fits. For 0.75
            // the width is 192 and the height is 192 / 0.75 = 256; for 0.5 the bottom reaches 1/3
            // + 1/2 of the short side. Landscape ratios use a half-width: for 16:9 a width of 385
            // gives a height of 216.
            if (aspectRatio < 1) {
                cropRight  = cropLeft + cropSize/4;
                cropBottom = cropTop + (int)((cropRight - cropLeft)/aspectRatio);
            } else {
                cropRight  = cropLeft + cropSize/2;
                cropBottom = cropTop + (int)((cropRight - cropLeft)/aspectRatio);
            }
        }


        // Hit zones scale with image size. For 1026 + 770 = 1796, the slop and radius are both 44.
        // The margin is 88, so handleSize = 88 * 0.75 / 3 = 22 and the handle bitmap is 44x44.
        touchSlop = (int) ((imageWidth + imageHeight) / 40);
        handleRadius = (int)((imageWidth + imageHeight) / 40);
        double leftRightMargin = handleRadius * 2.0;
        handleSize = (int)(leftRightMargin * 0.75 / 3.0);

        // Reload the corner handle bitmap at the new size
        if (handleBitmap != null) {
            // The old handle is recycled before it is replaced, because its size may change with
            // the image.
            handleBitmap.recycle();
            handleBitmap = null;
        }
        handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gola);
        // The decoded resource is resized to a square of 2 * handleSize, which onDraw's corner
        // offsets expect.
        handleBitmap = Bitmap.createScaledBitmap(handleBitmap, handleSize * 2, handleSize * 2, true);
    }

    public String processImage()
    {

        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String picturePath = getContext().getCacheDir() +"/input_hd.png";
        BitmapFactory.decodeFile(picturePath, options);
        int targetWidth = options.outWidth;
        int targetHeight = options.outHeight;
        // Images above OUTPUT_SIZE squared pixels are shrunk on both axes by the square root of
        // the pixel ratio, which keeps the aspect ratio. For example, with a limit of 2000x2000, a
        // 4000x3000 file scales by sqrt(4e6 / 12e6) ≈ 0.577 to 2309x1732.
        if (targetWidth * targetHeight > AppConstants.OUTPUT_SIZE * AppConstants.OUTPUT_SIZE) {
            double upScaleXY = Math.sqrt((AppConstants.OUTPUT_SIZE * AppConstants.OUTPUT_SIZE) / (targetWidth * 1.0 * targetHeight * 1.0));
            targetWidth = (int) (targetWidth * upScaleXY);
            targetHeight = (int) (targetHeight * upScaleXY);
        }

        // Odd target dimensions are rounded up to the next even number; 2309x1732 becomes
        // 2310x1732.
        if (targetWidth % 2 == 1) {
            targetWidth += 1;
        }
        if (targetHeight % 2 == 1) {
            targetHeight += 1;
        }

        // Subsampling gives a cheap power-of-two reduction; createScaledBitmap below then reaches
        // the exact target size.
        int scale = calculateSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inScaled = false;
        options.inMutable = true;
        Bitmap bitmap = null;
        // On OutOfMemoryError the decode is retried at twice and then four times the sample size;
        // a third failure propagates to the caller.
        try {
            bitmap = BitmapFactory.decodeFile(picturePath, options);

        } catch (OutOfMemoryError oome) {
            try {
                options.inSampleSize = scale * 2;
                bitmap = BitmapFactory.decodeFile(picturePath, options);
                oome.printStackTrace();
            } catch (OutOfMemoryError e) {
                options.inSampleSize = scale * 4;
                bitmap = BitmapFactory.decodeFile(picturePath, options);
                e.printStackTrace();
            }
        }
        File file = new File(picturePath);

        // Brings the subsampled decode to exactly targetWidth x targetHeight, so the crop ratios
        // below apply to that size.
        bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);

        Mat buf = new Mat();
        Utils.bitmapToMat(bitmap, buf);
        bitmap.recycle();
         bitmap  = null;
        // Reorders channels to BGR, the order in which OpenCV's imwrite expects colour data.
        Imgproc.cvtColor(buf, buf, Imgproc.COLOR_RGBA2BGR);
        if (lowerView != null) {
            lowerView.clearBitmap();
        }

        // The overlay is recycled here, so onDraw draws nothing until setImage is called again.
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }

        // Applies every rotation and mirror gathered in flipMatrix to the full-resolution pixels
        // by going through a Bitmap; a quarter-turn swaps buf's width and height.
        if (isMirrored) {
            Bitmap mirrorBitmap = Bitmap.createBitmap(buf.width(), buf.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(buf, mirrorBitmap);
            Bitmap flippedBitmap = Bitmap.createBitmap(mirrorBitmap, 0, 0,
                    mirrorBitmap.getWidth(), mirrorBitmap.getHeight(),
                    flipMatrix, true);
            Utils.bitmapToMat(flippedBitmap, buf);
            flippedBitmap.recycle();
            flippedBitmap = null;
            mirrorBitmap = null;
        }

        if (buf.empty()) {
            AppException appException = new AppException();
            appException.setErrorCode(1005);
            appException.setMessage("Restart the Application as one or more Cache Files are missing");
        }
        double previewWidth = buf.width();
        double previewHeight = buf.height();
        // Maps overlay coordinates onto the full-resolution Mat by the ratio of widths and
        // heights. For example, cropLeft 250 on a 1000-pixel overlay over a 2000-pixel Mat gives
        // 500.
        int cropStartX = (int) (((cropLeft * previewWidth) / imageWidth));
        int cropStartY = (int) (((cropTop * previewHeight) / imageHeight));
        int cropWidth = (int) ((previewWidth * (cropRight - cropLeft)) / imageWidth);
        int cropHeight = (int) ((previewHeight * (cropBottom - cropTop)) / imageHeight);

        try {
            // Shrinks the rectangle to fit inside buf, leaving one pixel spare. For example, a
            // start of 1900 and a width of 120 on a width of 2000 becomes 2000 - 1900 - 1 = 99.
            if (cropStartX + cropWidth >= buf.width()) {
                cropWidth = buf.width() - cropStartX - 1;
            }
            if (cropStartY + cropHeight >= buf.height()) {
                cropHeight = buf.height() - cropStartY - 1;
            }

            // submat is a view onto buf's pixels, so buf is released only after the resize below
            // has read from it.
            Mat roi = buf.submat(new Rect(cropStartX, cropStartY, cropWidth, cropHeight));

            ImageCalibrationIo.saveInputHd(roi,getContext());
            Log.i("input_hd.png", "ROI" + "  ==  " + roi.width() + "    " + roi.height());

            // The preview is fitted to 95% of the view width, with its height taken from the
            // crop's height/width ratio. For example, 1080 gives 1026, and an 800x600 crop gives
            // 0.75, so the height is 769, rounded up to 770. The size is then capped by the usable
            // height and made even.
            int effectiveWidth = (int) (viewWidth - 0.05f * (double) viewWidth);
            int effectiveViewHeight = (int) (viewHeight - 0.185f * (double) viewWidth - 0.185f * (double) viewWidth - 10 * getResources().getDisplayMetrics().density);
            double aspectRatio = roi.height()/(roi.width() * 1.0);
            Size size = new Size();
            size.width = effectiveWidth;
            size.height = (int) (effectiveWidth * aspectRatio);

            if (size.height > effectiveViewHeight) {
                size.height = effectiveViewHeight;
                size.width = (int) ((effectiveViewHeight) / aspectRatio);
            }
            if ((size.width % 2) == 1) {
                size.width = size.width + 1;
            }
            if ((size.height % 2) == 1) {
                size.height = size.height + 1;
            }

            Mat resized = new Mat();
            Imgproc.resize(roi, resized, size);
            buf.release();
            roi = null;
            Log.i("input.png", "input.jpg chota bitmap" + " ==  " + resized.width() + "    " + resized.height());
            // Writes the screen-sized preview as input.png in the cache directory; the full-size
            // crop went to saveInputHd above.
            Highgui.imwrite(getContext().getCacheDir() + File.separator + "input.png", resized);
            resized.release();
            resized = null;

            // The returned string is the only success signal; "error" means the uncropped fallback
            // below ran instead.
            return "okay";
        } catch (Exception ex) {
            // Any Exception in the crop path, for example from submat when the rectangle has a
            // negative width, falls back to saving and previewing the whole uncropped image with
            // the same sizing rules.
            ImageCalibrationIo.saveInputHd(buf,getContext());
            int effectiveWidth = (int) (viewWidth - 0.05f * (double) viewWidth);
            int effectiveViewHeight = (int) (viewHeight - 0.185f * (double) viewWidth - 0.185f * (double) viewWidth - 10 * getResources().getDisplayMetrics().density);
            double aspectRatio = buf.height() / (buf.width() * 1.0);
            Size size = new Size();
            size.width = effectiveWidth;
            size.height = (int) (effectiveWidth * aspectRatio);
            if (size.height > effectiveViewHeight) {
                size.height = effectiveViewHeight;
                size.width = (int) ((effectiveViewHeight) / aspectRatio);
            }
            if ((size.width % 2) == 1) {
                size.width = size.width + 1;
            }
            if ((size.height % 2) == 1) {
                size.height = size.height + 1;
            }
            Mat resized = new Mat();
            Imgproc.resize(buf, resized, size);
            buf.release();
            Log.i("input.png in catch", " im ***CATCH*** input.jpg chota bitmap" + " ==  " + resized.width() + "    " + resized.height());
            Highgui.imwrite(getContext().getCacheDir() + File.separator + "input.png", resized);
            resized.release();
            buf = null;
            resized = null;

            return "error";
        }
    }

    /** Handle touch screen motion event */
    @Override public boolean onTouchEvent(MotionEvent event) {
        // Because imageMatrix only translates, subtracting the offsets yields overlay-pixel
        // coordinates that can be compared directly with the crop fields.
        touchX = (int) event.getX()-offsetX;
        touchY = (int) event.getY()-offsetY;
        // Tests run in priority order and the first match wins: the four corners, as circles of
        // radius 2 * handleRadius, then the four edges within a band of ±touchSlop, then the
        // interior shrunk by touchSlop. With handleRadius 44, a touch within 88 px of a corner
        // grabs that corner even if it also lies on an edge.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragMode = MOVE_NONE;
            /*
             *   If the touch event is near an edge, move that edge
             */

            if (Math.sqrt((touchX - cropLeft) * (touchX - cropLeft) + (touchY - cropTop) * (touchY - cropTop)) < handleRadius * 2.0) {
                dragMode = MOVE_LEFT_TOP;
                touchStartX = touchX;
                touchStartY = touchY;
            } else if (Math.sqrt((touchX - cropRight) * (touchX - cropRight) + (touchY - cropTop) * (touchY - cropTop)) < handleRadius * 2.0) {
                dragMode = MOVE_RIGHT_TOP;
                touchStartX = touchX;
                touchStartY = touchY;
            } else if (Math.sqrt((touchX - cropRight) * (touchX - cropRight) + (touchY - cropBottom) * (touchY - cropBottom)) < handleRadius * 2.0) {
                dragMode = MOVE_RIGHT_BOTTOM;
                touchStartX = touchX;
                touchStartY = touchY;
            } else if (Math.sqrt((touchX - cropLeft) * (touchX - cropLeft) + (touchY - cropBottom) * (touchY - cropBottom)) < handleRadius * 2.0) {
                dragMode = MOVE_LEFT_BOTTOM;
                touchStartX = touchX;
                touchStartY = touchY;
            } else if (touchX < cropLeft + touchSlop && touchX > cropLeft - touchSlop && touchY < cropBottom + touchSlop && touchY > cropTop - touchSlop) {
                dragMode = MOVE_LEFT;
                touchStartX = touchX;
                touchStartY = touchY;
            } else if (touchX < cropRight + touchSlop && touchX > cropLeft - touchSlop && touchY < cropTop + touchSlop && touchY > cropTop - touchSlop) {
                dragMode = MOVE_TOP;
                touchStartX = touchX;
                touchStartY = touchY;
            } else if (touchX < cropRight + touchSlop && touchX > cropRight - touchSlop && touchY < cropBottom + touchSlop && touchY > cropTop - touchSlop) {
                dragMode = MOVE_RIGHT;
                touchStartX = touchX;
                touchStartY = touchY;
            } else if (touchX < cropRight + touchSlop && touchX > cropLeft - touchSlop && touchY < cropBottom + touchSlop && touchY > cropBottom - touchSlop) {
                dragMode = MOVE_BOTTOM;
                touchStartX = touchX;
                touchStartY = touchY;
            } /*
             *  If the touch event occurred inside the crop rectangle,
			 *  move the entire block.
			 */
            else if (touchX <= cropRight - touchSlop && touchX >= cropLeft + touchSlop && touchY <= cropBottom - touchSlop && touchY >= cropTop + touchSlop) {
                dragMode = MOVE_BLOCK;
                touchStartX = touchX;
                touchStartY = touchY;
            }
        }

        // touchStart is reset after every step, so each delta is relative to the previous move
        // event, not to where the finger first went down.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            deltaX = touchX - touchStartX;
            deltaY = touchY - touchStartY;
            if (dragMode == MOVE_LEFT) {
                // Clamped at 0; if the edge passes cropRight the two values swap so that left <=
                // right still holds.
                cropLeft = cropLeft + deltaX;
                if (cropLeft < 0) {
                    cropLeft = 0;
                }
                touchStartX = touchX;
                touchStartY = touchY;
                if (cropLeft > cropRight) {
                    int tempVal = cropLeft;
                    cropLeft = cropRight;
                    cropRight = tempVal;
                }
                invalidate();
            } else if (dragMode == MOVE_TOP) {
                cropTop = cropTop + deltaY;
                if (cropTop < 0) {
                    cropTop = 0;
                }
                touchStartX = touchX;
                touchStartY = touchY;
                if (cropTop > cropBottom) {
                    int tempVal = cropTop;
                    cropTop = cropBottom;
                    cropBottom = tempVal;
                }
                invalidate();
            } else if (dragMode == MOVE_RIGHT) {
                cropRight = cropRight + deltaX;
                // The right edge stays at or below imageWidth - 1 so that it stays inside
                // cropBitmap.
                if (cropRight >= imageWidth) {
                    cropRight = (int) imageWidth - 1;
                }
                touchStartX = touchX;
                touchStartY = touchY;
                if (cropLeft > cropRight) {
                    int tempVal = cropLeft;
                    cropLeft = cropRight;
                    cropRight = tempVal;
                }
                invalidate();
            } else if (dragMode == MOVE_BOTTOM) {
                cropBottom = cropBottom + deltaY;
                if (cropBottom >= imageHeight) {
                    cropBottom = (int) imageHeight - 1;
                }
                touchStartX = touchX;
                touchStartY = touchY;
                if (cropTop > cropBottom) {
                    int tempVal = cropTop;
                    cropTop = cropBottom;
                    cropBottom = tempVal;
                }
                invalidate();
            } else if (dragMode == MOVE_BLOCK) {
                touchStartX = touchX;
                touchStartY = touchY;
                cropLeft = cropLeft + deltaX;
                cropTop = cropTop + deltaY;
                cropRight = cropRight + deltaX;
                cropBottom = cropBottom + deltaY;
                if (cropTop < 0 || cropBottom >= imageHeight) {
                    cropTop = cropTop - deltaY;
                    cropBottom = cropBottom - deltaY;
                }
                if (cropLeft < 0 || cropRight >= imageWidth) {
                    cropLeft = cropLeft - deltaX;
                    cropRight = cropRight - deltaX;
                }
                invalidate();
            } else if (dragMode == MOVE_LEFT_TOP) {
                cropLeft = cropLeft + deltaX;
                if (cropLeft < 0) {
                    cropLeft = 0;
                }
                cropTop = cropTop + deltaY;
                if (cropTop < 0) {
                    cropTop = 0;
                }
                touchStartX = touchX;
                touchStartY = touchY;
                if (cropLeft > cropRight) {
                    int tempVal = cropLeft;
                    cropLeft = cropRight;
                    cropRight = tempVal;
                }
                if (cropTop > cropBottom) {
                    int tempVal = cropTop;
                    cropTop = cropBottom;
                    cropBottom = tempVal;
                }
                invalidate();
            } else if (dragMode == MOVE_RIGHT_TOP) {
                cropRight = cropRight + deltaX;
                if (cropRight >= imageWidth) {
                    cropRight = (int) imageWidth - 1;
                }
                cropTop = cropTop + deltaY;
                if (cropTop < 0) {
                    cropTop = 0;
                }
                touchStartX = touchX;
                touchStartY = touchY;
                if (cropLeft > cropRight) {
                    int tempVal = cropLeft;
                    cropLeft = cropRight;
                    cropRight = tempVal;
                }
                if (cropTop > cropBottom) {
                    int tempVal = cropTop;
                    cropTop = cropBottom;
                    cropBottom = tempVal;
                }
                invalidate();
            } else if (dragMode == MOVE_RIGHT_BOTTOM) {
                cropRight = cropRight + deltaX;
                if (cropRight >= imageWidth) {
                    cropRight = (int) imageWidth - 1;
                }
                cropBottom = cropBottom + deltaY;
                if (cropBottom >= imageHeight) {
                    cropBottom = (int) imageHeight - 1;
                }
                touchStartX = touchX;
                touchStartY = touchY;
                if (cropLeft > cropRight) {
                    int tempVal = cropLeft;
                    cropLeft = cropRight;
                    cropRight = tempVal;
                }
                if (cropTop > cropBottom) {
                    int tempVal = cropTop;
                    cropTop = cropBottom;
                    cropBottom = tempVal;
                }
                invalidate();
            } else if (dragMode == MOVE_LEFT_BOTTOM) {
                cropLeft = cropLeft + deltaX;
                if (cropLeft < 0) {
                    cropLeft = 0;
                }
                cropBottom = cropBottom + deltaY;
                if (cropBottom >= imageHeight) {
                    cropBottom = (int) imageHeight - 1;
                }
                touchStartX = touchX;
                touchStartY = touchY;
                if (cropLeft > cropRight) {
                    int tempVal = cropLeft;
                    cropLeft = cropRight;
                    cropRight = tempVal;
                }
                if (cropTop > cropBottom) {
                    int tempVal = cropTop;
                    cropTop = cropBottom;
                    cropBottom = tempVal;
                }
                invalidate();
            }
        }
        // Returns true for every event so that this view keeps receiving the rest of the gesture.
        return true;
    }

    /** Adjust crop rectangle to match aspect ratio, if set */
    void adjustCropForAspect() {
        // Freeform, idle and block drags keep the rectangle's shape, so no ratio correction is
        // applied to them.
        if (aspectRatio == 0) {
            return;
        }
        if(dragMode == MOVE_NONE){
            return;
        }

        if(dragMode == MOVE_BLOCK){
            return;
        }

        // When the left edge or left-top corner is dragged, the inclusive width sets the height
        // and the top is rebuilt from the bottom. If the top would go above 0, the last horizontal
        // step is undone. For example, at ratio 1 with left 256, right 641 and bottom 641, the
        // width + 1 = 386 and the new top is 255.
        if (dragMode == MOVE_LEFT || dragMode == MOVE_LEFT_TOP) {
            int newTop = cropBottom - (int) ((cropRight - cropLeft + 1) / aspectRatio);
            if (newTop < 0) {
                cropLeft = cropLeft - deltaX;
            } else {
                cropTop = newTop;
            }
        } else if (dragMode == MOVE_TOP) {
            // A top drag lets the height set the width through the left edge, and the last
            // vertical step is undone if left would become negative.
            int newLeft = cropRight - (int) ((cropBottom - cropTop + 1) * aspectRatio);
            if (newLeft < 0) {
                cropTop = cropTop - deltaY;
            } else {
                cropLeft = newLeft;
            }
        } else if (dragMode == MOVE_RIGHT || dragMode == MOVE_RIGHT_BOTTOM) {
            // Right and right-bottom drags grow the bottom from the top, and the last horizontal
            // step is undone if the bottom would reach imageHeight.
            int newBottom = cropTop + (int) ((cropRight - cropLeft + 1) / aspectRatio);
            if (newBottom >= imageHeight) {
                cropRight = cropRight - deltaX;
            } else {
                cropBottom = newBottom;
            }
        } else if (dragMode == MOVE_BOTTOM) {
            // A bottom drag sets the right edge from the height, and the last vertical step is
            // undone if the right edge would reach imageWidth.
            int newRight = cropLeft + (int) ((cropBottom - cropTop + 1) * aspectRatio);
            if (newRight >= imageWidth) {
                cropBottom = cropBottom - deltaY;
            } else {
                cropRight = newRight;
            }
        } else if (dragMode == MOVE_LEFT_BOTTOM) {
            int newBottom = cropTop + (int) ((cropRight - cropLeft + 1) / aspectRatio);
            if (newBottom >= imageHeight) {
                cropLeft = cropLeft - deltaX;
            } else {
                cropBottom = newBottom;
            }
        } else if (dragMode == MOVE_RIGHT_TOP) {
            int newTop = cropBottom - (int) ((cropRight - cropLeft + 1) / aspectRatio);
            if (newTop < 0) {
                cropRight = cropRight - deltaX;
            } else {
                cropTop = newTop;
            }
        }
        return;
    }

    /** Ensures that our resources are initialized */
    public void ensureResources() {
        // If our drawing buffers were deleted, recreate them
        if (cropBitmap == null) {
            // Rebuilds the overlay at the stored image size, with a fresh canvas, so that onDraw's
            // null checks pass again.
            cropBitmap = Bitmap.createBitmap((int) imageWidth, (int) imageHeight, Bitmap.Config.ARGB_8888);
            cropBitmap.setHasAlpha(true);
            cropCanvas = new Canvas(cropBitmap);
            Log.i("bitmap udd gayi","bitmap udd gayi");
        }
        if (handleBitmap == null) {
            handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gola);
            // Uses the handleSize from the last computeCropRect, so the rebuilt handle matches the
            // current hit zones.
            handleBitmap = Bitmap.createScaledBitmap(handleBitmap, handleSize * 2, handleSize * 2, true);
            Log.i("gola udd gaya","gola udd gaya");
        }
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
            imageMatrix.postTranslate(offsetX, offsetY);
            Log.i("matrix udd gayi","matrix udd gayi");
        }

        // Reloads the lower view's bitmap from input_hd.png, fitted to the full view width and to
        // the usable height. For example, 4000x3000 at width 1080 gives 1080x810, which fits below
        // 1490 and is already even.
        if(lowerView.lowerBitmap == null)
    {
        int effectiveViewHeight = (int) (viewHeight - 0.185f * (double) viewWidth - 0.185f * (double) viewWidth - 10 * getResources().getDisplayMetrics().density);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String picturePath = getContext().getCacheDir() + "/input_hd.png";
        BitmapFactory.decodeFile(picturePath, options);

        double imageAspectRatio = options.outWidth*1.0/options.outHeight;
        int previewWidth = viewWidth;
        int previewHeight = (int) (viewWidth/imageAspectRatio);

        if (previewHeight > effectiveViewHeight) {
            previewWidth = (int) (effectiveViewHeight*imageAspectRatio);
            previewHeight = effectiveViewHeight;
        }
        if (previewWidth % 2 == 1) {
            previewWidth += 1;
        }
        if (previewHeight % 2 == 1) {
            previewHeight = previewHeight + 1;
        }
        // As in processImage, a power-of-two decode followed by an exact scale, with two
        // OutOfMemoryError retries at larger sample sizes.
        int scale = calculateSampleSize(options, previewWidth, previewHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inScaled = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(picturePath, options);
        } catch (OutOfMemoryError oome) {
            try {
                options.inSampleSize = scale * 2;
                bitmap = BitmapFactory.decodeFile(picturePath, options);
                oome.printStackTrace();
            } catch (OutOfMemoryError e) {
                options.inSampleSize = scale * 4;
                bitmap = BitmapFactory.decodeFile(picturePath, options);
                e.printStackTrace();
            }
        }
        lowerView.lowerBitmap = Bitmap.createScaledBitmap(bitmap, previewWidth, previewHeight, true);
        Log.i("lower.bitmap udd gayi","lower.bitmap udd gayi");
    }

        // Redraw this view and the lower view
        invalidate();
        // Both layers are redrawn so that the rebuilt bitmaps appear together.
        lowerView.invalidate();
    }


    public void setRotationFlip(String action) {
        // Ignored until setImage has run, because the steps below need viewWidth and viewHeight
        // and a sized overlay.
        if (!hasImage) {
            return;
        }
        if (action.equalsIgnoreCase(rotateLeftAction)) {
            isMirrored = true;
            // Rotate -90 degrees
            flipMatrix.postRotate(-90);
            rotationDegrees -= 90;
            if (lowerView != null && lowerView.originalBitmap != null) {
                Matrix scaledMatrix = new Matrix(flipMatrix);
                float[] dims = new float[]{ lowerView.originalBitmap.getWidth(), lowerView.originalBitmap.getHeight() };
                int tempRotation = Math.abs(rotationDegrees);
                // After an odd number of quarter turns the output orientation is swapped, so the
                // dimensions are swapped before fitting. -90 gives 1, which is odd; -180 gives 2,
                // which is even.
                if ((tempRotation / 90) % 2 == 1) {
                    float tempVal = dims[0];
                    dims[0] = dims[1];
                    dims[1] = tempVal;
                }
                scaleMatrixToFit(scaledMatrix, dims[0], dims[1]);
                lowerView.lowerBitmap = Bitmap.createBitmap(lowerView.originalBitmap, 0, 0, lowerView.originalBitmap.getWidth(), lowerView.originalBitmap.getHeight(), scaledMatrix, true);
            }
            // Rebuilding the overlay from the new lower bitmap re-centres it and resets the crop
            // rectangle; isRotated true passes the new matrix to the lower view.
            setImage(lowerView.lowerBitmap, viewWidth, viewHeight, true);
            lowerView.invalidate();
        } else if (action.equalsIgnoreCase(rotateRightAction)) {
            isMirrored = true;
            // Rotate +90 degrees
            flipMatrix.postRotate(90);
            rotationDegrees += 90;
            if (lowerView != null && lowerView.originalBitmap != null) {
                Matrix scaledMatrix = new Matrix(flipMatrix);
                float[] dims = new float[]{lowerView.originalBitmap.getWidth(), lowerView.originalBitmap.getHeight()};
                int tempRotation = Math.abs(rotationDegrees);
                if ((tempRotation / 90) % 2 == 1) {
                    float tempVal = dims[0];
                    dims[0] = dims[1];
                    dims[1] = tempVal;
                }
                scaleMatrixToFit(scaledMatrix, dims[0], dims[1]);
                lowerView.lowerBitmap = Bitmap.createBitmap(lowerView.originalBitmap, 0, 0, lowerView.originalBitmap.getWidth(), lowerView.originalBitmap.getHeight(), scaledMatrix, true);
            }
            setImage(lowerView.lowerBitmap, viewWidth, viewHeight, true);
            lowerView.invalidate();
        } else if (action.equalsIgnoreCase(flipVerticalAction)) {
            isMirrored = true;
            // Mirror about x-axis
            flipMatrix.postScale(1, -1);
            // Flips mirror the current lowerBitmap directly, while flipMatrix records the flip so
            // that a later rotation, which starts again from originalBitmap, and processImage both
            // include it.
            if (lowerView != null && lowerView.originalBitmap != null) {
                Matrix flipYMatrix = new Matrix();
                flipYMatrix.postScale(1, -1);
                lowerView.lowerBitmap = Bitmap.createBitmap(lowerView.lowerBitmap, 0, 0,
                        lowerView.lowerBitmap.getWidth(), lowerView.lowerBitmap.getHeight(),
                        flipYMatrix, true);
            }
            setImage(lowerView.lowerBitmap, viewWidth, viewHeight, true);
            lowerView.invalidate();
            Log.i("flip x","flip x");
        } else if (action.equalsIgnoreCase(flipHorizontalAction)) {
            isMirrored = true;
            // Mirror about y-axis
            flipMatrix.postScale(-1, 1);
            if (lowerView != null && lowerView.originalBitmap != null) {
                Matrix flipXMatrix = new Matrix();
                flipXMatrix.postScale(-1, 1);
                lowerView.lowerBitmap = Bitmap.createBitmap(lowerView.lowerBitmap, 0, 0,
                        lowerView.lowerBitmap.getWidth(), lowerView.lowerBitmap.getHeight(),
                        flipXMatrix, true);
            }
            setImage(lowerView.lowerBitmap, viewWidth, viewHeight, true);
            lowerView.invalidate();
            Log.i("flip y","flip y");
        }
    }

    public void scaleMatrixToFit(Matrix matrix, float origW, float origH) {
        // Fits the rotated size into 95% of the view width and the usable height, rounds to even,
        // and appends the scale. For example, 3000x4000 at width 1080 gives 1026x1368, so both
        // scales are 0.342.
        int effectiveViewHeight = (int) (viewHeight - 0.185f * (double) viewWidth - 0.185f * (double) viewWidth - 10 * getResources().getDisplayMetrics().density);
        double imageAspectRatio = origW * 1.0 / origH;
        int previewWidth = (int) (viewWidth - 0.05f * (double) viewWidth);
        int previewHeight = (int) (previewWidth / imageAspectRatio);
        if (previewHeight > effectiveViewHeight) {
            previewHeight = effectiveViewHeight;
            previewWidth = (int) (previewHeight * imageAspectRatio);
        }
        if (previewWidth % 2 == 1) {
            previewWidth += 1;
        }
        if (previewHeight % 2 == 1) {
            previewHeight = previewHeight + 1;
        }
        // The two factors are computed separately, so after even rounding the scale may differ by
        // a pixel's worth between the axes.
        float scaleX = previewWidth / origW;
        float scaleY = previewHeight / origH;
        matrix.postScale(scaleX, scaleY);
    }
}
