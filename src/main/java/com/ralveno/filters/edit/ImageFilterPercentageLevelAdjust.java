/*
 * Runs a native level adjustment with two channel percentages, taken from the first and second rep
 * values and scaled to fractions. Input comes from the bitmap, converted from RGBA to BGR, or from
 * the input path file. The result goes to the output path, or back into the bitmap after
 * conversion to RGBA. filterMat adjusts in place, finish releases the working Mat, and
 * filterObject only converts the frame and returns null.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.DualRepSetting;
import unnamed.FilterRep;
import unnamed.ImageConverter;
import unnamed.ResultHolderFilter;

public class ImageFilterPercentageLevelAdjust extends ResultHolderFilter{
	private int width;
	private int height;
	private DualRepSetting settings;
	/**
	 * Working Mat; replaced by imread when an input path is set and released after each pass.
	 */
	private Mat resultMat6 = new Mat();
	private String name;
	private final String tag = "ImageFilterPercentageLevel";
	
	public ImageFilterPercentageLevelAdjust() {
		setName("Percentage Level Adjust");
	}
	
	public ImageFilterPercentageLevelAdjust(final int width, final int height, final DualRepSetting settings) {
		setName("Percentage Level Adjust");
		this.width = width;
		this.height = height;
		this.settings = settings;		
	}
	
	protected native void nativeApplyFilter(long matAddrInput, float channel1percentage, float channel2percentage);
	
	/**
	 * bmp is final, so the failure branch returns null directly instead of reassigning it.
	 */
	public Bitmap filterBitmap(final Bitmap bmp) {
		if (this.settings.getInputPath() == null) {
			try {
				Utils.bitmapToMat(bmp, this.resultMat6, true);
				Imgproc.cvtColor(this.resultMat6, this.resultMat6, Imgproc.COLOR_RGBA2BGR);
			} catch (Exception e) {
				Log.e(this.tag,"Unable to convert bitmap to Mat");
				return null;
			}
		} else
		// Otherwise the input path is loaded as 3-channel colour.
		this.resultMat6 = Highgui.imread(this.settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		
		// Float division turns percentages into fractions: a value of 25 becomes 0.25f and 100
		// becomes 1.0f.
		nativeApplyFilter(this.resultMat6.getNativeObjAddr(), 
						  this.settings.getFirst().getValue()/100.0f,
						  this.settings.getSecond().getValue()/100.0f);
		
		
		// With an output path the file gets BGR data and bmp is returned unchanged.
		if (this.settings.getOutputPath() != null) {
			Highgui.imwrite(this.settings.getOutputPath(), this.resultMat6);
			this.resultMat6.release();
		} else {
			Imgproc.cvtColor(this.resultMat6, this.resultMat6, Imgproc.COLOR_BGR2RGBA);
			Utils.matToBitmap(this.resultMat6, bmp);
			this.resultMat6.release();
		}
		return bmp;
		
	}
	
	public Mat filterMat(Mat mat) {
		// Frees the leftover working Mat; the caller's Mat is adjusted in place and returned.
		if (this.resultMat6!=null){
			this.resultMat6.release();
		}
		nativeApplyFilter(mat.getNativeObjAddr(), this.settings.getFirst().getValue()/100.0f,this.settings.getSecond().getValue()/100.0f);
		
		return(mat);
	}
	
	public boolean finish() {
		if (this.resultMat6!=null){
			this.resultMat6.release();
		}
		return true;
	}
	
	public boolean dispose() {
		return super.dispose();
	}

	public boolean setup(final int width, final int height, final FilterRep settings, final Context context) {
		this.width = width;
		this.height = height;
		this.settings = (DualRepSetting)settings;
		return true;
	}

	public int getWidth() {
		return width;
	}
	
	public void setWidth(final int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(final int height) {
		this.height = height;
	}
	public Mat getResultMat() {
		return this.resultMat6;
	}
	public void setResultMat(final Mat resultMat) {
		this.resultMat6 = resultMat;
	}
	public DualRepSetting getSettings() {
		return settings;
	}
	public void setSettings (final DualRepSetting settings) {
		this.settings = settings;
	}
	public String getName() {
		return this.name;
	}
	public void setName(final String string) {
		this.name = string;
	}

	@Override
	public Object filterObject(Object framedata) {
		// The converted frame is not adjusted, and null is returned.
		ImageConverter.convertFrame(this.settings, this.width, this.height, this.resultBitmap, this.resultMat, framedata);
		
		return null;
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep settings, Context context) {
		return false;
	}
	
	
}
