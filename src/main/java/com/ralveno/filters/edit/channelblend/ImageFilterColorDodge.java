package com.ralveno.filters.edit.channelblend;

import android.content.Context;

import unnamed.NamedRepSetting;

/**
 * Colour Dodge blend: brightens the image by the overlay, a * 255 / (255 - b) (capped at white), so light
 * overlay tones dodge and black leaves it as it is. The overlay, the strength and the input and
 * output paths work as in ImageFilterColorBurn, whose pipeline this blend runs with its own native.
 */
public class ImageFilterColorDodge extends ImageFilterColorBurn {
	static String LABEL = "Image Filter ColorDodge";

	public ImageFilterColorDodge(int width, int height, NamedRepSetting settings, Context context) {
		super(width, height, settings, context);
		blendMode = "ColorDodge";
	}

	public ImageFilterColorDodge() {
	}

	@Override
	protected native void nativeApplyFilter(long mat, long overlay, int strength);
}
