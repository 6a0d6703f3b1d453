/*
 * Applies a native blend of an image with a mask image, for one-off edits through filterBitmap or
 * filterMat and for camera frames through filterObject. The constructor or setup stores the size,
 * settings and context. The mask is read from the overlay path on the first filter call or by
 * reconfigure, and stays cached in maskMat across calls. The two filter methods put the input into
 * inputMat as RGBA and pass both native addresses and the settings' rep value to native code,
 * which changes the input in place. The result is then written to the output path or returned, and
 * finish, dispose and reinitialize release the cached mask.
 */
package com.ralveno.filters.edit.channelblend;

import android.content.Context;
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
 * Blends the image with a mask image in native code. The mask is loaded once and kept until
 * finish, dispose or reinitialize clears it.
 */
public class ImageFilterSoftLight implements ImageEffect, FilterInitializer {

  /**
   * Settings that supply the overlay, input and output paths, the rep value passed to native code,
   * and the enabled and locked flags read by filterObject.
   */
  private NamedRepSetting config;
  /**
   * Target size: the mask is resized to width columns by height rows.
   */
  int width;
  int height;
  Context context;
  /**
   * Working image handed to native code; filterMat and finish release it and set it to null, so
   * filterBitmap recreates it when null.
   */
  Mat inputMat = new Mat();
  static String logTag = "Image Filter SoftLight";
  /**
   * Cached mask; null means it has not been loaded yet or was cleared, and the next filter call
   * loads it again.
   */
  Mat maskMat;
  /**
   * Reused by filterObject while the frame size stays width by height; dispose recycles it.
   */
  Bitmap outputBitmap = null;
  String filterName;

  public ImageFilterSoftLight(int w, int h, NamedRepSetting config, Context c) {
    filterName = "SoftLight";
    this.config = config;
    width = w;
    height = h;
    context = c;
  }

  /**
   * Leaves config null, so setup must run before any filter call, because every filter call reads
   * config.
   */
  public ImageFilterSoftLight() {
  }

  @Override
  public Bitmap filterBitmap(Bitmap Src) {

    // Mask loads lazily on first use. An overlay path starting with "/" is an absolute path; anything
    // else is relative to the resources directory. Size takes width first, so the mask ends up
    // width by height.
    if (maskMat == null) {
      Mat loaded;
      if (config.getOverlayPath().startsWith("/")) {
        Log.e(logTag, "Mask Address = " + config.getOverlayPath());
        loaded = Highgui.imread(config.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
      }
      else {
        loaded = Highgui.imread(FileUtils2.getResourcesDir(context) + config.getOverlayPath(),
            Highgui.CV_LOAD_IMAGE_UNCHANGED);
      }
      // A failed read leaves maskMat null, so the next call tries to load the mask again.
      if (loaded.empty()) {
        return null;
      }
      maskMat = new Mat();
      Imgproc.resize(loaded, maskMat, new Size(width, height));
      Imgproc.cvtColor(maskMat, maskMat, Imgproc.COLOR_BGRA2RGBA);
    }
    if (config.getInputPath() == null) {
      try {
        // filterMat and finish set inputMat to null, so it is recreated here before conversion.
        if (inputMat == null) {
          inputMat = new Mat();
        }
        // Converts with alpha unpremultiplied, giving a four-channel RGBA Mat the size of the
        // bitmap.
        Utils.bitmapToMat(Src, inputMat, true);
      } catch (Exception e) {
        Log.e(logTag, "Unable to convert bitmap to Mat");
        return null;
      }
    }
    else {
      // Src is not read in this branch, but it still receives the result below when no output path
      // is set.
      inputMat = Highgui.imread(config.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
      Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGR2RGBA);
    }
    // Native code changes inputMat in place; the mask address goes second and the rep value third.
    nativeApplyFilter(inputMat.getNativeObjAddr(), maskMat.getNativeObjAddr(), config.getRep()
        .getValue());

    // With an output path the result is saved as BGR and Src is returned unchanged.
    if (config.getOutputPath() != null) {
      Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2BGR);
      Highgui.imwrite(config.getOutputPath(), inputMat);
      inputMat.release();
    }
    else {
      // The result is copied back into Src, so the input must have the same size as Src.
      Utils.matToBitmap(inputMat, Src, true);
      inputMat.release();
    }
    return Src;
  }

  @Override
  public Mat filterMat(Mat Src) {
    // Dst stays Src when the result goes to a file; otherwise it becomes a copy of the result.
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
      Log.i(logTag, "Cloning the input to mInput");
      // Works on a copy so the caller's Mat is left unchanged; Src is expected to be four-channel
      // BGRA for the conversion below.
      inputMat = Src.clone();
    }

