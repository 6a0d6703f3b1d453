/*
 * Combines a picture with an overlay image through a native blend routine, reading the overlay
 * from disk once and keeping it in a field. Both filterBitmap and filterMat resize the overlay to
 * the stored width and height on first use, gather the picture from the caller or from the
 * settings' input path, blend in place using the settings' rep value as mode, and then save to the
 * output path or return the blend. finish drops the overlay and working Mat, reinitialize only the
 * overlay, and setup merely stores the values the next load will use.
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

public class ImageFilterHardMix implements ImageEffect, FilterInitializer {
	static String LABEL = "Image Filter HardMix";
	Mat result = new Mat();
	String blendMode;
	Context context;
	private NamedRepSetting settings;
	Mat overlay;
	int width;
	int height;

	public ImageFilterHardMix(int width, int height,
			NamedRepSetting settings, Context context) {
		blendMode = "HardMix";
		this.settings = settings;
		this.width = width;
		this.height = height;
		this.context = context;
	}

	public ImageFilterHardMix() {
	}

	protected native void nativeApplyFilter(long matAddBitmap,
			long matAddMask, int blendMode);

	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		if (overlay == null) {
			Mat loaded;
			// Absolute paths start with "/"; others are taken relative to the resources directory
			// of the stored context.
			if (settings.getOverlayPath().startsWith("/")) {
				loaded = Highgui.imread(settings.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			} else {
				loaded = Highgui.imread(FileUtils2.getResourcesDir(context)
								+ settings.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			}
			// A missing or unreadable overlay gives null and leaves overlay null for a retry.
			if (loaded.empty()) {
				return null;
			}
			overlay = new Mat();
			// Later changes to width or height do not reach this overlay until it is cleared.
			Imgproc.resize(loaded, overlay, new Size(width, height));
			Imgproc.cvtColor(overlay, overlay, Imgproc.COLOR_BGRA2RGBA);
		}

		if (settings.getInputPath() == null) {
			// filterMat and finish null the working Mat, so it is recreated here before use.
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
		// When the settings name an input file, it replaces the bitmap's pixels and is widened
		// from BGR to RGBA.
		result = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		Imgproc.cvtColor(result, result, Imgproc.COLOR_BGR2RGBA);
		}
		// The blend runs in place on result; the mode number is read from the settings on every
		// call.
		nativeApplyFilter(result.getNativeObjAddr(), overlay.getNativeObjAddr(),
				settings.getRep().getValue());
		if (settings.getOutputPath() != null) {
			Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(settings.getOutputPath(), result);
			result.release();
		} else {
			// Without an output path the blend is written back into the caller's bitmap.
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
			// Cloning isolates the caller's Mat from the in-place native blend.
			result = image.clone();
		}

		if (overlay.empty()) {
			return null;
		}

		// The picture is in RGBA for the blend and returned to BGR just after, before either
		// branch uses it.
		Imgproc.cvtColor(result, result, Imgproc.COLOR_BGRA2RGBA);
		nativeApplyFilter(result.getNativeObjAddr(), overlay.getNativeObjAddr(),
				settings.getRep().getValue());
		// The input Mat is returned unchanged when the blend goes to a file.
		Mat imagebfday = image;
		Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGR);
		if (settings.getOutputPath() != null) {
			Highgui.imwrite(settings.getOutputPath(), result);
			result.release();
			result = null;
		} else {

			// A clone is returned so the result can be released and nulled without invalidating
			// it.
			imagebfday = result.clone();
			result.release();
			result = null;

		}
		return imagebfday;
	}

	@Override
	public boolean setup(int width, int height, FilterRep fr, Context context) {
		// Settings must be a NamedRepSetting; the overlay is loaded only by the next filter call.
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
		// Returns false and leaves all state as it was.
		return false;
	}

	@Override
	public boolean finish() {
		// After this, both the working Mat and the overlay are rebuilt by the next filter call.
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
	public boolean dispose() {
		// Frees nothing and returns false; finish releases the Mats.
		return false;
	}

	public NamedRepSetting getSettings() {
		return settings;
	}

	public void setSettings(NamedRepSetting settings) {
		this.settings = settings;
	}

	@Override
	public void reinitialize() {
		// Dropping the overlay makes the next filter call reload it with the current path and
		// sizes.
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
	}

}
