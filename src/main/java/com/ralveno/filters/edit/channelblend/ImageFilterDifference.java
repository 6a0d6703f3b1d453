/*
 * Blends a cached overlay image into a picture through a native routine, taking the picture from a
 * Bitmap, a Mat or a file named in the settings. filterBitmap and filterMat each load the overlay
 * on first use, resize it to the stored width and height, and pass the native addresses of picture
 * and overlay to nativeApplyFilter with the mode number from the settings' rep. The blended pixels
 * go either to the settings' output file or back to the caller. Settings must come from setup or
 * the four-argument constructor before any filter call, since both filter methods read them
 * straight away.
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
 * Blends an overlay image onto the input using a native routine. The overlay is read once and
 * cached until finish or reinitialize drops it.
 */
public class ImageFilterDifference implements ImageEffect, FilterInitializer {
	static String LABEL = "Image Filter Difference";
	Mat result = new Mat();
	String blendMode;
	Context context;
	private NamedRepSetting settings;
	Mat overlay;
	int width;
	int height;

	public ImageFilterDifference(int width, int height,
			NamedRepSetting settings, Context context) {
		blendMode = "Difference";
		this.settings = settings;
		this.width = width;
		this.height = height;
		this.context = context;
	}

	public ImageFilterDifference() {
	}

	protected native void nativeApplyFilter(long matAddBitmap,
			long matAddMask, int blendMode);

	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		if (overlay == null) {
			Mat loaded;
			// A path starting with "/" is read as given; any other path is appended to the
			// resources directory of the stored context.
			if (settings.getOverlayPath().startsWith("/")) {
				loaded = Highgui.imread(settings.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			} else {
				loaded = Highgui.imread(FileUtils2.getResourcesDir(context)
								+ settings.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			}
			// On a failed read the method returns null and overlay stays null, so the next call
			// tries the load again.
			if (loaded.empty()) {
				return null;
			}
			overlay = new Mat();
			// The size is fixed here; a later setup with new sizes does not resize an overlay
			// already cached until finish or reinitialize clears it.
			Imgproc.resize(loaded, overlay, new Size(width, height));
			Imgproc.cvtColor(overlay, overlay, Imgproc.COLOR_BGRA2RGBA);
		}

		// With no input path the pixels come from the passed bitmap; otherwise the bitmap's
		// content is ignored and the file is read and turned from BGR into four-channel RGBA.
		if (settings.getInputPath() == null) {
			if (result == null) {
				result = new Mat();
			}
			try {
				Utils.bitmapToMat(bitmap, result, true);
			} catch (Exception e) {
				Log.e(LABEL, "Unable to convert bitmap to Mat");
				return null;
			}
		} else {
		result = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		Imgproc.cvtColor(result, result, Imgproc.COLOR_BGR2RGBA);
		}
		// The native call blends in place, so result holds the output afterwards.
		nativeApplyFilter(result.getNativeObjAddr(), overlay.getNativeObjAddr(),
				settings.getRep().getValue());
		// With an output path the blend is converted to BGR and written, and the bitmap comes back
		// unchanged; otherwise the pixels are copied into the bitmap, which is returned either
		// way.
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
	public Mat filterMat(Mat image) {
		if (overlay == null) {
			Mat loaded;
			if (settings.getOverlayPath().startsWith("/")) {
				loaded = Highgui.imread(settings.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			} else {
				loaded = Highgui.imread(FileUtils2.getResourcesDir(context)
								+ settings.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			}
			if (loaded.empty()) {
				return null;
			}
			overlay = new Mat();
			Imgproc.resize(loaded, overlay, new Size(width, height));
			Imgproc.cvtColor(overlay, overlay, Imgproc.COLOR_BGRA2RGBA);
		}

		if (settings.getInputPath() != null) {
			result = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		} else {
			// Cloning keeps the caller's Mat out of the in-place native blend.
			result = image.clone();
		}

		if (overlay.empty()) {
			return null;
		}

		Imgproc.cvtColor(result, result, Imgproc.COLOR_BGRA2RGBA);
		nativeApplyFilter(result.getNativeObjAddr(), overlay.getNativeObjAddr(),
				settings.getRep().getValue());
		// The caller's image is returned as is when the result goes to a file; only without an
		// output path is a fresh clone returned.
		Mat imagebfday = image;
		Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGR);
		if (settings.getOutputPath() != null) {
			Highgui.imwrite(settings.getOutputPath(), result);
			result.release();
			result = null;
		} else {

			imagebfday = result.clone();
			result.release();
			result = null;

		}
		return imagebfday;
	}

	@Override
	public boolean setup(int width, int height, FilterRep fr, Context context) {
		settings = (NamedRepSetting) fr;
		this.width = width;
		this.height = height;
		this.context = context;
		return true;
	}

	@Override
	public Object filterObject(Object obj) {
		return null;
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep fr,
			Context context) {
		return false;
	}

	@Override
	public boolean finish() {
		if (result != null) {
			result.release();
			result = null;
		}
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
		return true;
	}

	@Override
	public void reinitialize() {
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
	}

	/**
	 * Returns false and frees nothing; finish is where the Mats are released.
	 */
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

}
