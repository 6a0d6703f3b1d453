package com.ralveno.filters.edit;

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
abstract class MatOperationFilter extends ResultHolderFilter {

	/** The setting that names the input and output paths. */
	abstract FilterRep paths();

	/** Changes image in place; bgr tells its colour order (B,G,R) from the bitmap's (R,G,B,A). */
	abstract void apply(Mat image, boolean bgr);

	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		Mat image = new Mat();
		if (paths().getInputPath() == null) {
			Utils.bitmapToMat(bmp, image, true);
		} else {
			image = Highgui.imread(paths().getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2RGBA);
		}
		apply(image, false);
		if (paths().getOutputPath() != null) {
			Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(paths().getOutputPath(), image);
		} else {
			Utils.matToBitmap(image, bmp);
		}
		image.release();
		return bmp;
	}

	/** image is in B,G,R order; the result is a new Mat (image itself with an output path). */
	@Override
	public Mat filterMat(Mat mat) {
		Mat image = paths().getInputPath() != null
				? Highgui.imread(paths().getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR) : mat.clone();
		apply(image, true);
		if (paths().getOutputPath() != null) {
			Highgui.imwrite(paths().getOutputPath(), image);
			image.release();
			return mat;
		}
		return image;
	}
}
