/*
 * Runs a native blend of an image against a cached overlay mask, for a Bitmap or a Mat. The first
 * filter call reads the overlay, resizes it to width by height and converts it to RGBA. Later
 * calls reuse that mask until finish() or reinitialize() drops it. The working image comes from
 * the argument or from settings.getInputPath(). It goes with the mask and a strength from
 * settings.getRep() to nativeApplyFilter, then to settings.getOutputPath() or back to the caller.
 * Settings and context must be set by the constructor or setup() before filtering.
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
 * Blend filter: a native routine merges the image with a mask image named by settings.getOverlayPath(),
 * at a strength read from settings.getRep().
 */
public class ImageFilterLinearBurn implements ImageEffect, FilterInitializer {
    
    /**
     * Holds the working image between steps. filterBitmap releases it but keeps the reference,
     * while filterMat nulls it.
     */
    Mat result = new Mat();
    /**
     * Loaded lazily on the first filter call and reused until finish() or reinitialize(); sized to
     * width by height at load.
     */
    Mat mask;
    int width, height;
    Context context;
    
    static String tag= "Image Filter LinearBurn";
    String filterName;
    private NamedRepSetting settings;
    
    public ImageFilterLinearBurn(int param_width, int param_height, NamedRepSetting settings,Context con) {
        filterName = "LinearBurn";
        this.settings = settings;
        width = param_width;
        height = param_height;
        context = con;
    }
    
    /**
     * Settings stay null here, so setup() is required before filterBitmap or filterMat.
     */
    public ImageFilterLinearBurn() {
        
    }
    
    @Override
    public Bitmap filterBitmap(Bitmap bitmap) {
        
        // Reloads on an empty cached mask as well as a null one. filterMat checks only for null
        // and returns null when the mask is empty.
        if (mask == null || mask.empty()) {
            Mat loaded;
            // Paths starting with "/" are used as they are. Others, such as "overlay.png", are
            // joined to the resources directory by plain concatenation.
            if(settings.getOverlayPath().startsWith("/")) {
                loaded = Highgui.imread(settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED );
            }
            else {
                loaded = Highgui.imread(FileUtils2.getResourcesDir(context)+ settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }
            // Returning before caching leaves mask unset, so a failed read is retried on every
            // call.
            if (loaded.empty()) {
                return null;
            }
            mask = new Mat();
            Imgproc.resize(loaded, mask, new Size(width,height));
            // The overlay needs an alpha channel, because BGRA2RGBA accepts only four-channel
            // input.
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
        }
        
        // Both branches produce four-channel RGBA for the native call: bitmapToMat directly, or a
        // three-channel BGR file read followed by BGR2RGBA.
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
        // The routine works on the Mats' native addresses. Result is what gets saved or copied
        // back afterwards.
        nativeApplyFilter(result.getNativeObjAddr(), mask.getNativeObjAddr(), strength);


        
        // An output path sends the image to disk in BGR order and returns the bitmap untouched.
        // Otherwise the bitmap is overwritten and must be the same size as result.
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
        
        // If written to a file, the caller's mat comes back unchanged. Otherwise a fresh clone is
        // returned and the working Mat is freed.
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
     * Does not load or drop the mask; a cached mask keeps its old file and size until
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

    /**
     * Does nothing and returns false. Changing size or overlay takes setup() followed by
     * reinitialize().
     */
    @Override
    public boolean reconfigure(int paramWidth, int paramHeight, FilterRep settings, Context con) {
        return false;
    }

    /**
     * Releases and nulls both Mats. A later filter call starts from a fresh load.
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
     * Clears just the cached mask, so the next call reloads it from the current settings.
     */
    @Override
    public void reinitialize() {
        if (mask != null) {
            mask.release();
            mask = null;
        }
    }

}
