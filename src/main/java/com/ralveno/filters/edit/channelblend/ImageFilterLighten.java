/*
 * Blends an incoming image with a cached overlay mask through a native routine, for either an
 * Android Bitmap or an OpenCV Mat. Each filter call loads the mask if none is cached, resizes it
 * to width by height and converts it to RGBA. It then takes the working image from the argument or
 * from settings.getInputPath() and passes the image and mask, with the strength from settings, to
 * nativeApplyFilter. The output goes to settings.getOutputPath() or back to the caller. Settings
 * and context must be set by the constructor or setup() before any filter call.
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
public class ImageFilterLighten implements ImageEffect, FilterInitializer {
    
    /**
     * Working image shared by both paths. After filterBitmap it is released but still non-null,
     * and the next bitmapToMat refills it. filterMat nulls it and replaces it on the next call.
     */
    Mat result = new Mat();
    /**
     * Loaded by the first filter call and kept until finish() or reinitialize(); it is resized to
     * width by height when loaded.
     */
    Mat mask;
    int width, height;
    Context context;
    
    static String tag= "Image Filter Lighten";
    String filterName;
    private NamedRepSetting settings;
    
    public ImageFilterLighten(int param_width, int param_height, NamedRepSetting settings,Context con) {
        filterName = "Lighten";
        this.settings = settings;
        width = param_width;
        height = param_height;
        context = con;
    }
    
    /**
     * Leaves settings and context null, so setup() must run before any filter call.
     */
    public ImageFilterLighten() {
        
    }
    
    @Override
    public Bitmap filterBitmap(Bitmap bitmap) {
        
        if (mask == null) {
            Mat loaded;
            // A leading slash marks an absolute path. Any other path, such as "overlay.png", is
            // appended to the resources directory by plain concatenation, with no separator added.
            if(settings.getOverlayPath().startsWith("/")) {
                loaded = Highgui.imread(settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED );
            }
            else {
                loaded = Highgui.imread(FileUtils2.getResourcesDir(context)+ settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }
            // imread yields an empty Mat for an unreadable file. Returning here leaves mask null,
            // so the next call retries the load.
            if (loaded.empty()) {
                return null;
            }
            mask = new Mat();
            Imgproc.resize(loaded, mask, new Size(width,height));
            // BGRA2RGBA needs four channels, so the overlay file must carry an alpha channel.
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
        }
        
        // Without an input path the bitmap becomes an RGBA Mat. With one, the file is read as
        // three-channel BGR and widened to RGBA, so the native call gets the same layout either
        // way.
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
        // Both Mats are passed by native address. Whatever the routine leaves in result is what
        // the next step writes out.
        nativeApplyFilter(result.getNativeObjAddr(), mask.getNativeObjAddr(), strength);


        
        // With an output path only the file gets the filtered image, in BGR order, and the bitmap
        // is returned as passed in. Otherwise result is copied into the bitmap, whose dimensions
        // must match result.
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

        // With an output path the caller's mat is returned unchanged. Otherwise a clone of result
        // is returned and result itself is released and nulled.
        Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGR);
        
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
     * Stores configuration only. An already cached mask keeps its old file and size until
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
     * Frees both native buffers and nulls them, so the next filter call reloads the mask and
     * allocates a new result.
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
     * Drops only the mask, so the next filter call reloads it with the current overlay path and
     * size.
     */
    @Override
    public void reinitialize() {
        if (mask != null) {
            mask.release();
            mask = null;
        }
    }

}
