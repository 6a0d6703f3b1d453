package com.ralveno.filters.edit;

import android.content.Context;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import unnamed.RepWrapSetting;

/**
 * Filter for {@link RepWrapSetting} "Sharpness": an unsharp mask. The rep's value is the amount in
 * percent: the image plus amount/100 times its difference from a Gaussian-blurred copy (sigma
 * scaled with the image, 1.5 px at 800 px wide), so edges gain contrast; a negative amount
 * softens. The bitmap is changed in place. With an input path the image is read from there
 * instead; with an output path the result goes to that file and the bitmap or Mat passed in is
 * left as it was.
 */
public class ImageFilterSharpness extends MatOperationFilter<RepWrapSetting> {

	public ImageFilterSharpness() {
		super(RepWrapSetting.class, null);
	}

	public ImageFilterSharpness(int width, int height, RepWrapSetting settings, Context context) {
		super(RepWrapSetting.class, settings);
	}

	// image + amount * (image - blurred), in place
	@Override
	void apply(Mat image, boolean bgr) {
		double amount = settings.getRep().getValue() / 100.0;
		Mat blurred = new Mat();
		Imgproc.GaussianBlur(image, blurred, new Size(0, 0), Math.max(1.0, image.cols() * 1.5 / 800));
		Core.addWeighted(image, 1 + amount, blurred, -amount, 0, image);
		blurred.release();
	}
}
