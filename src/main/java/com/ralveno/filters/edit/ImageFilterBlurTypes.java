/*
 * Applies one of three native blurs (zoom, radial or linear) to still bitmaps, to Mats being saved
 * and to live camera frames. The blur type is chosen from the params display name. Every entry
 * point first calls loadParams to refresh the amount and strength from params, so the constructor
 * or setup must have supplied params. Still paths halve the image for amounts above 5 and scale it
 * back afterwards, while the live path shrinks each frame to a half or a third and keeps it small.
 * When a mask file path is set, an unblurred copy is combined with an ALPHA_8 mask through a
 * MULTIPLY paint and drawn over the blurred result. The mask, bitmaps and workMat persist across
 * calls until dispose frees them.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import unnamed.FilterRep;
import unnamed.FilterRepCurves;
import unnamed.ResultHolderFilter;
import unnamed.ShapeOverlayView;

/**
 * A blur filter that has three types - radial, zoom and linear blur.
 */
public class ImageFilterBlurTypes extends ResultHolderFilter {

    private String logTag = "ImageFilterBlurTypes";

    /**
     * Source of every tunable value; loadParams re-reads it at the start of each filter call.
     */
    private FilterRepCurves params;

    /**
     * Frame size used for the overlay and mask bitmaps and for filterMat's output bitmap, and to
     * scale the linear strength, so frames passed in must have this size.
     */
    private int frameWidth;
    private int frameHeight;

    private Mat scratchMat = new Mat();
    Context context;
    /**
     * overlayBitmap holds the unblurred copy during masking and is freed after each still call;
     * blurBitmap is the reused live output and is recreated only when the frame size changes.
     */
    Bitmap overlayBitmap, blurBitmap;

    /**
     * MULTIPLY transfer mode, so drawing the mask onto the unblurred copy multiplies the two
     * instead of covering the copy.
     */
    Paint paint;

    /**
     * Receives every converted live frame, with a flag saying whether a blurred result will
     * follow.
     */
    public ShapeOverlayView callback = null;
    /**
     * Forwarded to each native blur; filterObject sets it to 0 for conversion modes 1 and 2 and to
     * 1 for modes 3 and 4.
     */
    public int channelOrder = 0;

    /**
     * Selects the YUV420sp conversion in filterObject; values other than 1 to 4 leave workMat with
     * the previous frame's content.
     */
    public int conversionMode = 1;
    Mat workMat = null;

    /* ---------------Fixed blur params ------------ */
    /**
     * Type of the blur filter - radial, zoom and linear blurs are the three types in this filter.
     */
    String blurType;
    /**
     * The amount of blur
     */
    int blurAmount;

    /**
     * Angle of the blur effect (used in linear blur only)
     */
    double angle = 0;

    /**
     * Total time spent blurring live frames
     */
    float totalTimeMs = 0;

    /**
     * ALPHA_8 mask decoded from the path in params.getMode(); it is loaded by reconfigure or
     * lazily by the still paths, and its presence alone enables masking for live frames.
     */
    Bitmap maskBitmap;

    /* ------------- Adjustable Parameters ------------- */

    /**
     * Center of blur. Zoom/radial blur have this property.
     */
    int blurCenter = 0;
    /**
     * Strength of linear blur
     */
    float linearStrength = 0;

    /**
     * Strength of radial blur
     */
    double radialStrength = 0;

    /**
     * Strength of zoom blur
     */
    double zoomStrength = 0;

    /**
     * Number of frames the filter has executed
     */
    int frameCount = 0;

    /**
     * Leaves params null, so setup must run before any filter call because loadParams dereferences
     * params.
     */
    public ImageFilterBlurTypes() {
    }

