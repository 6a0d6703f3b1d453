/*
 * Blends an image with a cached overlay mask in native code, working on either a Bitmap or a Mat.
 * On the first filter call the overlay is read, resized to width by height and converted to RGBA,
 * and it stays cached until finish() or reinitialize(). The working image is taken from the
 * argument or from settings.getInputPath(). nativeApplyFilter receives it with the mask and the
 * strength from settings.getRep(). The result is then written to settings.getOutputPath() or
 * returned. A static helper skips the resize when the overlay read fails, so the empty mask can be
 * detected.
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
 * Blend filter: a native routine combines the image with a mask image named by
 * settings.getOverlayPath(), scaled by the strength from settings.getRep().
 */
public class ImageFilterLinearDodge implements ImageEffect, FilterInitializer {
    
    /**
     * Shared working Mat. After filterBitmap it is released yet non-null, and bitmapToMat refills
     * it next time. filterMat sets it to null.
     */
    Mat result = new Mat();
    /**
     * Created on the first filter call and cached until finish() or reinitialize(); resized to
     * width by height when loaded.
     */
    Mat mask;
    int width, height;
    Context context;
    
    static String tag= "Image Filter LinearDodge";
    String filterName;
    private NamedRepSetting settings;
    
    public ImageFilterLinearDodge(int param_width, int param_height, NamedRepSetting settings,Context con) {
        filterName = "LinearDodge";
        this.settings = settings;
        width = param_width;
        height = param_height;
        context = con;
    }
    
    /**
     * Settings and context stay null until setup() is called.
     */
    public ImageFilterLinearDodge() {
        
    }
    
    @Override
    public Bitmap filterBitmap(Bitmap bitmap) {
        
        // The mask is allocated before the read. If imread fails, resizeIfRead leaves it empty,
        // and the check below resets it to null so the next call retries.
        if (mask == null) {
            mask = new Mat();
            // A path starting with "/" is absolute. Otherwise, for example "overlay.png", it is
            // appended to the resources directory without a separator.
            if(settings.getOverlayPath().startsWith("/")) {
                resizeIfRead(Highgui.imread(settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED ), mask, new Size(width,height));
            }
            else {
                resizeIfRead(Highgui.imread(FileUtils2.getResourcesDir(context)+ settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED), mask, new Size(width,height));
            }
            if (mask.empty()) {
                mask = null;
                return null;
            } else
                Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
        }
        
        // Either path yields RGBA: bitmapToMat from the bitmap, or a BGR file read followed by
        // BGR2RGBA.
        if (settings.getInputPath() == null) {
            if (result == null)
                result = new Mat();
            try {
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
        // Only native addresses cross into the routine. The code then treats result as the
        // filtered image.
        nativeApplyFilter(result.getNativeObjAddr(), mask.getNativeObjAddr(), strength);


        
        // With an output path, result is saved in BGR order and the bitmap is returned as given.
        // Otherwise result is copied into the bitmap, which must match its size.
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
        
        // Writing to a file returns the caller's mat unchanged. Otherwise a clone is returned and
        // result is released and nulled.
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

    /**
     * Skips the resize for an empty source, since resize rejects empty input with an exception.
     * dst then keeps its prior contents, which filterBitmap relies on to see the failed load.
     */
    private static void resizeIfRead(Mat src, Mat dst, Size size) {
        if (!src.empty())
            Imgproc.resize(src, dst, size);
    }
    
    @Override
    public Object filterObject(Object mat) {
        
        return null;
    }
    
    /**
     * Only stores configuration. A mask cached earlier keeps its file and size until reinitialize()
     * or finish().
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
     * Frees and nulls the working Mat and the mask, so the next filter call rebuilds both.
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
     * Releases only the mask. Settings stay, and the next filter call reloads the overlay.
     */
    @Override
    public void reinitialize() {
        if (mask != null) {
            mask.release();
            mask = null;
        }
    }

}
