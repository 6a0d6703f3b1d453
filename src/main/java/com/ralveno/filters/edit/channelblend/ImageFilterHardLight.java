/*
 * Blends an overlay image into pictures with native routines, with one still-image path and one
 * live-frame path. filterBitmap and filterMat load the overlay lazily at the stored size, blend in
 * place and return or save the result, as the other blend filters in this package do. For live
 * frames, reconfigure reloads the overlay as a three-channel RGB image, transposes and flips it
 * according to the stored camera facing, and filterObject then blends each frame with a fast or
 * live routine and may copy it into a reused bitmap. dispose also recycles that bitmap.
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

public class ImageFilterHardLight implements ImageEffect, FilterInitializer {
	static String LABEL = "Image Filter HardLight";
	Mat result = new Mat();
	String blendMode;
	Context context;
	private NamedRepSetting settings;
	Mat overlay;
	int width;
	int height;

	public ImageFilterHardLight(int width, int height,
			NamedRepSetting settings, Context context) {
		blendMode = "HardLight";
		this.settings = settings;
		this.width = width;
		this.height = height;
		this.context = context;
	}

	public ImageFilterHardLight() {
	}

	protected native void nativeApplyFilter(long matAddBitmap, long matAddMask,
			int blendMode);

	protected native void nativeApplyFilterFast(long matAddBitmap,
			long matAddMask, int blendMode);

	protected native void nativeApplyFilterLive(long matAddBitmap,
			long matAddMask, int blendMode);

	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		if (overlay == null) {
			Mat loaded;
			// A leading "/" marks an absolute path; otherwise the path is relative to the
			// resources directory of the stored context.
			if (settings.getOverlayPath().startsWith("/")) {
				loaded = Highgui.imread(settings.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			} else {
				loaded = Highgui.imread(FileUtils2.getResourcesDir(context)
								+ settings.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			}
			// On a failed read nothing is cached, so the next call tries again.
			if (loaded.empty()) {
				return null;
			}
			overlay = new Mat();
			// The still-image overlay keeps its alpha, as it is read unchanged, and is converted
			// to RGBA.
			Imgproc.resize(loaded, overlay, new Size(width, height));
			Imgproc.cvtColor(overlay, overlay, Imgproc.COLOR_BGRA2RGBA);
		}

		if (settings.getInputPath() == null) {
			if (result == null) {
				result = new Mat();
			}
			try {
				// The working Mat may be null after filterMat or finish, which is why it is
				// recreated just above.
				Utils.bitmapToMat(bitmap, result, true);
			} catch (Exception e) {
				Log.e(LABEL, "Unable to convert bitmap to Mat");
				return null;
			}
		} else {
		// An input path replaces the bitmap's pixels with the file's content as RGBA.
		result = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		Imgproc.cvtColor(result, result, Imgproc.COLOR_BGR2RGBA);
		}
		nativeApplyFilter(result.getNativeObjAddr(), overlay.getNativeObjAddr(),
				settings.getRep().getValue());
		// File output is converted back to BGR; the bitmap is returned unchanged in that case, or
		// filled with the blend otherwise.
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
			// A clone keeps the caller's Mat untouched by the in-place blend.
			result = image.clone();
		}

		if (overlay.empty()) {
			return null;
		}

		Imgproc.cvtColor(result, result, Imgproc.COLOR_BGRA2RGBA);
		nativeApplyFilter(result.getNativeObjAddr(), overlay.getNativeObjAddr(),
				settings.getRep().getValue());
		// The caller's own Mat comes back when output goes to a file; otherwise a clone of the
		// blend is returned.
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
	public boolean dispose() {
		// Besides the Mats, the bitmap filled by filterObject is recycled so its pixel memory is
		// freed.
		if (result != null) {
			result.release();
			result = null;
		}
		if (overlay != null) {
			overlay.release();
			overlay = null;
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
	 * Reused by filterObject across frames and recreated only when its size no longer matches
	 * width and height.
	 */
	Bitmap cachedBitmap = null;

	@Override
	public Object filterObject(Object mat) {

		// The frame must be a Mat, and overlay must already exist from reconfigure or an earlier
		// filter call, because it is used here without a load.
		int mode = settings.getRep().getValue();
		// The enabled flag picks the fast native routine; otherwise the live one runs, both
		// writing into the frame.
		if (settings.enabled) {
			nativeApplyFilterFast(((Mat) mat).getNativeObjAddr(),
					overlay.getNativeObjAddr(), mode);
		} else {
			nativeApplyFilterLive(((Mat) mat).getNativeObjAddr(),
					overlay.getNativeObjAddr(), mode);
		}

		Object result = mat;
		// With locked false the blended frame is copied into the cached bitmap and that bitmap is
		// returned; with locked true the Mat itself is returned.
		if (settings.locked == false) {
			// For example, after reconfigure to 640 by 480 a cached 480 by 640 bitmap is replaced
			// by a new 640 by 480 ARGB_8888 one.
			if (cachedBitmap == null || cachedBitmap.getWidth() != width || cachedBitmap.getHeight() != height) {
				cachedBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}
			Utils.matToBitmap((Mat) mat, cachedBitmap);
			result = cachedBitmap;
		}
		return result;
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep fr,
			Context context) {
		// Unlike setup, this loads the overlay at once and returns true.
		this.settings = (NamedRepSetting) fr;
		this.width = width;
		this.height = height;
		this.context = context;
		if (overlay != null) {
			overlay.release();
		}
		overlay = new Mat();
		// The read is resized to height columns by width rows, so the single transpose in either
		// branch below yields width columns by height rows: 640 by 480 is read as 480 columns by
		// 640 rows and ends as 640 columns by 480 rows.
		if (settings.getOverlayPath().startsWith("/")) {
			Imgproc.resize(Highgui.imread(settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_COLOR), overlay,
					new Size(this.height, this.width));
			Imgproc.cvtColor(overlay, overlay, Imgproc.COLOR_BGR2RGB);
		} else {
			Imgproc.resize(
					Highgui.imread(FileUtils2.getResourcesDir(context)
							+ settings.getOverlayPath(), Highgui.CV_LOAD_IMAGE_COLOR), overlay, new Size(
							this.height, this.width));
			Imgproc.cvtColor(overlay, overlay, Imgproc.COLOR_BGR2RGB);
		}
		// The camera facing is read from private shared preferences; a missing value gives the
		// empty string and so takes the non-back branch.
		final SharedPreferences prefs = context.getSharedPreferences(
				"ArtisticCameraPrefFile", Context.MODE_PRIVATE);
		String cameraState = prefs.getString("Camera_Facing", "");
		// rotate the overlay to match the orientation of the active camera
		if (cameraState.equalsIgnoreCase("back")) {
			Core.flip(overlay.t(), overlay, 0);
		} else {
			// For any facing other than "back", a horizontal flip before and after the transpose
			// yields a different orientation from the back-camera branch.
			Core.flip(overlay, overlay, 1);
			Core.flip(overlay.t(), overlay, 1);
		}
		return true;
	}

	@Override
	public void reinitialize() {
		// Only the overlay is released; the cached bitmap is left for reuse.
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
	}

}