    /**
     * initialize the constructor variables
     */
    public ImageFilterBlurTypes(int frameWidth, int frameHeight, FilterRepCurves params, Context context) {
        this.params = params;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.context = context;

        // Same MULTIPLY paint that setup and reconfigure build.
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Only the strength of the current blur type is written, so strengths left by another type
     * stay until reconfigure zeroes them. For zoom, a curve value of 40 gives 40 * 0.5 / 100 =
     * 0.2. For linear on a 1920x1080 frame, (1920 + 1080) / 2 / 500 = 3, so a matrix value of 10
     * gives 30.
     */
    void loadParams() {
        blurType = params.getDisplayName();
        blurAmount = params.getPointsA().getValue();
        // Any display name other than zoomBlur or radialBlur, ignoring case, falls through to the
        // linear blur.
        if (blurType.equalsIgnoreCase("zoomBlur")) {
            zoomStrength = params.getCurveA().getValue();
            zoomStrength = (zoomStrength * 0.5 / 100);
            blurCenter = params.getPointsB().getValue();

        } else if (blurType.equalsIgnoreCase("radialBlur")) {
            blurCenter = params.getPointsB().getValue();
            radialStrength = params.getCurveC().getValue();
        } else {
            linearStrength = params.getMatrix().getValue();
            linearStrength = linearStrength * ((frameWidth + frameHeight) / 2f / 500);
            angle = params.getCurveB().getValue();
        }
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {
        loadParams();

        // An amount of zero or less returns the source bitmap untouched.
        if (blurAmount > 0) {
            Mat mat = new Mat();
            Utils.bitmapToMat(source, mat);
            // Drops alpha so the native blur receives a three-channel Mat.
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB);

            // The unblurred copy is made only when a mask path exists, because only the masking
            // step reads it.
            Mat copy = null;
            if (params.getMode() != null) {
                copy = new Mat();
                copy = mat.clone();
            }

            int w = mat.width();
            int h;
            h = mat.height();
            if (blurType.equalsIgnoreCase("zoomBlur")) {
                // Amounts above 5 blur at half size to cut native work, for example 1000x800
                // becomes 500x400, and the result is resized back to w by h.
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size((mat.width() / 2), (mat.height() / 2)));
                }
                // The fifth argument is 1 on the still paths and 0 on the live path.
                zoomBlurLive(mat.getNativeObjAddr(), blurAmount, zoomStrength, blurCenter, 1,
                        channelOrder);
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size(w, h));
                }
            } else if (blurType.equalsIgnoreCase("radialBlur")) {
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size((mat.width() / 2), (mat.height() / 2)));
                }
                radialBlurLive(mat.getNativeObjAddr(), blurAmount, radialStrength, blurCenter, 1,
                        channelOrder);
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size(w, h));
                }
            } else {
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size((mat.width() / 2), (mat.height() / 2)));
                } else {
                    // Doubles the linear strength for small amounts at full size; the doubling
                    // does not build up across calls because loadParams recomputes the field each
                    // time.
                    linearStrength = linearStrength * 2;
                }
                linearBlurLive(mat.getNativeObjAddr(), blurAmount, linearStrength, angle, 1, channelOrder);
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size(w, h));
                }
            }

            // Writes the result back into the caller's bitmap, which therefore must be mutable and
            // keep its size.
            Utils.matToBitmap(mat, source);
            mat.release();

            if (params.getMode() != null) {
                if (overlayBitmap == null) {
                    // matToBitmap needs the copy and this bitmap to be the same size, so the
                    // source must be frameWidth by frameHeight.
                    overlayBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                }
                Utils.matToBitmap(copy, overlayBitmap);
                copy.release();
                Canvas overlayCanvas = new Canvas(overlayBitmap);
                Canvas srcCanvas = new Canvas(source);

                // Decoded once and scaled to frame size, then kept for later calls until dispose.
                if (maskBitmap == null) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inMutable = true;
                    opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
                    maskBitmap = BitmapFactory.decodeFile(params.getMode(), opts);
                    maskBitmap = Bitmap.createScaledBitmap(maskBitmap, frameWidth, frameHeight, true);

                }
                // The mask is multiplied into the unblurred copy, and the copy is then painted
                // over the blurred source.
                overlayCanvas.drawBitmap(maskBitmap, 0, 0, paint);
                srcCanvas.drawBitmap(overlayBitmap, 0, 0, null);

                // Freed after each use, so the next masked call allocates it again.
                overlayBitmap.recycle();
                overlayBitmap = null;
            }

        }
        return source;

    }

    /**
     * Blurs the caller's Mat in place, with no colour conversion and no masking, using the same
     * halving rule as filterBitmap.
     */
    public void applyTo(Mat src) {
        loadParams();
        if (blurAmount > 0) {

            int w = src.width();
            int h;
            h = src.height();
            if (blurType.equalsIgnoreCase("zoomBlur")) {
                if (blurAmount > 5) {
                    Imgproc.resize(src, src, new Size((src.width() / 2), (src.height() / 2)));
                }
                zoomBlurLive(src.getNativeObjAddr(), blurAmount, zoomStrength, blurCenter, 1,
                        channelOrder);
                if (blurAmount > 5) {
                    Imgproc.resize(src, src, new Size(w, h));
                }
            } else if (blurType.equalsIgnoreCase("radialBlur")) {
                if (blurAmount > 5) {
                    Imgproc.resize(src, src, new Size((src.width() / 2), (src.height() / 2)));
                }
                radialBlurLive(src.getNativeObjAddr(), blurAmount, radialStrength, blurCenter, 1,
                        channelOrder);
                if (blurAmount > 5) {
                    Imgproc.resize(src, src, new Size(w, h));
                }
            } else {
                if (blurAmount > 5) {
                    Imgproc.resize(src, src, new Size((src.width() / 2), (src.height() / 2)));
                } else {
                    linearStrength = linearStrength * 2;
                }
                linearBlurLive(src.getNativeObjAddr(), blurAmount, linearStrength, angle, 1, channelOrder);
                if (blurAmount > 5) {
                    Imgproc.resize(src, src, new Size(w, h));
                }
            }
        }

    }

    /**
     * Apply the blur filter on each frame obtained from the camera. Frames are obtained in YUV format and
     * converted to RGB format and then to bitmap for display
     */
    @Override
    public Object filterObject(Object input) {
        // The live frame is a YUV420sp Mat and is converted into the reused workMat.
        loadParams();
        if (workMat == null) {
            workMat = new Mat();
        }
        if (conversionMode == 1) {
            channelOrder = 0;
            Imgproc.cvtColor((Mat) input, workMat, Imgproc.COLOR_YUV420sp2RGB);
        } else if (conversionMode == 2) {
            channelOrder = 0;
            Imgproc.cvtColor((Mat) input, workMat, Imgproc.COLOR_YUV420sp2GRAY);
        } else if (conversionMode == 3) {
            channelOrder = 1;
            Imgproc.cvtColor((Mat) input, workMat, Imgproc.COLOR_YUV420sp2RGB);
        } else if (conversionMode == 4) {
            channelOrder = 1;
            Imgproc.cvtColor((Mat) input, workMat, Imgproc.COLOR_YUV420sp2GRAY);
        }

        // Uses the same test as the blur branch below, so the callback's flag matches whether a
        // blurred result is returned.
        if (callback != null && blurAmount > 0 && (zoomStrength > 0 || radialStrength > 0 || linearStrength > 0)) {
            callback.setBitmapFromMat(workMat, true);
        } else if (callback != null) {
            callback.setBitmapFromMat(workMat, false);
        }

        if (!(blurAmount <= 0 || (zoomStrength <= 0 && radialStrength <= 0 && linearStrength <= 0))) {
            // Modes 2 and 3 reconvert the frame for blurring, mode 2 to RGB and mode 3 to gray,
            // after the callback has seen the other format.
            if (conversionMode == 2) {
                Imgproc.cvtColor((Mat) input, workMat, Imgproc.COLOR_YUV420sp2RGB);
            } else if (conversionMode == 3) {
                Imgproc.cvtColor((Mat) input, workMat, Imgproc.COLOR_YUV420sp2GRAY);
            }

            // Live frames blur at a third of their size, or at half for amounts up to 4; a
            // 1280x720 frame becomes 426x240 or 640x360.
            int width = workMat.width() / 3;
            int height = workMat.height() / 3;
            Mat copy = null;
            // The copy is taken at full size before downscaling; it later fills the frame-sized
            // overlay.
            if (maskBitmap != null) {
                copy = new Mat();
                copy = workMat.clone();
            }
            if (blurAmount <= 4) {
                width = workMat.width() / 2;
                height = workMat.height() / 2;
            }
            long time = System.currentTimeMillis();
            if (blurType.equalsIgnoreCase("zoomBlur")) {
                Imgproc.resize(workMat, workMat, new Size(width, height));
                zoomBlurLive(workMat.getNativeObjAddr(), blurAmount, zoomStrength, blurCenter, 0,
                        channelOrder);
            } else if (blurType.equalsIgnoreCase("radialBlur")) {
                Imgproc.resize(workMat, workMat, new Size(width, height));
                radialBlurLive(workMat.getNativeObjAddr(), blurAmount, radialStrength, blurCenter, 0,
                        channelOrder);
            } else {
                Imgproc.resize(workMat, workMat, new Size(width, height));
                if (blurAmount <= 4) {
                    // With a half-size frame the strength stays the same, and with a third-size
                    // frame it drops to two thirds, so 30 becomes 20.
                    linearStrength = (linearStrength * 2 / 2);
                } else {
                    linearStrength = (linearStrength * 2 / 3);
                }

                linearBlurLive(workMat.getNativeObjAddr(), blurAmount, linearStrength, angle, 0, channelOrder);
            }

            // Accumulates native blur time; at exactly the 150th frame the average per frame is
            // logged once.
            totalTimeMs += (System.currentTimeMillis() - time);
            frameCount++;
            if (frameCount == 150) {
                Log.i("*****", "*****  rep time " + blurAmount + "   " + totalTimeMs / 150);
            }
            // blurBitmap follows the downscaled Mat size, so it is rebuilt whenever the amount
            // switches between the half and third scales.
            if (blurBitmap == null) {
                blurBitmap = Bitmap.createBitmap(workMat.width(), workMat.height(), Bitmap.Config.ARGB_8888);
            }
            if (blurBitmap.getWidth() != workMat.width() || blurBitmap.getHeight() != workMat.height()) {
                if (blurBitmap != null) {
                    blurBitmap.recycle();
                }
                blurBitmap = null;
                blurBitmap = Bitmap.createBitmap(workMat.width(), workMat.height(), Bitmap.Config.ARGB_8888);
            }
            Utils.matToBitmap(workMat, blurBitmap);

            if (maskBitmap != null) {

                if (overlayBitmap == null) {
                    overlayBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                }
                Utils.matToBitmap(copy, overlayBitmap);
                copy.release();
                Canvas overlayCanvas = new Canvas(overlayBitmap);
                Canvas srcCanvas = new Canvas(blurBitmap);

                overlayCanvas.drawBitmap(maskBitmap, 0, 0, paint);
                // The full-size masked overlay is drawn scaled down into the smaller blurred
                // bitmap's bounds.
                srcCanvas.drawBitmap(overlayBitmap, null,
                        new Rect(0, 0, blurBitmap.getWidth(), blurBitmap.getHeight()), null);
            }

            // While locked the bitmap is turned back into a three-channel Mat in workMat, which
            // is reused and overwritten by the next frame.
            if (!params.locked) {
                // The same bitmap is returned every frame, so callers see it overwritten by the
                // next one.
                return blurBitmap;
            } else {
                Utils.bitmapToMat(blurBitmap, workMat);
                Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2RGB);
                return workMat;
            }

        } else {
            // Null signals that this frame was not blurred.
            return null;
        }

    }

    @Override
    public Mat filterMat(Mat source) {
        // Returns a new BGR Mat and releases the caller's Mat when blurring happens; with an
        // amount of zero or less the caller's Mat comes back unchanged.
        Log.i("blur save", "blur save");
        loadParams();
        if (blurAmount > 0) {
            Mat mat = new Mat();
            Mat copy = null;
            // The caller's Mat is released right after conversion, so the caller must not use it
            // again.
            Imgproc.cvtColor(source, mat, Imgproc.COLOR_RGB2BGR);
            source.release();

            if (params.getMode() != null) {
                copy = new Mat();
                copy = mat.clone();
            }

            int w = mat.width();
            int h;
            h = mat.height();
            if (blurType.equalsIgnoreCase("zoomBlur")) {
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size((mat.width() / 2), (mat.height() / 2)));
                }
                zoomBlurLive(mat.getNativeObjAddr(), blurAmount, zoomStrength, blurCenter, 1,
                        channelOrder);
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size(w, h));
                }
            } else if (blurType.equalsIgnoreCase("radialBlur")) {
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size((mat.width() / 2), (mat.height() / 2)));
                }
                radialBlurLive(mat.getNativeObjAddr(), blurAmount, radialStrength, blurCenter, 1,
                        channelOrder);
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size(w, h));
                }
            } else {
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size((mat.width() / 2), (mat.height() / 2)));
                } else {
                    linearStrength = linearStrength * 2;
                }
                linearBlurLive(mat.getNativeObjAddr(), blurAmount, linearStrength, angle, 1, channelOrder);
                if (blurAmount > 5) {
                    Imgproc.resize(mat, mat, new Size(w, h));
                }
            }

            // The output bitmap is frame-sized, so the blurred Mat must be frameWidth by
            // frameHeight for matToBitmap.
            if (blurBitmap == null || blurBitmap.getWidth() != frameWidth
                    || blurBitmap.getHeight() != frameHeight) {
                if (blurBitmap != null) {
                    blurBitmap.recycle();
                }
                blurBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            }
            Utils.matToBitmap(mat, blurBitmap);
            mat.release();

            if (params.getMode() != null) {
                if (overlayBitmap == null) {
                    overlayBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                }
                Utils.matToBitmap(copy, overlayBitmap);
                copy.release();
                Canvas overlayCanvas = new Canvas(overlayBitmap);
                Canvas srcCanvas = new Canvas(blurBitmap);

                boolean decodedMask = maskBitmap == null;
                if (maskBitmap == null) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inMutable = true;
                    opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
                    maskBitmap = BitmapFactory.decodeFile(params.getMode(), opts);
                    maskBitmap = Bitmap.createScaledBitmap(maskBitmap, frameWidth, frameHeight, true);
                }
                overlayCanvas.drawBitmap(maskBitmap, 0, 0, paint);
                srcCanvas.drawBitmap(overlayBitmap, 0, 0, null);
                // Unlike filterBitmap, the overlay and a mask decoded here are freed after each
                // save, so the next call decodes the mask again; a mask loaded by reconfigure is kept.
                if (decodedMask) {
                    maskBitmap.recycle();
                    maskBitmap = null;
                }
                overlayBitmap.recycle();
                overlayBitmap = null;
            }

            // The composited bitmap is read back into a fresh Mat and freed, and the result is
            // returned in BGR order.
            mat = new Mat();
            Utils.bitmapToMat(blurBitmap, mat);
            blurBitmap.recycle();
            blurBitmap = null;
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
            return mat;
        }
        return source;
    }

    /**
     * Works like the four-argument constructor and does not reset strengths or load the mask.
     */
    @Override
    public boolean setup(int frameWidth, int frameHeight, FilterRep params, Context context) {
        this.params = (FilterRepCurves) params;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.context = context;

        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        return true;
    }

    @Override
    public boolean reconfigure(int frameWidth, int frameHeight, FilterRep params, Context context) {
        this.params = (FilterRepCurves) params;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.context = context;

        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        // Zeroes all strengths because loadParams refreshes only the current type's, and the live
        // path enables blurring when any of them is positive.
        zoomStrength = 0;
        radialStrength = 0;
        linearStrength = 0;

        if (this.params.getMode() != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inMutable = true;
            opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
            maskBitmap = BitmapFactory.decodeFile(this.params.getMode(), opts);
            // Scaled to height by width, so the 90 degree rotation below yields a frameWidth by
            // frameHeight mask.
            maskBitmap = Bitmap.createScaledBitmap(maskBitmap, this.frameHeight, this.frameWidth, true);
            SharedPreferences sharedPref = context.getSharedPreferences(
                    "ArtisticCameraPrefFile", Context.MODE_PRIVATE);
            // The back camera gets a rotation of -90; any other value, including a missing key,
            // gets a horizontal mirror followed by a rotation of 90.
            String cameraFacing = sharedPref.getString("Camera_Facing", "");
            if (cameraFacing.equalsIgnoreCase("back")) {
                Matrix m = new Matrix();
                m.postRotate(-90);
                maskBitmap = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(),
                        maskBitmap.getHeight(), m, true);
                maskBitmap.setHasAlpha(true);
            } else {
                Matrix m = new Matrix();
                m.postScale(-1, 1);
                m.postRotate(90);
                maskBitmap = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(),
                        maskBitmap.getHeight(), m, true);
                maskBitmap.setHasAlpha(true);
            }
        }

        return true;
    }

    @Override
    public boolean finish() {
        // Finishing releases everything that dispose releases.
        dispose();
        return true;
    }

    @Override
    public boolean dispose() {
        // Frees every cached bitmap and workMat and clears paint and context, so setup or
        // reconfigure must run again before the filter is reused.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }

        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }

        if (workMat != null) {
            workMat.release();
            workMat = null;
        }
        context = null;
        paint = null;
        return super.dispose();
    }

    /**
     * Each native blur modifies the Mat at the given address in place; n is the blur amount, s the
     * strength, and live is 1 on the still paths and 0 on the live path.
     */
    protected native void linearBlurLive(long mat, int n, float s, double angle, int live, int channel);

    protected native void radialBlurLive(long mat, int n, double s, int blurcenter, int live, int channel);

    protected native void zoomBlurLive(long mat, int n, double s, int blurcenter, int live, int channel);
}
