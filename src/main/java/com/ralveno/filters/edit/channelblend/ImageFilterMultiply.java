/*
 * Applies a multiply-style native blend of an image against an overlay mask, by three routes.
 * filterBitmap and filterMat load and cache an RGBA mask on demand, run nativeApplyFilter, and
 * then save to settings.getOutputPath() or return the image. reconfigure() loads a three-channel
 * RGB mask, swaps its axes and flips it according to the stored camera facing. filterObject uses
 * that mask for per-frame work through the fast or live native routine. All paths share the mask
 * field, so whichever load runs first sets the mask the others reuse until finish(), dispose() or
 * reinitialize() clears it.
 */
package com.ralveno.filters.edit.channelblend;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Core;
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
 * Multiply blend against a mask image named by settings.getOverlayPath(). filterObject is a per-frame
 * preview path that needs reconfigure() to have loaded the mask first.
 */
public class ImageFilterMultiply implements ImageEffect, FilterInitializer {
    
    /**
     * mask is shared by every path, and a mask cached by reconfigure() is also reused by
     * filterBitmap and filterMat.
     */
    Mat mask, result = new Mat();
    int maxValue = 255;
    int unsetValue = -1000;
    int width, height;
    Context context;
    /**
     * Output buffer reused across filterObject calls while the size is unchanged. Only dispose()
     * recycles it.
     */
    Bitmap cachedBitmap = null;
    
    static String tag= "Image Filter Multiply";
    String filterName;
    private NamedRepSetting settings;
    
    public ImageFilterMultiply(int param_width, int param_height, NamedRepSetting settings,Context con) {
        filterName = "Multiply";
        this.settings = settings;
        width = param_width;
        height = param_height;
        context = con;
    }
    
    /**
     * Leaves settings null; setup() or reconfigure() must run before use.
     */
    public ImageFilterMultiply() {
        
    }
    
    @Override
    public Bitmap filterBitmap(Bitmap bitmap) {
        
        if (mask == null) {
            Log.i(tag, "loading a new Mask");
            Mat loaded;
            // A leading "/" means an absolute path. Otherwise, e.g. "overlay.png", the path is
            // appended to the resources directory.
            if(settings.getOverlayPath().startsWith("/")) {
                loaded = Highgui.imread(settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED );
            }
            else {
                loaded = Highgui.imread(FileUtils2.getResourcesDir(context)+ settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }
            // Returning before caching leaves mask null, so the read is retried next call.
            if (loaded.empty()) {
                return null;
            }
            mask = new Mat();
            Imgproc.resize(loaded, mask, new Size(width,height));
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
        }
        
        // Bitmaps convert straight to RGBA. File input is read as BGR and widened to RGBA,
        // matching the layout of the bitmap branch.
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
        nativeApplyFilter(result.getNativeObjAddr(), mask.getNativeObjAddr(), strength);
        
        
        
        // RGBA2BGRA keeps the alpha channel in the saved file, and the bitmap is returned
        // unchanged. Otherwise the bitmap, which must match result's size, gets the output.
        if (settings.getOutputPath() != null) {
            Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGRA);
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
        
        // With a file output the caller's mat is returned unchanged. Otherwise a clone of result
        // is returned and result is freed and nulled.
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
    protected native void nativeApplyFilterFast(long mat, long lut, int strength);

    protected native void nativeApplyFilterLive(long mat, long lut, int strength);
    
    @Override
    public Object filterObject(Object mat) {
        int strength = settings.getRep().getValue();

        // settings.enabled picks the fast routine and otherwise the live one. Both modify the
        // frame Mat in place by address.
        if (settings.enabled) {
            nativeApplyFilterFast(((Mat)mat).getNativeObjAddr(), mask.getNativeObjAddr(), strength);
        } else {
            nativeApplyFilterLive(((Mat)mat).getNativeObjAddr(), mask.getNativeObjAddr(), strength);
        }

        // When not locked the frame is returned as a Bitmap. When locked, the same Mat object is
        // returned.
        if (!settings.locked) {
            // Reallocates only on a size change. With width 640 and height 480, a 640x480 bitmap
            // is reused, and any other size is replaced.
            if (cachedBitmap == null || cachedBitmap.getWidth() != width || cachedBitmap.getHeight() != height) cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(((Mat)mat), cachedBitmap);
            return cachedBitmap;
        }
        return mat;
    }
    
    @Override
    public boolean setup(int paramWidth, int paramHeight, FilterRep settings, Context con) {
        
        this.settings = (NamedRepSetting) settings;
        width = paramWidth;
        height = paramHeight;
        context = con;
        return true;
    }
    
    /**
     * Unlike setup(), this always reloads the mask, replacing any cached one, and returns true.
     */
    @Override
    public boolean reconfigure(int paramWidth, int paramHeight, FilterRep settings, Context con) {
        
        this.settings = (NamedRepSetting) settings;
        width = paramWidth;
        height = paramHeight;
        context = con;
        // No empty check precedes the resize, so an unreadable overlay surfaces as an exception
        // from resize.
        mask  = new Mat();
        if(this.settings.getOverlayPath().startsWith("/")) {
            // Size takes width first, so the mask becomes height wide and width tall. With width
            // 640 and height 480 it is 480x640, and the transpose below turns it into 640x480.
            Imgproc.resize(Highgui.imread(this.settings.getOverlayPath(),Highgui.CV_LOAD_IMAGE_COLOR),mask,new Size(height, width));
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);
        }
        else {
            Imgproc.resize(Highgui.imread(FileUtils2.getResourcesDir(con)+ this.settings.getOverlayPath(),Highgui.CV_LOAD_IMAGE_COLOR),mask,new Size(height, width));
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2RGB);
        }
        // Orient the mask to match the active camera
        SharedPreferences prefs = context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
        // A missing key reads as "", which takes the non-back branch.
        String cameradir = prefs.getString("Camera_Facing", "");
        // Back camera: transpose, then flip around the horizontal axis.
        if(cameradir.equalsIgnoreCase("back")) {
            Core.flip(mask.t(), mask, 0);
        }
        else {
            // Other facing: mirror horizontally, then transpose and mirror horizontally again.
            Core.flip(mask, mask, 1);
            Core.flip(mask.t(), mask, 1);
        }
        return true;
    }
    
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
    
    /**
     * Unlike finish(), this also recycles cachedBitmap. A later filterObject call allocates a new
     * one.
     */
    @Override
    public boolean dispose() {
        if (result != null) {
            result.release();
            result = null;
        }
        if (mask != null) {
            mask.release();
            mask = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        return true;
    }
    
    public NamedRepSetting getSettings() {
        return settings;
    }
    
    public void setSettings(NamedRepSetting settings) {
        this.settings = settings;
    }
    
    /**
     * Releases only the mask, so the next filterBitmap or filterMat call reloads the RGBA version.
     */
    @Override
    public void reinitialize() {
        if (mask != null) {
            mask.release();
            mask = null;
        }
    }
    
}
