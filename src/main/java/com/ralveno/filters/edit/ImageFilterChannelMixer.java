/*
 * Shifts each colour channel by an offset taken from the three channel settings. When label7 is
 * "rgb" the shifts become a 768-entry lookup table that a freshly built ImageFilterBin applies.
 * Otherwise the native mixer receives the three values directly on a BGR Mat. Live frames only
 * pass through ImageConverter.convertFrame.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.FilterRep;
import unnamed.ImageConverter;
import unnamed.IntArraySetting;
import unnamed.ResultHolderFilter;
import unnamed.TripleRepSetting;

/**
 * Applies the channel Mixer filter on an image and performs the following
 * tasks.<br/>
 * * Builds a lookup table for the channels * Sends the Mat and channel values to JNI
 * and applies color correction. <br/>
 */
public class ImageFilterChannelMixer extends ResultHolderFilter {
    /**
     * Parameters of this filter.
     */
    private TripleRepSetting params;

    private int frameWidth;
    private int frameHeight;

    private String logTag = "ImageFilterChannelMixer";

    private Mat workMat = new Mat();

    /**
     * Holds three 256-entry tables, red then green then blue; it is rebuilt from the current
     * settings on each rgb call.
     */
    private int[] lookupTable = new int[768];

    String name;

    /**
     * Default constructor
     */
    public ImageFilterChannelMixer() {
        this.name = "ChannelMixcer";
    }

    /**
     * Creates this filter.
     *
     * @param params Parameters of this filter
     */
    public ImageFilterChannelMixer(int frameWidth, int frameHeight, TripleRepSetting params) {
        this.name = "ChannelMixer";
        this.params = params;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Applies the channel mixer filter on the given bitmap.
     *
     * @param source Source bitmap
     * @return Modified bitmap
     */
    @Override
    public Bitmap filterBitmap(Bitmap source) {

        // The lookup path hands the table, and any output path, to a new bin filter sized to the
        // source bitmap.
        if (params.getLabel7().equalsIgnoreCase("rgb")) {
            this.lookupTable = buildLookupTable(this.params);
            IntArraySetting paramsTest = new IntArraySetting("bin", this.lookupTable);
            if (params.getOutputPath() != null) {
                paramsTest.setOutputPath(params.getOutputPath());
            }
            ImageFilterBin filterTest = new ImageFilterBin(source.getWidth(), source.getHeight(), paramsTest);
            filterTest.filterBitmap(source);
        } else {
            try {
                // The non-lookup path converts to BGR for the native call and then either writes
                // the file or copies the result back into source, but not both.
                Utils.bitmapToMat(source, workMat, true);
                Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
                nativeApplyFilter(workMat.getNativeObjAddr(), this.params.getFirst().getValue(),
                        this.params.getSecond().getValue(), this.params.getThird().getValue());

                // When an output path is set, the result goes only to the file and the source
                // bitmap is returned unchanged.
                if (params.getOutputPath() != null) {
                    Highgui.imwrite(this.params.getOutputPath(), workMat);
                    workMat.release();
                } else {
                    Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
                    Utils.matToBitmap(workMat, source);
                    workMat.release();
                }

            } catch (Exception e) {
                // A failed conversion makes the method return null instead of a bitmap.
                Log.e(logTag, "Unable to convert bitmap to Mat");
                source = null;
            }
        }
        return source;
    }

    /**
     * Applies the filter on an Mat.
     *
     * @param input Source mat
     * @return Modified mat
     */

    @Override
    public Mat filterMat(Mat input) {
        // The lookup path returns whatever Mat the bin filter produces, while the native path
        // modifies input in place.
        if (params.getLabel7().equalsIgnoreCase("rgb")) {
            this.lookupTable = buildLookupTable(this.params);
            IntArraySetting binFilterParams = new IntArraySetting("bin", this.lookupTable);
            ImageFilterBin filter = new ImageFilterBin(input.cols(), input.rows(), binFilterParams);
            input = filter.filterMat(input);
        } else {
            nativeApplyFilter(input.getNativeObjAddr(), this.params.getFirst().getValue(),
                    this.params.getSecond().getValue(), this.params.getThird().getValue());
        }
        return input;
    }

    @Override
    public boolean setup(int frameWidth, int frameHeight, FilterRep params, Context context) {
        this.params = (TripleRepSetting) params;

        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        return true;
    }

    @Override
    public boolean reconfigure(int frameWidth, int frameHeight, FilterRep params, Context context) {
        // Returns false without touching any state; finish below does the same.
        return false;
    }

    @Override
    public boolean finish() {
        return false;
    }

    @Override
    public boolean dispose() {
        return super.dispose();
    }

    /**
     * Each table entry is i + value * 2 - 100, clamped by ImageConverter.clamp, so a value of 50
     * gives identity, 100 shifts by +100 and 0 by -100.
     */
    private int[] buildLookupTable(TripleRepSetting paramsChannel) {
        int firstChannel = paramsChannel.getFirst().getValue();
        int secondChannel = paramsChannel.getSecond().getValue();
        int thirdChannel = paramsChannel.getThird().getValue();
        List<Integer> lookupRed = new ArrayList<Integer>();
        List<Integer> lookupGreen = new ArrayList<Integer>();
        List<Integer> lookupBlue = new ArrayList<Integer>();

        for (int i = 0; i < 256; i++) {
            lookupRed.add(ImageConverter.clamp(i + firstChannel * 2 - 100));
            lookupGreen.add(ImageConverter.clamp(i + secondChannel * 2 - 100));
            lookupBlue.add(ImageConverter.clamp(i + thirdChannel * 2 - 100));
        }
        // Concatenation order matters: indices 0 to 255 are red, 256 to 511 green, 512 to 767
        // blue.
        lookupRed.addAll(lookupGreen);
        lookupRed.addAll(lookupBlue);

        return ArrayUtils
                .toPrimitive(lookupRed.toArray(new Integer[lookupRed.size()]));
    }

    /**
     * Native function
     */
    protected native void nativeApplyFilter(long matAddr, int mixerRed,
                                            int mixerGreen, int mixerBlue);

    @Override
    public Object filterObject(Object input) {
        // Passes the frame and the inherited result holders to ImageConverter.convertFrame,
        // ignores what it returns and always returns null.
        ImageConverter.convertFrame(this.params, this.frameWidth, this.frameHeight, this.resultBitmap,
                this.resultMat, input);
        return null;
    }
}
