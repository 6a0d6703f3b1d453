/*
 * Applies a screen blend of frames with an overlay image through native methods, with the config's
 * rep value as the blend level. The overlay lives in filterImage. It is read on demand by
 * filterBitmap or filterMat, or at once by reconfigure, and released by finish, dispose or
 * reinitialize. Config, size and context must come from setup, reconfigure or the four-argument
 * constructor before filtering. filterBitmap and filterMat can use input and output file paths,
 * while filterObject blends a live Mat in place and needs the overlay loaded beforehand.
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
 * Screen blend of frames with the overlay image named by the overlay path, computed natively. The overlay
 * stays cached in filterImage until finish, dispose or reinitialize. reconfigure reloads it each
 * time.
 */
public class ImageFilterScreen implements ImageEffect, FilterInitializer {
	static String logTag = "Image Filter Screen";
	/**
	 * Scratch frame matrix; filterMat and finish null it, and filterBitmap recreates it when null.
	 */
	Mat workMat = new Mat();
	/**
	 * Reused result bitmap for filterObject, reallocated only when width or height changes.
	 */
	Bitmap cachedBitmap = null;
	private NamedRepSetting config;
	/**
	 * Overlay in RGBA order at frame size; null until it is loaded.
	 */
	Mat filterImage;
	int width, height;
	String filterName;
	Context context;

	public ImageFilterScreen(int previewWidth, int previewHeight, NamedRepSetting config, Context context) {
		
		this.filterName = "Screen";
		this.config = config;
		this.width = previewWidth;
		this.height = previewHeight;
		this.context = context;
	}

	/**
	 * Nothing is set here, so setup or reconfigure must run before filtering.
	 */
	public ImageFilterScreen() {
	}

	@Override
	public boolean setup(int width, int height, FilterRep config, Context con) {
		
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

			// The read result replaces the new Mat just created; a leading slash means an absolute
			// path, and other paths go under the directory from FileUtils2.getResourcesDir.
			if (config.getOverlayPath().startsWith("/")) {
				filterImage = Highgui.imread(config.getOverlayPath(),
						Highgui.CV_LOAD_IMAGE_UNCHANGED);
			} else {
				filterImage = Highgui.imread(
						FileUtils2.getResourcesDir(context)
								+ config.getOverlayPath(),
						Highgui.CV_LOAD_IMAGE_UNCHANGED);
			}

			// Setting null on a failed read makes the next call try again.
			if (filterImage.empty()) {
				filterImage = null;
				return null;
			}
			// Resizing in place, then swapping BGRA to RGBA, gives an overlay shaped and ordered
			// like bitmap frames.
			Imgproc.resize(filterImage, filterImage, new Size(width, height));

			Imgproc.cvtColor(filterImage, filterImage, Imgproc.COLOR_BGRA2RGBA);
		}

		// Check input/output formats
		if (config.getInputPath() == null) {
			try {
				// workMat may be null after filterMat or finish, so it is recreated before
				// conversion; the true flag undoes premultiplied alpha.
				if (workMat == null) workMat = new Mat();
				Utils.bitmapToMat(bitmap, workMat, true);
			} catch (Exception e) {
				Log.e(logTag, "Unable to convert bitmap to Mat");
				return null;
			}
		} else {

		// File input comes in as three-channel BGR and is widened to RGBA to match the overlay.
		workMat = Highgui.imread(config.getInputPath(),
				Highgui.CV_LOAD_IMAGE_COLOR);
		Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
		}

		// The rep value is passed as the native level, and the blended result lands in workMat.
		nativeApplyFilter(workMat.getNativeObjAddr(),
				filterImage.getNativeObjAddr(), config.getRep().getValue());

		// With an output path, the BGR result is written out and the passed bitmap returns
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
			// The clone protects the caller's mat until the result replaces it.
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

			// The caller receives a new BGR clone; when an output path is set, the original mat
			// comes back instead.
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
	 * Changing config leaves filterImage cached; only reinitialize or reconfigure replaces it.
	 */
	public void setConfig(NamedRepSetting config) {
		this.config = config;
	}

	@Override
	public Object filterObject(Object mat) {

		return processNativeFilter(mat, config.getRep().getValue());

	}

	private Object processNativeFilter(Object obj, int c) {

		// Logs on every frame.
		Log.i("ScreenLive", "................called.........");
		// filterImage must be loaded first. enabled selects the fast native routine and otherwise
		// the live one; each writes into the Mat in place.
		if (config.enabled)
			nativeApplyFilterFast(((Mat) obj).getNativeObjAddr(),
					filterImage.getNativeObjAddr(), c);
		else
			nativeApplyFilterLive(((Mat) obj).getNativeObjAddr(),
					filterImage.getNativeObjAddr(), c);

		// When unlocked, the frame is converted into cachedBitmap and returned; when locked, the
		// Mat is returned as is.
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

		// This path reloads the overlay unconditionally and skips any empty-read check.
		filterImage = new Mat();

		if (config.getOverlayPath().startsWith("/")) {

			// The colour flag yields three channels, so the overlay ends as RGB instead of RGBA.
			// The swapped size is undone by the transpose: a 640 by 480 preview goes to 480 by
			// 640, then back to 640 by 480.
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
		// An absent key returns an empty string, which selects the non-back branch.
		String cameraConfig = sp.getString("Camera_Facing", "");

		if (cameraConfig.equalsIgnoreCase("back")) {
			// A transpose and then a flip around the x-axis turn the overlay a quarter turn
			// counterclockwise.
			Core.flip(filterImage.t(), filterImage, 0);
		} else {
			// Mirroring, transposing and mirroring again reflect the overlay across its
			// anti-diagonal.
			Core.flip(filterImage, filterImage, 1);
			Core.flip(filterImage.t(), filterImage, 1);
		}

		return true;

	}

	@Override
	public void reinitialize() {

		// The next filterBitmap or filterMat call reads the overlay again from the current path.
		if (filterImage != null) {
			filterImage.release();
			filterImage = null;
		}
	}

}
