package com.ralveno.filters.edit;


import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

import unnamed.BasicSetting;

/**
 * Filter for {@link BasicSetting} "AWB": automatic white balance by the grey-world rule. Each colour
 * channel is scaled so that its mean over the image equals the mean of all three, which takes a
 * colour cast out (alpha is kept). The bitmap is changed in place. With an input path the image is
 * read from there instead; with an output path the result goes to that file and the bitmap or Mat
 * passed in is left as it was.
 */
public class ImageFilterAWB extends MatOperationFilter<BasicSetting> {

	public ImageFilterAWB() {
		super(BasicSetting.class, null);
	}

	public ImageFilterAWB(int width, int height, BasicSetting settings) {
		super(BasicSetting.class, settings);
	}

	// scales the first three channels (in either colour order) to a common mean, in place
	@Override
	void apply(Mat image, boolean bgr) {
		double[] mean = Core.mean(image).val;
		double grey = (mean[0] + mean[1] + mean[2]) / 3;
		double[] gain = {1, 1, 1, 1};
		for (int c = 0; c < 3; c++) {
			gain[c] = mean[c] > 0 ? grey / mean[c] : 1;
		}
		Core.multiply(image, new Scalar(gain), image);
	}
}
