/*
 * Applies a brightness curve to bitmaps and Mats. It builds an integer lookup table from the
 * RepSetting's value and hands it, named "bin", to ImageFilterBin, which does the pixel work. The
 * table is rebuilt from the current setting on each filterBitmap or filterMat call, so the
 * constructor or setup must have supplied settings first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterBin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.core.Mat;

public class BrightnessFilter2 extends ResultHolderFilter {

	static String filterName = "ImageFilterBrightness";
	private int[] lookupTable = new int[768];
	private RepSetting settings;
	String displayName = "Brightness";
	int width;
	int height;

	public BrightnessFilter2() {

	}

	public BrightnessFilter2(int width, int height, RepSetting rep) {
		this.settings = rep;
		this.width = width;
		this.height = height;
		lookupTable = buildLookupTable(rep);
	}

	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		// The table is rebuilt per call so a changed brightness value applies at once. Only this
		// bitmap path passes the output path on.
		lookupTable = buildLookupTable(settings);
		IntArraySetting s = new IntArraySetting("bin", lookupTable);
		if(settings.getOutputPath() != null) {
			s.setOutputPath(settings.getOutputPath());
		}
		return new ImageFilterBin(bitmap.getWidth(), bitmap.getHeight(), s).filterBitmap(bitmap);
	}

	/**
	 * The filter is sized from the frame's own columns and rows rather than the width and height
	 * stored at setup.
	 */
	@Override
	public Mat filterMat(Mat matFrame) {
		lookupTable = buildLookupTable(settings);
		return new ImageFilterBin(matFrame.cols(), matFrame.rows(), new IntArraySetting("bin", lookupTable)).filterMat(matFrame);
	}

	@Override
	public boolean setup(int width2, int height2, FilterRep setting,
			Context ctx) {
		this.displayName = "Brightness";
		settings = (RepSetting)setting;
		this.width = width2;
		this.height = height2;
		lookupTable = buildLookupTable(settings);
		return true;
	}

	@Override
	public boolean finish() {
		return false;
	}

	@Override
	public boolean dispose() {
		return super.dispose();
	}

	public RepSetting getSettings() {
		return settings;
	}

	public void setSettings(RepSetting settings) {
		this.settings = settings;
	}

	// builds a brightness curve for one channel and repeats it for the other channels
	private int[] buildLookupTable(RepSetting setting) {
		// The slope is the tangent of an angle that shrinks from 45 degrees as the value's
		// magnitude grows, and positive values also lift the line toward 255. Value 0 gives the
		// identity. For 50 the angle is 2250/100, truncated to 22, so tan is about 0.404 and the
		// offset about 152: input 0 maps to 151 and the top of the range lands near 255. For -50
		// the offset stays 0 and input 255 maps to 103.
		int pBrightness = setting.getRep().getValue();
		float totalPixels = 255;

		int angle = 45 * (100 - Math.abs(pBrightness)) / 100;
		double angleInRadians = 3.141592653589793 * angle / 180;

		double tan = Math.tan(angleInRadians);
		float p2 = 0;
		if (pBrightness > 0) {
			p2 = (float) (totalPixels - totalPixels * tan);
		}

		List<Integer> chanelBrightnessFunction = new ArrayList<Integer>();

		for (int i = 0; i < 256; i++) {
			int fluxVector = (int) (i * tan + p2);
			chanelBrightnessFunction.add(ImageConverter.clamp(fluxVector));
		}
		// Appending the list to itself twice yields four copies, 1024 entries in all.
		chanelBrightnessFunction.addAll(chanelBrightnessFunction);
		chanelBrightnessFunction.addAll(chanelBrightnessFunction);
		return ArrayUtils.toPrimitive(chanelBrightnessFunction.toArray(new Integer[0]));
	}

	@Override
	public Object filterObject(Object frame) {
		ImageConverter.convertFrame(settings, width, height,
				this.resultBitmap, this.resultMat, frame);
		return null;
	}

	@Override
	public boolean reconfigure(int width2, int height2, FilterRep setting,
			Context ctx) {
		return false;
	}
}
