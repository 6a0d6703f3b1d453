package com.ralveno.filters.edit;


import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import unnamed.RepCarrierSetting;

/**
 * Filter for {@link RepCarrierSetting} "Vibrance": raises the saturation of muted colours more than
 * that of vivid ones. The rep's value is the amount in percent; saturation s (0..255) becomes
 * s + amount/100 * s * (255 - s) / 255, so greys and fully saturated colours stay as they are and a
 * negative amount mutes. Alpha is kept. The bitmap is changed in place. With an input path the
 * image is read from there instead; with an output path the result goes to that file and the
 * bitmap or Mat passed in is left as it was.
 */
public class ImageFilterVibrance extends MatOperationFilter<RepCarrierSetting> {

	public ImageFilterVibrance() {
		super(RepCarrierSetting.class, null);
	}

	public ImageFilterVibrance(int width, int height, RepCarrierSetting settings) {
		super(RepCarrierSetting.class, settings);
	}

	// maps the saturation of image (RGB(A), or BGR(A) when bgr) through the vibrance curve, in place
	@Override
	void apply(Mat image, boolean bgr) {
		double amount = settings.getRep().getValue() / 100.0;
		byte[] curve = new byte[256];
		for (int s = 0; s < 256; s++) {
			curve[s] = (byte) Math.max(0, Math.min(255, Math.round(s + amount * s * (255 - s) / 255)));
		}
		Mat lut = new Mat(1, 256, CvType.CV_8UC1);
		lut.put(0, 0, curve);
		Mat alpha = null, hsv = new Mat(), saturation = new Mat();
		if (image.channels() == 4) {
			alpha = new Mat();
			Core.extractChannel(image, alpha, 3);
			Imgproc.cvtColor(image, hsv, bgr ? Imgproc.COLOR_BGRA2BGR : Imgproc.COLOR_RGBA2RGB);
		} else {
			image.copyTo(hsv);
		}
		Imgproc.cvtColor(hsv, hsv, bgr ? Imgproc.COLOR_BGR2HSV_FULL : Imgproc.COLOR_RGB2HSV_FULL);
		Core.extractChannel(hsv, saturation, 1);
		Core.LUT(saturation, lut, saturation);
		Core.insertChannel(saturation, hsv, 1);
		Imgproc.cvtColor(hsv, hsv, bgr ? Imgproc.COLOR_HSV2BGR_FULL : Imgproc.COLOR_HSV2RGB_FULL);
		if (alpha != null) {
			Imgproc.cvtColor(hsv, image, bgr ? Imgproc.COLOR_BGR2BGRA : Imgproc.COLOR_RGB2RGBA);
			Core.insertChannel(alpha, image, 3);
			alpha.release();
		} else {
			hsv.copyTo(image);
		}
		lut.release();
		hsv.release();
		saturation.release();
	}
}
