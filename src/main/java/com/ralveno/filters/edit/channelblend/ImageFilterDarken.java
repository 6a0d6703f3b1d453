package com.ralveno.filters.edit.channelblend;

import android.content.Context;

import unnamed.NamedRepSetting;

/**
 * Darken blend: each channel keeps the darker of the image and the overlay. The overlay, the
 * strength and the input and output paths work as in ImageFilterColorBurn, whose pipeline this
 * blend runs with its own native.
 */
public class ImageFilterDarken extends ImageFilterColorBurn {
	static String LABEL = "Image Filter Darken";

	public ImageFilterDarken(int width, int height, NamedRepSetting settings, Context context) {
		super(width, height, settings, context);
		blendMode = "Darken";
	}

	public ImageFilterDarken() {
	}

	@Override
	protected native void nativeApplyFilter(long mat, long overlay, int strength);
}
