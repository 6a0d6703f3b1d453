/*
 * Blends an image with a mask image in native code, taking a bitmap in filterBitmap or a Mat in
 * filterMat. Size, settings and context come from the constructor or setup. The mask is read once,
 * converted to RGBA and kept in maskMat until finish or reinitialize releases it. Each call
 * converts the input to RGBA and lets native code change it in place with the rep value. The
 * result is then saved to the output path or handed back to the caller. filterObject and
 * reconfigure return null or false without doing work, and dispose frees nothing.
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

public class ImageFilterVividLight implements ImageEffect, FilterInitializer {

  private NamedRepSetting config;
  int width;
  int height;
  Context context;
  /**
   * Working image; filterMat and finish release it and set it to null, so filterBitmap recreates
   * it when needed.
   */
  Mat inputMat = new Mat();
  static String logTag = "Image Filter VividLight";
  Mat maskMat;
  String filterName;

  public ImageFilterVividLight(int w, int h, NamedRepSetting config, Context c) {
    filterName = "VividLight";
    this.config = config;
    width = w;
    height = h;
    context = c;
  }

  /**
   * Leaves config null, so setup must run before any filter call.
   */
  public ImageFilterVividLight() {
  }

  @Override
  public Bitmap filterBitmap(Bitmap Src) {
    // Mask is read once, from an absolute path when the overlay path starts with "/", else from the
    // resources directory, and sized width by height.
    if (maskMat == null) {
      maskMat = new Mat();
      Mat mask;
      if (config.getOverlayPath().startsWith("/")) {
        mask = Highgui.imread(config.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
      }
      else {
        mask = Highgui.imread(FileUtils2.getResourcesDir(context) + config.getOverlayPath(),
            Highgui.CV_LOAD_IMAGE_UNCHANGED);
      }
      if (!mask.empty()) {
        Imgproc.resize(mask, maskMat, new Size(width, height));
      }
      // A failed read leaves the new Mat empty; it is reset to null so that the next call retries
      // the load.
      if (maskMat.empty()) {
        maskMat = null;
        return null;
      }
      Imgproc.cvtColor(maskMat, maskMat, Imgproc.COLOR_BGRA2RGBA);
    }
    if (config.getInputPath() == null) {
      // inputMat is null after filterMat or finish, so it is recreated before conversion.
      if (inputMat == null) {
        inputMat = new Mat();
      }
      try {
        // Gives a four-channel RGBA Mat with alpha unpremultiplied.
        Utils.bitmapToMat(Src, inputMat, true);
      } catch (Exception e) {
        Log.e(logTag, "Unable to convert bitmap to Mat");
        return null;
      }
    }
    else {
      // Src is not read here, but it still receives the result when no output path is set.
      inputMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
      Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGR2RGBA);
    }
    nativeApplyFilter(inputMat.getNativeObjAddr(), maskMat.getNativeObjAddr(), config.getRep()
        .getValue());
    // Saved results are BGR and leave Src unchanged; otherwise the result is copied into Src,
    // which must have the same size as the input.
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
    // Stays Src when the result is written to a file.
    Mat Dst = Src;
    if (maskMat == null) {
      Mat loaded;
      if (config.getOverlayPath().startsWith("/")) {
        loaded = Highgui.imread(config.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
      }
      else {
        loaded = Highgui.imread(FileUtils2.getResourcesDir(context) + config.getOverlayPath(),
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

      // Filters a copy so the caller's Mat is not changed; Src is expected to be four-channel
      // BGRA.
      inputMat = Src.clone();
    }

    if (maskMat.empty()) {
      return null;
    }
    Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGRA2RGBA);
    nativeApplyFilter(inputMat.getNativeObjAddr(), maskMat.getNativeObjAddr(), config.getRep()
        .getValue());
    // The result is three-channel BGR for both the file and the returned Mat.
    Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2BGR);
    if (config.getOutputPath() != null) {

      Highgui.imwrite(config.getOutputPath(), inputMat);
      inputMat.release();
      inputMat = null;
    }
    else {
      // Copied before release so the returned Mat stays valid.
      Dst = inputMat.clone();
      inputMat.release();
      inputMat = null;
    }

    return Dst;
  }

  @Override
  public boolean setup(int w, int h, FilterRep setting, Context c) {
    // Only stores the arguments; a mask that is already cached is kept until reinitialize or
    // finish clears it.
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
    // Ignores its arguments and loads no mask.
    return false;
  }

  @Override
  public void reinitialize() {
    // Clears the cached mask so the next filter call reloads it.
    if (maskMat != null) {
      maskMat.release();
      maskMat = null;
    }

  }

  /**
   * Takes the image address, which is filtered in place, then the mask address, then the rep
   * value.
   */
  protected native void nativeApplyFilter(long nInputSrc, long nInputDst, int k);
}
