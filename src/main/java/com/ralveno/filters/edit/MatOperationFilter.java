package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.FilterRep;
import unnamed.ResultHolderFilter;

/**
 * The engines whose pixel work is one operation on a Mat (white balance, the RGB lookup, sharpness,
 * vibrance). A bitmap is changed in place. With an input path the image is read from there instead;
 * with an output path the result goes to that file and the bitmap or Mat passed in is left as it was.
 */
abstract class MatOperationFilter<S extends FilterRep> extends ResultHolderFilter {

	private final Class<S> type;
	/** The engine's setting; it names the input and output paths too. */
	S settings;

	MatOperationFilter(Class<S> type, S settings) {
		this.type = type;
		this.settings = settings;
	}

	@Override
	public boolean setup(int width, int height, FilterRep settings, Context context) {
		this.settings = type.cast(settings);
		return true;
	}

	@Override
	public boolean finish() {
		return true;
	}

	/** Changes image in place; bgr tells its colour order (B,G,R) from the bitmap's (R,G,B,A). */
	abstract void apply(Mat image, boolean bgr);

	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		Mat image = new Mat();
		if (settings.getInputPath() == null) {
			Utils.bitmapToMat(bmp, image, true);
		} else {
			image = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2RGBA);
		}
		apply(image, false);
		if (settings.getOutputPath() != null) {
			Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(settings.getOutputPath(), image);
		} else {
			Utils.matToBitmap(image, bmp, true);
		}
		image.release();
		return bmp;
	}

	/** image is in B,G,R order; the result is a new Mat (image itself with an output path). */
	@Override
	public Mat filterMat(Mat mat) {
		Mat image = settings.getInputPath() != null
				? Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR) : mat.clone();
		apply(image, true);
		if (settings.getOutputPath() != null) {
			Highgui.imwrite(settings.getOutputPath(), image);
			image.release();
			return mat;
		}
		return image;
	}
}
