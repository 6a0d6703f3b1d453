package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.BasicSetting;
import unnamed.FilterRep;
import unnamed.ResultHolderFilter;

/**
 * Filter for {@link BasicSetting} "AWB": automatic white balance by the grey-world rule. Each colour
 * channel is scaled so that its mean over the image equals the mean of all three, which takes a
 * colour cast out (alpha is kept). The bitmap is changed in place. With an input path the image is
 * read from there instead; with an output path the result goes to that file and the bitmap or Mat
 * passed in is left as it was.
 */
public class ImageFilterAWB extends ResultHolderFilter {

	int width;
	int height;
	private BasicSetting settings;

	public ImageFilterAWB() {
	}

	public ImageFilterAWB(int width, int height, BasicSetting settings) {
		this.width = width;
		this.height = height;
		this.settings = settings;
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
		balance(image);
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
		balance(image);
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
		this.settings = (BasicSetting) settings;
		return true;
	}

	@Override
	public boolean finish() {
		return true;
	}

	// scales the first three channels (in either colour order) to a common mean, in place
	private void balance(Mat image) {
		double[] mean = Core.mean(image).val;
		double grey = (mean[0] + mean[1] + mean[2]) / 3;
		double[] gain = {1, 1, 1, 1};
		for (int c = 0; c < 3; c++) {
			gain[c] = mean[c] > 0 ? grey / mean[c] : 1;
		}
		Core.multiply(image, new Scalar(gain), image);
	}

	public BasicSetting getSettings() {
		return settings;
	}

	public void setSettings(BasicSetting settings) {
		this.settings = settings;
	}
}
