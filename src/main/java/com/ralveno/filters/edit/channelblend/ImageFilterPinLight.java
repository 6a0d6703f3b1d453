/*
 * Runs a pin light blend of each frame against an overlay image in native code, with the config's
 * rep value as the level. filterImage holds the overlay at frame size. It is filled on first use
 * by filterBitmap or filterMat, or immediately by reconfigure, and emptied by finish, dispose or
 * reinitialize. setup, reconfigure or the full constructor must supply config, size and context
 * first. filterBitmap and filterMat honour optional input and output file paths; filterObject
 * edits a live Mat in place and expects the overlay to be present.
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
 * PinLight blend of frames with the overlay named by the overlay path, in native code. filterImage is loaded
 * lazily or by reconfigure and held until finish, dispose or reinitialize.
 */
public class ImageFilterPinLight implements ImageEffect, FilterInitializer {
	static String logTag = "Image Filter PinLight";
	/**
	 * Working copy of one frame; it is nulled by filterMat and finish and recreated in
	 * filterBitmap on demand.
	 */
	Mat workMat = new Mat();
	/**
	 * Bitmap returned by filterObject, kept between frames and reallocated only on a size change.
	 */
	Bitmap cachedBitmap = null;
	private NamedRepSetting config;
	/**
	 * Cached overlay resized to width by height; null until it is loaded.
	 */
	Mat filterImage;
	int width, height;
	String filterName;
	Context context;

	public ImageFilterPinLight(int previewWidth, int previewHeight,
			NamedRepSetting config, Context context) {
		
		this.filterName = "PinLight";
		this.config = config;
		this.width = previewWidth;
		this.height = previewHeight;
		this.context = context;
	}

	/**
	 * Config stays null here, so a filter call before setup or reconfigure has nothing to read.
	 */
	public ImageFilterPinLight() {
	}

	@Override
	public boolean setup(int width, int height, FilterRep config, Context con) {
		
		this.filterName = "PinLight";
		this.config = (NamedRepSetting) config;
		this.width = width;
		this.height = height;
		this.context = con;

		return true;

	}

	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		if (filterImage == null) {
			filterImage = new Mat();

			Mat overlay;
			// Absolute paths are read directly; relative ones are resolved against the directory
			// from FileUtils2.getResourcesDir.
			if (config.getOverlayPath().startsWith("/")) {
				overlay = Highgui.imread(config.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			} else {
				overlay = Highgui.imread(
						FileUtils2.getResourcesDir(context)
								+ config.getOverlayPath(),
						Highgui.CV_LOAD_IMAGE_UNCHANGED);
			}

			// Setting null after a failed read lets the next call retry the load.
			if (overlay.empty()) {
				filterImage = null;
				return null;
			}
			Imgproc.resize(overlay, filterImage, new Size(width, height));

			// OpenCV yields BGRA for a four-channel file; the swap to RGBA matches frames taken
			// from bitmaps.
			Imgproc.cvtColor(filterImage, filterImage, Imgproc.COLOR_BGRA2RGBA);
		}

		// Check input/output formats
		if (config.getInputPath() == null) {
			if (workMat == null) {
				workMat = new Mat();
			}
			try {
				// The true flag removes premultiplied alpha going in, and the matching flag on
				// matToBitmap restores it.
				Utils.bitmapToMat(bitmap, workMat, true);
			} catch (Exception e) {
				Log.e(logTag, "Unable to convert bitmap to Mat");
				return null;
			}
		} else {

		// File input is loaded as three-channel BGR and then widened to RGBA like the overlay.
		workMat = Highgui.imread(config.getInputPath(),
				Highgui.CV_LOAD_IMAGE_COLOR);
		Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
		}

		// The rep value becomes the native level argument, and the native call leaves its result
		// in workMat.
		nativeApplyFilter(workMat.getNativeObjAddr(),
				filterImage.getNativeObjAddr(), config.getRep().getValue());

		// With an output path, the result is saved as BGR and the caller's bitmap comes back
		// unchanged.
		if (config.getOutputPath() != null) {

			Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(config.getOutputPath(), workMat);
			workMat.release();
		} else {

			Utils.matToBitmap(workMat, bitmap, true);
			workMat.release();
		}

		return bitmap;
	}