    if (maskMat.empty()) {
      return null;
    }
    Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGRA2RGBA);
    nativeApplyFilter(inputMat.getNativeObjAddr(), maskMat.getNativeObjAddr(), config.getRep()
        .getValue());

    // The result is three-channel BGR, whether it is saved or returned.
    Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2BGR);
    if (config.getOutputPath() != null) {

      Highgui.imwrite(config.getOutputPath(), inputMat);
      inputMat.release();
      inputMat = null;
    }
    else {
      // Copied before release, so the returned Mat stays valid after inputMat is freed.
      Dst = inputMat.clone();
      inputMat.release();
      inputMat = null;
    }

    return Dst;
  }

  @Override
  public boolean setup(int w, int h, FilterRep setting, Context c) {
    // Only stores the arguments; a mask that is already cached keeps its old size and file until
    // reinitialize or finish clears it.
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
    // Does what finish does, and also recycles the bitmap that filterObject hands out, so that
    // bitmap must not be used afterwards.
    if (inputMat != null) {
      inputMat.release();
      inputMat = null;
    }
    if (maskMat != null) {
      maskMat.release();
      maskMat = null;
    }
    if (outputBitmap != null) {
      outputBitmap.recycle();
      outputBitmap = null;
    }
    return true;
  }

  public NamedRepSetting getConfig() {
    return config;
  }

  public void setConfig(NamedRepSetting config) {
    this.config = config;
  }

  /**
   * Applies the filter in place to the given Mat; unless locked, the result is also
   * copied into a reused bitmap, which is returned instead.
   */
  @Override
  public Object filterObject(Object obj) {

    // obj must be a Mat of width by height, and maskMat must already be loaded by reconfigure or a
    // filter call; the enabled flag picks the fast native variant, otherwise the live one is used.
    int k = config.getRep().getValue();

    if (config.enabled) {
      nativeApplyFilterFast(((Mat) obj).getNativeObjAddr(), maskMat.getNativeObjAddr(), k);
    }
    else {
      nativeApplyFilterLive(((Mat) obj).getNativeObjAddr(), maskMat.getNativeObjAddr(), k);
    }

    if (!config.locked) {
      // A new ARGB_8888 bitmap is made only when none exists or the size has changed, because
      // matToBitmap needs the bitmap and the Mat to be the same size.
      if (outputBitmap == null || outputBitmap.getWidth() != width || outputBitmap.getHeight() != height)
        outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Utils.matToBitmap(((Mat) obj), outputBitmap);
      return outputBitmap;
    }
    // When locked, the filtered Mat itself is returned instead of a bitmap.
    return obj;
  }

  @Override
  public boolean reconfigure(int w, int h, FilterRep setting, Context c) {
    config = (NamedRepSetting) setting;
    width = w;
    height = h;
    context = c;

    // Unlike the filter methods, this reads the mask as three-channel color and converts it to
    // RGB.
    maskMat = new Mat();
    if (config.getOverlayPath().startsWith("/")) {
      // The size is given as height by width so that the transpose below ends up width by height:
      // for w=640, h=480 the resize gives 640 rows by 480 columns, and the transpose gives 480
      // rows by 640 columns.
      Imgproc.resize(Highgui.imread(config.getOverlayPath(), Highgui.CV_LOAD_IMAGE_COLOR), maskMat,
          new Size(height, width));
      Imgproc.cvtColor(maskMat, maskMat, Imgproc.COLOR_BGR2RGB);
    }
    else {
      Imgproc.resize(Highgui.imread(FileUtils2.getResourcesDir(context) + config.getOverlayPath(),
          Highgui.CV_LOAD_IMAGE_COLOR), maskMat, new Size(height, width));
      Imgproc.cvtColor(maskMat, maskMat, Imgproc.COLOR_BGR2RGB);
    }

    String cameraFacing =
        c.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE).getString(
            "Camera_Facing", "");
    // For the back camera the mask is transposed and then flipped about the x-axis, which is a
    // quarter turn counterclockwise. Any other value, including the empty default, mirrors the
    // mask left to right and then transposes it and flips it about the y-axis, which is a quarter
    // turn clockwise.
    if (cameraFacing.equalsIgnoreCase("back")) {

      Core.flip(maskMat.t(), maskMat, 0);
    }
    else {
      Core.flip(maskMat, maskMat, 1);
      Core.flip(maskMat.t(), maskMat, 1);
    }
    return true;
  }

  @Override
  public void reinitialize() {
    // Drops the cached mask so that the next filter call reloads it from the current settings.
    if (maskMat != null) {
      maskMat.release();
      maskMat = null;
    }
  }

  /**
   * The first address is the image, which is changed in place; the second is the mask; k is the
   * settings' rep value.
   */
  protected native void nativeApplyFilter(long nInputSrc, long nInputDst, int k);

  protected native void nativeApplyFilterLive(long nInputSrc, long nInputDst, int k);

  protected native void nativeApplyFilterFast(long nInputSrc, long nInputDst, int k);

}
