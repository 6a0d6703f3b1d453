package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.FilterRep;
import unnamed.RepWrapSetting;
import unnamed.ResultHolderFilter;

/**
 * Filter for {@link RepWrapSetting} "Sharpness": an unsharp mask. The rep's value is the amount in
 * percent: the image plus amount/100 times its difference from a Gaussian-blurred copy (sigma
 * scaled with the image, 1.5 px at 800 px wide), so edges gain contrast; a negative amount
 * softens. The bitmap is changed in place. With an input path the image is read from there
 * instead; with an output path the result goes to that file and the bitmap or Mat passed in is
 * left as it was.
 */
public class ImageFilterSharpness extends ResultHolderFilter {

	int width;
	int height;
	private RepWrapSetting settings;
	Context context;

	public ImageFilterSharpness() {
	}

	public ImageFilterSharpness(int width, int height, RepWrapSetting settings, Context context) {
		this.width = width;
		this.height = height;
		this.settings = settings;
		this.context = context;
	}

	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		Mat image = new Mat();
		if (settings.getInputPath() == null) {
			Utils.bitmapToMat(bmp, image, true);
		} else {
			image = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2RGBA);
		}
		sharpen(image);
		if (settings.getOutputPath() != null) {
			Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(settings.getOutputPath(), image);
		} else {
			Utils.matToBitmap(image, bmp);
		}
		image.release();
		return bmp;
	}

	/** The result is a new Mat (mat itself with an output path). */
	@Override
	public Mat filterMat(Mat mat) {
		Mat image = settings.getInputPath() != null
				? Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR) : mat.clone();
		sharpen(image);
		if (settings.getOutputPath() != null) {
			Highgui.imwrite(settings.getOutputPath(), image);
			image.release();
			return mat;
		}
		return image;
	}

	@Override
	public boolean setup(int width, int height, FilterRep settings, Context context) {
		this.width = width;
		this.height = height;
		this.settings = (RepWrapSetting) settings;
		this.context = context;
		return true;
	}

	@Override
	public boolean finish() {
		return true;
	}

	// image + amount * (image - blurred), in place
	private void sharpen(Mat image) {
		double amount = settings.getRep().getValue() / 100.0;
		Mat blurred = new Mat();
		Imgproc.GaussianBlur(image, blurred, new Size(0, 0), Math.max(1.0, image.cols() * 1.5 / 800));
		Core.addWeighted(image, 1 + amount, blurred, -amount, 0, image);
		blurred.release();
	}

	public RepWrapSetting getSettings() {
		return settings;
	}

	public void setSettings(RepWrapSetting settings) {
		this.settings = settings;
	}
}
