/*
 * Applies an overlay blend between frames and a second image through native methods, with the
 * config's rep value as the level. The overlay is loaded lazily by filterBitmap or filterMat, or
 * at once by reconfigure, and cached in filterImage. That cache lasts until finish, dispose or
 * reinitialize releases it. Config, size and context must be set by setup, reconfigure or the
 * four-argument constructor before filtering. filterObject changes a live Mat in place and needs
 * the overlay already loaded, while the other two filters can redirect input and output to files.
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
 * Overlay blend of frames with the image named by the overlay path, done in native code. The overlay is
 * cached in filterImage until finish, dispose or reinitialize. reconfigure always reloads it.
 */
public class ImageFilterOverlay implements ImageEffect, FilterInitializer {
	static String logTag = "Image Filter Overlay";
	/**
	 * Per-frame scratch matrix; filterMat and finish null it, and filterBitmap makes a new one
	 * when it is null.
	 */
	Mat workMat = new Mat();
	/**
	 * Bitmap reused by filterObject across frames, rebuilt only when its size differs from width
	 * and height.
	 */
	Bitmap cachedBitmap = null;
	private NamedRepSetting config;
	/**
	 * Overlay at frame size; null means it is not loaded yet.
	 */
	Mat filterImage;
	int width, height;
	String filterName;
	Context context;

	public ImageFilterOverlay(int previewWidth, int previewHeight, NamedRepSetting config, Context context) {
		
		this.filterName = "Overlay";
		this.config = config;
		this.width = previewWidth;
		this.height = previewHeight;
		this.context = context;
	}

	/**
	 * Leaves config null; setup or reconfigure has to run before any filter method.
	 */
	public ImageFilterOverlay() {
	}

	@Override
	public boolean setup(int width, int height, FilterRep config, Context con) {
		
		this.filterName = "Overlay";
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
			// A leading slash marks a path used as is; other paths are joined to the directory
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

			// Resetting to null on an unreadable overlay makes the next call retry the load
			// instead of keeping an empty matrix.
			if (overlay.empty()) {
				filterImage = null;
				return null;
			}
			Imgproc.resize(overlay, filterImage, new Size(width, height));

			// The overlay is read unchanged as BGRA and swapped to RGBA, the order that bitmap
			// frames arrive in.
			Imgproc.cvtColor(filterImage, filterImage, Imgproc.COLOR_BGRA2RGBA);
		}

		// Check input/output formats
		if (config.getInputPath() == null) {
			if (workMat == null) {
				workMat = new Mat();
			}
			try {
				// Passing true undoes premultiplied alpha here; matToBitmap with true below
				// applies it again.
				Utils.bitmapToMat(bitmap, workMat, true);
			} catch (Exception e) {
				Log.e(logTag, "Unable to convert bitmap to Mat");
				return null;
			}
		} else {

		// A file input comes in as three-channel BGR and is widened to RGBA to match the overlay.
		workMat = Highgui.imread(config.getInputPath(),
				Highgui.CV_LOAD_IMAGE_COLOR);
		Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
		}

		// The rep value is the native level argument; the result is written back into workMat.
		nativeApplyFilter(workMat.getNativeObjAddr(),
				filterImage.getNativeObjAddr(), config.getRep().getValue());

		// With an output path, the BGR result goes to the file and the passed bitmap is returned
		// without changes.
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
			// The clone lets the caller's mat stay as it was until the result replaces it.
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

			// The caller gets a new BGR clone; with an output path set, the untouched input mat is
			// returned instead.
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
			// The matrix is released but the field keeps the emptied object.
			workMat.release();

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
	 * Swapping config does not touch filterImage; the cached overlay stays until reinitialize or
	 * reconfigure.
	 */
	public void setConfig(NamedRepSetting config) {
		this.config = config;
	}

	@Override
	public Object filterObject(Object mat) {

		return processNativeFilter(mat, config.getRep().getValue());

	}

	private Object processNativeFilter(Object obj, int c) {

		// filterImage must be loaded before this runs. enabled selects the fast native routine and
		// otherwise the live one; both write into the Mat in place.
		if (config.enabled)
			nativeApplyFilterFast(((Mat) obj).getNativeObjAddr(),
					filterImage.getNativeObjAddr(), c);
		else
			nativeApplyFilterLive(((Mat) obj).getNativeObjAddr(),
					filterImage.getNativeObjAddr(), c);

		// When unlocked, the frame is converted into cachedBitmap and returned; when locked, the
		// same Mat object is returned.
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

		// This path always reloads the overlay, even when one is cached, and does not check for an
		// empty read.
		filterImage = new Mat();

		if (config.getOverlayPath().startsWith("/")) {

			// The overlay is read as three-channel BGR and ends as RGB, unlike the four-channel
			// RGBA the lazy loaders produce. The swapped size undoes the transpose below: for a
			// 640 by 480 preview, 480 by 640 becomes 640 by 480.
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
		// The default empty string, used when the key is missing, falls into the non-back branch.
		String cameraConfig = sp.getString("Camera_Facing", "");

		if (cameraConfig.equalsIgnoreCase("back")) {
			// Transposing and then flipping around the x-axis gives a quarter turn
			// counterclockwise.
			Core.flip(filterImage.t(), filterImage, 0);
		} else {
			// A mirror, a transpose and a second mirror reflect the overlay across its
			// anti-diagonal.
			Core.flip(filterImage, filterImage, 1);
			Core.flip(filterImage.t(), filterImage, 1);
		}

		return true;

	}

	@Override
	public void reinitialize() {

		// Dropping the overlay makes the next filterBitmap or filterMat read it again from the
		// current overlay path.
		if (filterImage != null) {
			filterImage.release();
			filterImage = null;
		}
	}

}