	@Override
	public Mat filterMat(Mat mat) {
		if (filterImage == null) {
			Mat loaded;

			if (config.getOverlayPath().startsWith("/")) {
				loaded = Highgui.imread(config.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			} else {
				loaded = Highgui.imread(
						FileUtils2.getResourcesDir(context)
								+ config.getOverlayPath(),
						Highgui.CV_LOAD_IMAGE_UNCHANGED);
			}

			if (loaded.empty()) {
				return null;
			}
			filterImage = new Mat();
			Imgproc.resize(loaded, filterImage, new Size(width, height));

			Imgproc.cvtColor(filterImage, filterImage, Imgproc.COLOR_BGRA2RGBA);
		}

		// Check input/output formats
		if (config.getInputPath() == null) {
			// Working on a clone keeps the caller's mat intact until the result is handed back.
			workMat = mat.clone();
		} else {

			workMat = Highgui.imread(config.getInputPath(),
					Highgui.CV_LOAD_IMAGE_COLOR);

		}

		if (filterImage.empty()) {

			return null;
		}

		Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGRA2RGBA);

		nativeApplyFilter(workMat.getNativeObjAddr(),
				filterImage.getNativeObjAddr(), config.getRep().getValue());

		Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
		if (config.getOutputPath() != null) {

			Highgui.imwrite(config.getOutputPath(), workMat);
			workMat.release();
			workMat = null;
		} else {

			// A fresh BGR clone replaces mat; when saving to a file, the original mat is returned
			// instead.
			mat = workMat.clone();
			workMat.release();
			workMat = null;
		}

		return mat;

	}

	@Override
	public boolean finish() {

		if (workMat != null) {
			workMat.release();
			workMat = null;
		}

		if (filterImage != null) {
			filterImage.release();
			filterImage = null;
		}

		return true;
	}

	@Override
	public boolean dispose() {

		if (workMat != null) {
			workMat.release();
			workMat = null;
		}

		if (filterImage != null) {
			filterImage.release();
			filterImage = null;
		}

		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}

		return true;

	}

	protected native void nativeApplyFilter(long inputMat, long outputMat,
			int numLevels);

	public NamedRepSetting getConfig() {
		return config;
	}

	/**
	 * A new config keeps the cached overlay; only reinitialize or reconfigure replaces it.
	 */
	public void setConfig(NamedRepSetting config) {
		this.config = config;
	}

	@Override
	public Object filterObject(Object mat) {

		return processNativeFilter(mat, config.getRep().getValue());

	}

	private Object processNativeFilter(Object obj, int c) {

		// Requires a loaded filterImage. enabled chooses the fast native routine, otherwise the
		// live one, and both modify the Mat in place.
		if (config.enabled)
			nativeApplyFilterFast(((Mat) obj).getNativeObjAddr(),
					filterImage.getNativeObjAddr(), c);
		else
			nativeApplyFilterLive(((Mat) obj).getNativeObjAddr(),
					filterImage.getNativeObjAddr(), c);

		// When unlocked, the result is copied into cachedBitmap, which is returned; when locked,
		// the Mat itself is returned.
		if (!config.locked) {

			if (cachedBitmap == null || cachedBitmap.getWidth() != width || cachedBitmap.getHeight() != height) {

				cachedBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}

			Utils.matToBitmap(((Mat) obj), cachedBitmap);

			return cachedBitmap;
		}

		return obj;
	}

	protected native void nativeApplyFilterFast(long inputMat, long outputMat,
			int numLevels);

	protected native void nativeApplyFilterLive(long inputMat, long outputMat,
			int numLevels);

	@Override
	public boolean reconfigure(int previewWidth, int previewHeight,
			FilterRep filterRep, Context context) {

		this.config = (NamedRepSetting) filterRep;
		this.width = previewWidth;
		this.height = previewHeight;
		this.context = context;

		// The overlay is reloaded every time, with no check for an empty read.
		filterImage = new Mat();

		if (config.getOverlayPath().startsWith("/")) {

			// Reading with the colour flag gives three channels, so the overlay ends as RGB rather
			// than the lazy loaders' RGBA. The swapped size pairs with the transpose: a 640 by 480
			// preview becomes 480 by 640, then 640 by 480.
			Imgproc.resize(Highgui.imread(config.getOverlayPath(),
					Highgui.CV_LOAD_IMAGE_COLOR), filterImage, new Size(height,
					width));
			Imgproc.cvtColor(filterImage, filterImage, Imgproc.COLOR_BGR2RGB);
		} else {

			Imgproc.resize(
					Highgui.imread(FileUtils2.getResourcesDir(context)
							+ config.getOverlayPath(), Highgui.CV_LOAD_IMAGE_COLOR),
					filterImage, new Size(height, width));
			Imgproc.cvtColor(filterImage, filterImage, Imgproc.COLOR_BGR2RGB);
		}

		SharedPreferences sp = context.getSharedPreferences(
				"ArtisticCameraPrefFile", Context.MODE_PRIVATE);
		// A missing key gives an empty string and so the non-back branch.
		String cameraConfig = sp.getString("Camera_Facing", "");

		if (cameraConfig.equalsIgnoreCase("back")) {
			// A transpose followed by a flip around the x-axis rotates the overlay a quarter turn
			// counterclockwise.
			Core.flip(filterImage.t(), filterImage, 0);
		} else {
			// A mirror, a transpose and another mirror reflect the overlay across its
			// anti-diagonal.
			Core.flip(filterImage, filterImage, 1);
			Core.flip(filterImage.t(), filterImage, 1);
		}

		return true;

	}

	@Override
	public void reinitialize() {

		// The next filterBitmap or filterMat call reloads the overlay from the current config.
		if (filterImage != null) {
			filterImage.release();
			filterImage = null;
		}
	}

}
