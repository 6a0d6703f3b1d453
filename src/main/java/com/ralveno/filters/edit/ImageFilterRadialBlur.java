/*
 * Applies a native radial blur centred at an offset given as fractions of the configured width and
 * height. The channel handling follows the linear blur: bitmap input stays RGBA, file input stays
 * BGR, and conversion happens only at output. finish releases the working Mat. filterMat returns
 * null, and filterObject only converts the frame.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.Displacement;
import unnamed.FilterRep;
import unnamed.ImageConverter;
import unnamed.ResultHolderFilter;

public class ImageFilterRadialBlur extends ResultHolderFilter{

	private int width;
	private int height;
	private Displacement settings;
	/**
	 * Hides the inherited resultMat, so filterObject names super.resultMat.
	 */
	private Mat resultMat = new Mat();
	private String name;
	private String tag = "ImageFilterRadialBlur";
	
	public ImageFilterRadialBlur() {
		setName("Radial Blur");
	}
	
	public ImageFilterRadialBlur(int width,int height, Displacement settings) {
		this.setSettings(settings);
		this.width = width;
		this.height = height;
		setName("Radial Blur");
	}

	protected native void nativeApplyFilter(long matAddrInput, int xOffset, int yOffset, int channels, int size, int passes, int shape);
	
	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		if (this.settings.getInputPath() == null) {
			try {
				Utils.bitmapToMat(bmp, this.resultMat, true);
			} catch (Exception e) {
				Log.e(this.tag,"Unable to convert bitmap to Mat");
				bmp = null;
				return bmp;
			}
		} else
		this.resultMat = Highgui.imread(this.settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		// Offsets come from the configured size, not the loaded image. For example, offsetX 0.5
		// with width 800 gives 400, and the int cast truncates, so 0.333 x 1000 gives 333.
		int xOffset = (int)(this.settings.getOffsetX() * this.width);
		int yOffset = (int)(this.settings.getOffsetY() * this.height);
		
		// Argument mapping: target value as channels, source value as size, quality as passes,
		// tile mode as shape.
		nativeApplyFilter(this.resultMat.getNativeObjAddr(), 
						  xOffset, 
						  yOffset,
						  this.settings.getTarget().getValue(),
						  this.settings.getSource().getValue(),
						  this.settings.getQuality(),
						  this.settings.getTileMode());
		if (this.settings.getOutputPath() != null) {
			if (this.settings.getInputPath() == null)
				Imgproc.cvtColor(this.resultMat, this.resultMat, Imgproc.COLOR_RGBA2BGRA);
			Highgui.imwrite(this.settings.getOutputPath(), this.resultMat);
			this.resultMat.release();
		} else {
			// From the input path, imread gives B,G,R. Treating that as RGB and converting to BGRA
			// yields R,G,B,A in memory, the order the bitmap expects.
			if (this.settings.getInputPath() != null)
				Imgproc.cvtColor(this.resultMat, this.resultMat, Imgproc.COLOR_RGB2BGRA);
			Utils.matToBitmap(this.resultMat, bmp, true);
			this.resultMat.release();
		}

		return bmp;

	}

	@Override
	public boolean finish() {
		// Releases the working Mat left from the last filterBitmap call.
		if (this.resultMat!=null){
			this.resultMat.release();
		}
		return true;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	@Override
	public Mat filterMat(Mat mat) {
		return null;
	}

	@Override
	public boolean dispose() {
		return super.dispose();
	}

	@Override
	public boolean setup(int width, int height, FilterRep settings, Context context) {
		this.setSettings((Displacement)settings);
		this.width = width;
		this.height = height;
		setName("Radial Blur");
		
		return true;
	}

	public Displacement getSettings() {
		return settings;
	}
	
	public void setSettings(Displacement settings) {
		this.settings = settings;
	}

	@Override
	public Object filterObject(Object framedata) {
		// The converted frame is not blurred, and null is returned.
		ImageConverter.convertFrame(this.settings, this.width, this.height, this.resultBitmap, super.resultMat, framedata);
		return null;
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep settings, Context context) {
		return false;
	}

}
