package com.ralveno.filters.edit;

import android.content.Context;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

import unnamed.FilterRep;
import unnamed.IntArraySetting;

/**
 * Filter for {@link IntArraySetting}: maps every pixel through the setting's 768-entry lookup
 * table, 256 entries for red, then green, then blue (values clamped to 0..255; alpha is kept). The
 * bitmap is changed in place. With an input path the image is read from there instead; with an
 * output path the result goes to that file and the bitmap or Mat passed in is left as it was.
 */
public class ImageFilterBin extends MatOperationFilter<IntArraySetting> {

	public ImageFilterBin() {
		super(IntArraySetting.class, null);
	}

	public ImageFilterBin(int width, int height, IntArraySetting settings) {
		super(IntArraySetting.class, settings);
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep settings, Context context) {
		return setup(width, height, settings, context);
	}

	// maps the colour channels of image (RGB(A), or BGR(A) when bgr) through the table, in place
	@Override
	void apply(Mat image, boolean bgr) {
		int[] values = settings.getValues();
		int channels = image.channels();
		byte[] table = new byte[256 * channels];
		for (int i = 0; i < 256; i++) {
			for (int c = 0; c < channels; c++) {
				int block = c < 3 ? (bgr ? 2 - c : c) : -1;
				int v = block < 0 ? i : values[block * 256 + i];
				table[i * channels + c] = (byte) Math.max(0, Math.min(255, v));
			}
		}
		Mat lut = new Mat(1, 256, CvType.makeType(CvType.CV_8U, channels));
		lut.put(0, 0, table);
		Core.LUT(image, lut, image);
		lut.release();
	}
}
