/*
 * Applies a native blend of an image with a mask image for one-off edits, through filterBitmap for
 * bitmaps or filterMat for Mats. The constructor or setup stores the size, settings and context.
 * The first filter call reads the mask from the overlay path, resizes it to width by height,
 * converts it to RGBA and caches it until finish or reinitialize releases it. Native code changes
 * inputMat in place, and the result is written to the output path when one is set, otherwise
 * returned. filterObject, reconfigure and dispose do no work and return null or false.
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

public class ImageFilterSubtract implements ImageEffect, FilterInitializer {

  private NamedRepSetting config;
  int width;
  int height;
  Context context;
  /**
   * Working image; filterBitmap replaces it with a new Mat on each call, while filterMat and
   * finish release it and set it to null.
   */
  Mat inputMat = new Mat();
  static String logTag = "Image Filter Subtract";
  Mat maskMat;
  String filterName;

  public ImageFilterSubtract(int w, int h, NamedRepSetting config, Context c) {
    filterName = "Subtract";
    this.config = config;
    width = w;
    height = h;
    context = c;
  }

  /**
   * Leaves config null, so setup must run before any filter call.
   */
  public ImageFilterSubtract() {
  }

  @Override
  public Bitmap filterBitmap(Bitmap Src) {

    if (maskMat == null) {
      // Set before the read, so it is reset to null below when the read fails, which lets the next
      // call retry.
      maskMat = new Mat();
      Mat mask;
      if (config.getOverlayPath().startsWith("/")) {
        mask = Highgui.imread(config.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
      }
      else {
        mask = Highgui.imread(FileUtils2.getResourcesDir(context) + config.getOverlayPath(),
            Highgui.CV_LOAD_IMAGE_UNCHANGED);
      }
      // An empty read skips the resize and leaves maskMat empty, which the check below catches.
      if (!mask.empty()) {
        Imgproc.resize(mask, maskMat, new Size(width, height));
      }
      if (maskMat.empty()) {
        maskMat = null;
        return null;
      }
      Imgproc.cvtColor(maskMat, maskMat, Imgproc.COLOR_BGRA2RGBA);
    }
    // Bitmap input becomes four-channel RGBA with alpha unpremultiplied; file input is read as BGR
    // and converted to RGBA, so native code gets four channels either way.
    if (config.getInputPath() == null) {
      try {
        inputMat = new Mat();
        Utils.bitmapToMat(Src, inputMat, true);
      } catch (Exception e) {
        Log.e(logTag, "Unable to convert bitmap to Mat");
        return null;
      }
    }
    else {
      inputMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
      Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGR2RGBA);
    }
    nativeApplyFilter(inputMat.getNativeObjAddr(), maskMat.getNativeObjAddr(), config.getRep()
        .getValue());
    // With an output path the result is saved as BGR and Src comes back unchanged; otherwise the
    // result is copied into Src, which must have the same size.
    if (config.getOutputPath() != null) {
      Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2BGR);
      Highgui.imwrite(config.getOutputPath(), inputMat);
      inputMat.release();
    }
    else {
      Utils.matToBitmap(inputMat, Src, true);
      inputMat.release();
    }

    return Src;
  }

  @Override
  public Mat filterMat(Mat Src) {
    // Stays Src when the result goes to a file.
    Mat Dst = Src;

    if (maskMat == null) {
      Mat loaded;
      if (config.getOverlayPath().startsWith("/")) {
        loaded = Highgui.imread(config.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
      }
      else {
        loaded = Highgui
                .imread(FileUtils2.getResourcesDir(context) + config.getOverlayPath(),
                    Highgui.CV_LOAD_IMAGE_UNCHANGED);
      }
      if (loaded.empty()) {
        return null;
      }
      maskMat = new Mat();
      Imgproc.resize(loaded, maskMat, new Size(width, height));
      Imgproc.cvtColor(maskMat, maskMat, Imgproc.COLOR_BGRA2RGBA);
    }
    if (config.getInputPath() != null) {
      inputMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
    }

    else {

      // The copy leaves the caller's Mat unchanged; Src is expected to be four-channel BGRA for
      // the conversion below.
      inputMat = Src.clone();
    }

    if (maskMat.empty()) {
      return null;
    }

    Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGRA2RGBA);
    nativeApplyFilter(inputMat.getNativeObjAddr(), maskMat.getNativeObjAddr(), config.getRep()
        .getValue());
    // Both the saved and the returned result are three-channel BGR.
    Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2BGR);
    if (config.getOutputPath() != null) {

      Highgui.imwrite(config.getOutputPath(), inputMat);
      inputMat.release();
      inputMat = null;
    }
    else {
      // Copied before release so the returned Mat outlives inputMat.
      Dst = inputMat.clone();
      inputMat.release();
      inputMat = null;
    }

    return Dst;
  }

  @Override
  public boolean setup(int w, int h, FilterRep setting, Context c) {
    config = (NamedRepSetting) setting;
    width = w;
    height = h;
    context = c;
    return true;
  }

  @Override
  public boolean finish() {
    if (inputMat != null) {
      inputMat.release();
      inputMat = null;
    }
    if (maskMat != null) {
      maskMat.release();
      maskMat = null;
    }
    return true;
  }

  /**
   * Releases nothing; only finish frees the Mats.
   */
  @Override
  public boolean dispose() {
    // Nothing to do here for now
    return false;
  }

  public NamedRepSetting getConfig() {
    return config;
  }

  public void setConfig(NamedRepSetting config) {
    this.config = config;
  }

  @Override
  public Object filterObject(Object obj) {
    // Returns null for any input.
    return null;
  }

  @Override
  public boolean reconfigure(int w, int h, FilterRep setting, Context c) {
    // Stores none of the arguments and loads no mask.
    return false;
  }

  @Override
  public void reinitialize() {
    // Makes the next filter call load the mask again.
    if (maskMat != null) {
      maskMat.release();
      maskMat = null;
    }
  }

  /**
   * Takes the image address, which is changed in place, then the mask address, then the rep value.
   */
  protected native void nativeApplyFilter(long nInputSrc, long nInputDst, int k);
}
