/*
 * Applies a native blend between a picture and an overlay image that is read once and reused.
 * filterBitmap and filterMat share the same flow: load and resize the overlay if none is cached,
 * obtain the picture from the caller or from the settings' input path, call nativeApplyFilter in
 * place with the settings' mode value, then either write to the output path or return the result.
 * The overlay and working Mat live in fields across calls; finish releases both, reinitialize only
 * the overlay.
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

public class ImageFilterExclusion implements ImageEffect, FilterInitializer {
	static String LABEL = "Image Filter Exclusion";
	Mat result = new Mat();
	String blendMode;
	Context context;
	private NamedRepSetting settings;
	Mat overlay;
	int width;
	int height;

	public ImageFilterExclusion(int width, int height,
			NamedRepSetting settings, Context context) {
		blendMode = "Exclusion";
		this.settings = settings;
		this.width = width;
		this.height = height;
		this.context = context;
	}

	public ImageFilterExclusion() {
	}

	protected native void nativeApplyFilter(long matAddBitmap,
			long matAddMask, int blendMode);

	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		if (overlay == null) {
			Mat loaded;
			// An absolute path is used directly; a relative one is joined to the resources
			// directory of the stored context.
			if (settings.getOverlayPath().startsWith("/")) {
				loaded = Highgui.imread(settings.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			} else {
				loaded = Highgui.imread(FileUtils2.getResourcesDir(context)
								+ settings.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			}
			// An unreadable overlay makes the call return null without caching anything.
			if (loaded.empty()) {
				return null;
			}
			overlay = new Mat();
			// The overlay is stretched to exactly the stored width and height, matching the size
			// used by the picture at setup.
			Imgproc.resize(loaded, overlay, new Size(width, height));
			Imgproc.cvtColor(overlay, overlay, Imgproc.COLOR_BGRA2RGBA);
		}

		if (settings.getInputPath() == null) {
			if (result == null) {
				result = new Mat();
			}
			try {
				// Conversion failures are logged and turned into a null return instead of an
				// exception.
				Utils.bitmapToMat(bitmap, result, true);
			} catch (Exception e) {
				Log.e(LABEL, "Unable to convert bitmap to Mat");
				return null;
			}
		} else {
		result = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		Imgproc.cvtColor(result, result, Imgproc.COLOR_BGR2RGBA);
		}
		// The native routine gets raw Mat addresses, so both Mats must stay unreleased until it
		// returns.
		nativeApplyFilter(result.getNativeObjAddr(), overlay.getNativeObjAddr(),
				settings.getRep().getValue());
		// The file branch converts back to BGR before writing; the bitmap branch keeps RGBA, which
		// matToBitmap expects.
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

		// A configured input path takes precedence over the passed Mat.
		if (settings.getInputPath() != null) {
			result = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		} else {
			result = image.clone();
		}
		if (overlay.empty()) {
			return null;
		}

		// Pixels are in RGBA for the native blend and turned back to BGR right after it.
		Imgproc.cvtColor(result, result, Imgproc.COLOR_BGRA2RGBA);
		nativeApplyFilter(result.getNativeObjAddr(), overlay.getNativeObjAddr(),
				settings.getRep().getValue());
		// If the blend goes to a file, the untouched input Mat is what the caller receives.
		Mat imagebfday = image;
		Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGR);
		if (settings.getOutputPath() != null) {
			Highgui.imwrite(settings.getOutputPath(), result);
			result.release();
			result = null;
		} else {

			// The result is cloned before release so the returned Mat stays valid after result is
			// nulled.
			imagebfday = result.clone();
			result.release();
			result = null;

		}
		return imagebfday;
	}

	@Override
	public boolean setup(int width, int height, FilterRep fr, Context context) {
		// Only stores values; no overlay is loaded here.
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
		// Always returns false without changing state.
		return false;
	}

	@Override
	public boolean finish() {
		// Both Mats are released and nulled, so later filter calls allocate and load afresh.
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
		// Releases nothing and returns false.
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
		// Clearing the overlay forces the next filter call to reload it from the current overlay
		// path.
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
	}

}
