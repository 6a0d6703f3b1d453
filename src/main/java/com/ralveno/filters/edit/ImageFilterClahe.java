/*
 * Runs contrast-limited adaptive histogram equalization through two native calls, one taking a
 * ratio and width, the live one adding an index. Still bitmaps are taken from the source or loaded
 * from an input path, processed in BGR, optionally saved to an output path and copied back into
 * the source. filterMat uses the live variant on a new Mat when the settings are enabled, and
 * otherwise works in place. Live frames are converted by ImageConverter, reduced to gray and
 * returned as the reused liveMat when locked, or as a frame-sized bitmap when not.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.FilterRep;
import unnamed.ImageConverter;
import unnamed.ResultHolderFilter;
import unnamed.SizedSetting;

/**
 * Contrast limited adaptive histogram equalization filter.
 */
public class ImageFilterClahe extends ResultHolderFilter {

    /**
     * Parameters of this filter.
     */
    private SizedSetting params;

    private int frameWidth;
    private int frameHeight;

    /**
     * Frame-sized bitmap reused for unlocked live frames; it is freed when the size changes and in
     * finish and dispose.
     */
    Bitmap outputBitmap = null;

    private String logTag = "ImageFilterClahe";

    /**
     * Released after each filterBitmap call; later conversions allocate into it again.
     */
    private Mat workMat = new Mat();

    /**
     * Only read and written through its accessors; reconfigure resets it to "clahe".
     */
    private String algorithm = "clahe";

    /**
     * Lazily created gray buffer for live frames; when locked it is returned and overwritten by
     * the next frame.
     */
    Mat liveMat;

    public ImageFilterClahe() {
    }

    public ImageFilterClahe(int frameWidth, int frameHeight, SizedSetting params) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        setParams(params);
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {

        // Without an input path the source bitmap is processed; with one, the image file is
        // processed instead and must match the source's size for the copy back.
        if (this.params.getInputPath() == null) {
            try {
                Utils.bitmapToMat(source, workMat, true);
                Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
            } catch (Exception e) {
                Log.e(logTag, "Unable to convert bitmap to Mat");
                // Conversion failure returns null.
                return source = null;
            }
        } else {
            workMat = Highgui.imread(this.params.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        }

        nativeApplyFilter(workMat.getNativeObjAddr(), this.params.getRatio(), this.params.getWidth());

        // Both branches copy the result back into source; the output-path branch first saves the
        // BGR result to the file.
        if (params.getOutputPath() != null) {
            Highgui.imwrite(this.params.getOutputPath(), workMat);
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(workMat, source);
            workMat.release();
        } else {
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(workMat, source);
            workMat.release();
        }
        return source;
    }

    @Override
    public Mat filterMat(Mat source) {
        // The enabled branch works on a new BGR Mat, releases the caller's Mat and truncates the
        // ratio to int for the live native call.
        if (params.isEnabled()) {
            Mat mat = new Mat();
            Imgproc.cvtColor(source, mat, Imgproc.COLOR_RGB2BGR);
            source.release();
            nativeApplyFilterLive(mat.getNativeObjAddr(), (int) this.params.getRatio(), this.params.getWidth(), this.params.getIndex());
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB);
            source = mat;
        } else {
            // The disabled branch equalizes the caller's Mat in place, in its existing channel
            // order, and only logs a failed save.
            nativeApplyFilter(source.getNativeObjAddr(), this.params.getRatio(), this.params.getWidth());
            if (params.getOutputPath() != null) {
                boolean success = Highgui.imwrite(this.params.getOutputPath(), source);
                if (!success) {
                    Log.i(logTag, "Clahe Image cannot be saved");
                }
            }

        }
        return source;
    }

    @Override
    public boolean finish() {
        // Releases workMat's data but keeps the object, so a later filterBitmap can still use it.
        if (workMat != null) {
            workMat.release();
        }
        if (outputBitmap != null) {
            outputBitmap.recycle();
            outputBitmap = null;
        }

        return true;
    }

    @Override
    public boolean dispose() {

        if (outputBitmap != null) {
            outputBitmap.recycle();
            outputBitmap = null;
        }
        // liveMat is nulled so the next live frame recreates it.
        if (liveMat != null) {
            liveMat.release();
            liveMat = null;
        }

        return super.dispose();
    }

    /**
     * @return the algorithm
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * @param algorithm the algorithm to set
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * @return the params
     */
    public SizedSetting getParams() {
        return params;
    }

    /**
     * @param params the params to set
     */
    public void setParams(SizedSetting params) {
        this.params = params;
    }

    /**
     * Native function
     */
    protected native void nativeApplyFilter(long matAddr, float ratio,
                                            int width);

    protected native void nativeApplyFilterLive(long matAddr, int ratio,
                                                int width, int index);

    @Override
    public boolean setup(int frameWidth, int frameHeight, FilterRep params, Context context) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.setParams((SizedSetting) params);
        return true;
    }

    @Override
    public boolean reconfigure(int frameWidth, int frameHeight, FilterRep params, Context context) {
        this.algorithm = "clahe";
        // The output bitmap is dropped only on a size change, so the next unlocked frame rebuilds
        // it at the new size.
        if (outputBitmap != null && (this.frameWidth != frameWidth || this.frameHeight != frameHeight)) {
            outputBitmap.recycle();
            outputBitmap = null;
        }
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.params = (SizedSetting) params;
        return true;
    }

    @Override
    public Object filterObject(Object input) {
        // convertFrame must return a YUV420sp Mat here, since its result is cast and converted to
        // gray.
        Mat mat = (Mat) ImageConverter.convertFrame(this.params, this.frameWidth, this.frameHeight, this.resultBitmap,
                this.resultMat, input);
        if (liveMat == null) {
            liveMat = new Mat();
        }
        Imgproc.cvtColor(mat, liveMat, Imgproc.COLOR_YUV420sp2GRAY);
        nativeApplyFilterLive(liveMat.getNativeObjAddr(), (int) this.params.getRatio(), this.params.getWidth(), this.params.getIndex());
        if (params.locked) {
            return liveMat;
        } else {
            // The gray result must be frameWidth by frameHeight for matToBitmap to fill this
            // bitmap.
            if (outputBitmap == null) {
                outputBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            }
            Utils.matToBitmap(liveMat, outputBitmap);
            return outputBitmap;
        }
    }
}
