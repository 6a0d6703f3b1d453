package com.ralveno.filters.edit.channelblend;

import android.content.Context;
import android.graphics.Bitmap;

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
 * Colour Burn blend: darkens the image by the overlay, 255 - (255 - a) * 255 / b (capped at black), so dark overlay tones burn in and white leaves it as it is. The overlay image is named by settings.getOverlayPath() (absolute when it starts with "/",
 * else under the resources directory), scaled to width x height and cached until finish or
 * reinitialize. The rep's value is the strength in percent, weighted by the overlay's alpha where
 * it has one. With an input path the image is read from there instead of the bitmap or Mat; with
 * an output path the result goes to that file and the bitmap or Mat passed in is left as it was.
 */
public class ImageFilterColorBurn implements ImageEffect, FilterInitializer {
	static String LABEL = "Image Filter ColorBurn";
	Mat result = new Mat();
	String blendMode;
	Context context;
	private NamedRepSetting settings;
	Mat overlay;
	int width;
	int height;

	public ImageFilterColorBurn(int width, int height, NamedRepSetting settings, Context context) {
		blendMode = "ColorBurn";
		this.settings = settings;
		this.width = width;
		this.height = height;
		this.context = context;
	}

	public ImageFilterColorBurn() {
	}

	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		if (!loadOverlay()) {
			return null;
		}
		if (settings.getInputPath() == null) {
			result = new Mat();
			Utils.bitmapToMat(bitmap, result, true);
			Imgproc.cvtColor(result, result, Imgproc.COLOR_RGBA2BGRA);
		} else {
			result = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		}
		nativeApplyFilter(result.getNativeObjAddr(), overlay.getNativeObjAddr(), settings.getRep().getValue());
		if (settings.getOutputPath() != null) {
			Highgui.imwrite(settings.getOutputPath(), result);
		} else {
			Imgproc.cvtColor(result, result, result.channels() == 4 ? Imgproc.COLOR_BGRA2RGBA : Imgproc.COLOR_BGR2RGBA);
			Utils.matToBitmap(result, bitmap, true);
		}
		result.release();
		return bitmap;
	}

	/** image is in BGR(A) order; the result is a new BGR Mat (image itself with an output path). */
	@Override
	public Mat filterMat(Mat image) {
		if (!loadOverlay()) {
			return null;
		}
		result = settings.getInputPath() != null
				? Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR) : image.clone();
		nativeApplyFilter(result.getNativeObjAddr(), overlay.getNativeObjAddr(), settings.getRep().getValue());
		if (result.channels() == 4) {
			Imgproc.cvtColor(result, result, Imgproc.COLOR_BGRA2BGR);
		}
		if (settings.getOutputPath() != null) {
			Highgui.imwrite(settings.getOutputPath(), result);
			result.release();
			result = null;
			return image;
		}
		Mat output = result;
		result = null;
		return output;
	}

	// reads and scales the overlay (in imread's BGR(A) order) unless one is cached; false if none
	private boolean loadOverlay() {
		if (overlay == null) {
			String path = settings.getOverlayPath().startsWith("/") ? settings.getOverlayPath()
					: FileUtils2.getResourcesDir(context) + settings.getOverlayPath();
			Mat image = Highgui.imread(path, Highgui.CV_LOAD_IMAGE_UNCHANGED);
			if (image.empty()) {
				return false;
			}
			overlay = new Mat();
			Imgproc.resize(image, overlay, new Size(width, height));
			image.release();
		}
		return true;
	}

	protected native void nativeApplyFilter(long mat, long overlay, int strength);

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
		reinitialize();
		return true;
	}

	@Override
	public Object filterObject(Object obj) {
		return null;
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep fr, Context context) {
		return false;
	}

	@Override
	public void reinitialize() {
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
	}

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
