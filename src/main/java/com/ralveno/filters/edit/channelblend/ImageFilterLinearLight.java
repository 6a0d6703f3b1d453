/*
 * Applies a native blend of an image with a cached overlay mask, taking a Bitmap or a Mat. If no
 * mask is cached, the overlay file is read, resized to width by height and converted to RGBA. That
 * mask is kept until finish() or reinitialize(). The working image comes from the argument or from
 * settings.getInputPath(). It is passed with the mask and the strength from settings.getRep() to
 * nativeApplyFilter, then saved to settings.getOutputPath() or handed back. Settings and context
 * come from the constructor or setup() and must be set before filtering.
 */
package com.ralveno.filters.edit.channelblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.FileUtils2;
import unnamed.FilterInitializer;
import unnamed.FilterRep;
import unnamed.ImageEffect;
import unnamed.NamedRepSetting;

/**
 * Blend filter: a native routine blends the image with a mask image named by settings.getOverlayPath(),
 * at the strength given by settings.getRep().
 */
public class ImageFilterLinearLight implements ImageEffect, FilterInitializer {
    
    /**
     * Working image. filterBitmap releases it without nulling it, and filterMat nulls it after
     * use.
     */
    Mat result = new Mat();
    /**
     * Loaded once on the first filter call and reused until finish() or reinitialize(); resized to
     * width by height at load.
     */
    Mat mask;
    int width, height;
    Context context;
    
    static String tag= "Image Filter LinearLight";
    String filterName;
    private NamedRepSetting settings;
    
    public ImageFilterLinearLight(int param_width, int param_height, NamedRepSetting settings,Context con) {
        filterName = "LinearLight";
        this.settings = settings;
        width = param_width;
        height = param_height;
        context = con;
    }
    
    /**
     * Leaves settings null, so setup() has to come first.
     */
    public ImageFilterLinearLight() {
        
    }
    
    @Override
    public Bitmap filterBitmap(Bitmap bitmap) {
        
        if (mask == null) {
            // This empty Mat is replaced by imread's result on the next lines. The resize then
            // runs in place, and only after the emptiness check.
            mask = new Mat();
            // Paths starting with "/" are absolute. Others, e.g. "overlay.png", are concatenated
            // onto the resources directory as they are.
            if(settings.getOverlayPath().startsWith("/")) {
                mask = Highgui.imread(settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED );
            }
            else {
                mask = Highgui.imread(FileUtils2.getResourcesDir(context)+ settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }
            if (mask.empty()) {
                // Resetting to null stops the empty Mat from being cached, so the next call reads
                // the file again.
                mask = null;
                return null;
            } else {
                Imgproc.resize(mask, mask, new Size(width,height));
                // BGRA2RGBA works only on four-channel data, so the overlay must include alpha.
                Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
            }
        }
        
        // The bitmap branch produces RGBA directly. The file branch reads BGR and widens it to
        // RGBA, so the native input layout matches.
        if (settings.getInputPath() == null) {
            try {
                if (result == null)
                    result = new Mat();
                Utils.bitmapToMat(bitmap, result, true);
            } catch (Exception e) {
                Log.e(tag, "Unable to convert bitmap to Mat");
                return null;
            }
        } else {
            result = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
            Imgproc.cvtColor(result, result, Imgproc.COLOR_BGR2RGBA);
        }


        
        int strength = settings.getRep().getValue();
        // Native code sees the two Mats by address, and result afterwards holds the output.
        nativeApplyFilter(result.getNativeObjAddr(), mask.getNativeObjAddr(), strength);


        
        // With an output path, result is saved as BGR and the bitmap is returned unchanged.
        // Otherwise the bitmap receives result and must match its dimensions.
        if (settings.getOutputPath() != null) {
            Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGR);
            Highgui.imwrite(settings.getOutputPath(), result);
            result.release();
        } else {
            Utils.matToBitmap(result, bitmap, true);
            result.release();
        }
        
        return bitmap;
    }
    
    @Override
    public Mat filterMat(Mat mat) {
        
        if (mask == null) {
            Mat loaded;
            if(settings.getOverlayPath().startsWith("/")) {
                loaded = Highgui.imread(settings.getOverlayPath(),Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }
            else {
                loaded = Highgui.imread(FileUtils2.getResourcesDir(context)+ settings.getOverlayPath(),Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }
            if (loaded.empty()) {
                return null;
            }
            mask = new Mat();
            Imgproc.resize(loaded, mask, new Size(width, height));
            Imgproc.cvtColor(mask,mask,Imgproc.COLOR_BGRA2RGBA);
        }

        if (settings.getInputPath() != null) {
            result = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        } else {
            result = mat.clone();
        }
        
        if (mask.empty())
            return null;
        
        Imgproc.cvtColor(result, result, Imgproc.COLOR_BGRA2RGBA);
        
        int strength = settings.getRep().getValue();
        nativeApplyFilter(result.getNativeObjAddr(), mask.getNativeObjAddr(), strength);

        Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGR);
        
        // The caller's mat comes back unchanged when writing a file. Otherwise a clone of result
        // replaces it and result is freed.
        if (settings.getOutputPath() != null) {
            Highgui.imwrite(settings.getOutputPath(), result);
            result.release();
            result = null;
        } else {
            mat = result.clone();
            result.release();
            result = null;
        }
        
        return mat;
    }


    
    protected native void nativeApplyFilter(long mat, long lut, int strength);
    
    @Override
    public Object filterObject(Object mat) {
        
        return null;
    }
    
    /**
     * Stores configuration only; a cached mask stays with its old file and size until
     * reinitialize() or finish().
     */
    @Override
    public boolean setup(int paramWidth, int paramHeight, FilterRep settings, Context con) {
        
        this.settings = (NamedRepSetting) settings;
        width = paramWidth;
        height = paramHeight;
        context = con;
        return true;
    }

    @Override
    public boolean reconfigure(int paramWidth, int paramHeight, FilterRep settings, Context con) {
        return false;
    }

    /**
     * Releases and nulls both Mats, so the next filter call reloads everything.
     */
    @Override
    public boolean finish() {
        
        if (result != null) {
            result.release();
            result = null;
        }
        if (mask != null) {
            mask.release();
            mask = null;
        }
        return true;
    }

    @Override
    public boolean dispose() {
        
        return false;
    }

    public NamedRepSetting getSettings() {
        return settings;
    }

    public void setSettings(NamedRepSetting settings) {
        this.settings = settings;
    }


    /**
     * Drops the mask alone, so the next call reloads it with the current settings.
     */
    @Override
    public void reinitialize() {
        if (mask != null) {
            mask.release();
            mask = null;
        }
    }

}
