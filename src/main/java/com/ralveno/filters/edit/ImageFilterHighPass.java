/*
 * Runs a native high-pass filter, using the setting's rep value as the blur amount. Input comes
 * from the bitmap or, when an input path is set, from that image file. Bitmap input is converted
 * from RGBA to 3-channel BGR, so the native code sees the same layout imread gives. The result
 * goes to the output path if one is set, otherwise back into the bitmap after a BGR-to-RGBA
 * conversion. filterMat filters the given Mat in place; filterObject only converts the frame and
 * returns null.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.FilterRep;
import unnamed.ImageConverter;
import unnamed.ReplacementSetting;
import unnamed.ResultHolderFilter;

public class ImageFilterHighPass extends ResultHolderFilter{

	private int width;
	private int height;
	private ReplacementSetting settings;
	/**
	 * Working Mat for filterBitmap; replaced by imread when an input path is set. It is separate
	 * from the inherited resultMat passed to ImageConverter.
	 */
	private Mat resultMat1 = new Mat();
	private String name;
	private String tag = "High Pass Filter";
	
	public ImageFilterHighPass() {
		// The no-arg constructor sets "High Pass"; the other constructor and setup set "HighPass".
		setName("High Pass");
	}

	public ImageFilterHighPass(int width,int height, ReplacementSetting settings) {
		setName("HighPass");
		this.width = width;
		this.height = height;
		this.settings = settings;
	}
	
	public Mat getResultMat() {
		return this.resultMat1;
	}

	public void setResultMat(Mat resultMat) {
		this.resultMat1 = resultMat;
	}
	
	protected native void nativeApplyFilter(long matAddrInput, int blur);

	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		if (this.settings.getInputPath() == null) {
			try {
				Utils.bitmapToMat(bmp, this.resultMat1, true);
				// Converting in place drops the alpha channel; it is not restored, so the returned
				// bitmap's alpha comes from the RGBA conversion, not the original.
				Imgproc.cvtColor(this.resultMat1, this.resultMat1, Imgproc.COLOR_RGBA2BGR);
			} catch (Exception e) {
				Log.e(this.tag,"Unable to convert bitmap to Mat");
				bmp = null;
				return bmp;
			}
		} else
		// Otherwise the Mat is loaded from the input path as 3-channel colour.
		this.resultMat1 = Highgui.imread(this.settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		
		nativeApplyFilter(this.resultMat1.getNativeObjAddr(), this.settings.getRep().getValue());
		
		// With an output path the file receives BGR data and bmp comes back untouched. Without
		// one, a file-loaded image is copied into bmp, which matToBitmap requires to have the same
		// dimensions.
		if (this.settings.getOutputPath() != null) {
			Highgui.imwrite(this.settings.getOutputPath(), this.resultMat1);
			this.resultMat1.release();
		} else {
			Imgproc.cvtColor(this.resultMat1, this.resultMat1, Imgproc.COLOR_BGR2RGBA);
			Utils.matToBitmap(this.resultMat1, bmp);
			this.resultMat1.release();
		}
		return bmp;
	}

	@Override
	public boolean finish() {
		// Returns false and releases nothing.
		return false;
	}

	@Override
	public Mat filterMat(Mat mat) {		
		// Frees any leftover working Mat; the caller's Mat itself is filtered and returned.
		if (this.resultMat1!=null){
			this.resultMat1.release();
		}	
		nativeApplyFilter(mat.getNativeObjAddr(), this.settings.getRep().getValue());
		
		return(mat);
	}

	@Override
	public boolean setup(int width, int height, FilterRep settings, Context context) {
		setName("HighPass");
		this.width = width;
		this.height = height;
		this.settings = (ReplacementSetting)settings;
		return true;
	}

	@Override
	public boolean dispose() {
		return super.dispose();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ReplacementSetting getSettings() {
		return settings;
	}

	public void setSettings(ReplacementSetting settings) {
		this.settings = settings;
	}

	@Override
	public Object filterObject(Object framedata) {
		// The converted frame is not filtered, and null is returned.
		ImageConverter.convertFrame(this.settings, this.width, this.height, this.resultBitmap, this.resultMat, framedata);

		return null;
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep settings, Context context) {
		return false;
	}

}
