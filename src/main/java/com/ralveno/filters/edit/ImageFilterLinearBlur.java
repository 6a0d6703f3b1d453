/*
 * Applies a native linear blur. The primary value is the length on both sides, count is the
 * left/right choice, the secondary value is the side length, and the setting's value is an opacity
 * multiplier. Bitmap input stays 4-channel RGBA and file input stays 3-channel BGR, so channel
 * conversion happens only at output, chosen by where the input came from. filterMat filters in
 * place; filterObject only converts the frame.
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
import unnamed.ParamItem;
import unnamed.ResultHolderFilter;

public class ImageFilterLinearBlur extends ResultHolderFilter{

	private int width;
	private int height;
	private ParamItem settings;
	/**
	 * This field hides the inherited resultMat, which is why filterObject names super.resultMat.
	 */
	private Mat resultMat = new Mat();
	private String name;
	private String tag = "ImageFilterLinearBlur";
	
	public ImageFilterLinearBlur() {
		setName("Linear Blur");
	}

	public ImageFilterLinearBlur(int width,int height, ParamItem settings) {
		this.setSettings(settings);
		this.width = width;
		this.height = height;
		setName("Linear Blur");
	}

	protected native void nativeApplyFilter(long matAddrInput, int lengthBoth, int leftRight, int lengthSide, double opacityMultiplier);
	
	@Override
	public Bitmap filterBitmap(Bitmap bmp) {

		if (this.settings.getInputPath() == null) {
			
			try {
				// Kept as un-premultiplied RGBA; no channel reordering before the native call.
				Utils.bitmapToMat(bmp, this.resultMat, true);
			} catch (Exception e) {
				Log.e(tag,"Unable to convert bitmap to Mat");
				bmp = null;
				return bmp;
			}
		} else
		this.resultMat = Highgui.imread(this.settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		// Argument order must match the native signature: lengthBoth, leftRight, lengthSide,
		// opacityMultiplier.
		nativeApplyFilter(this.resultMat.getNativeObjAddr(),
							this.settings.getPrimary().getValue(),
							this.settings.getCount(),
							this.settings.getSecondary().getValue(),
							this.settings.getValue());
		if (this.settings.getOutputPath() != null) {
			// Bitmap-sourced data is RGBA, while imwrite expects blue first, so red and blue are
			// swapped; alpha is kept. File-sourced data is already BGR.
			if (this.settings.getInputPath() == null)
				Imgproc.cvtColor(this.resultMat, this.resultMat, Imgproc.COLOR_RGBA2BGRA);
			Highgui.imwrite(this.settings.getOutputPath(), this.resultMat);
			this.resultMat.release();
		} else {
			// From the input path, imread gives B,G,R. Treating that as RGB and converting to BGRA
			// swaps the first and third channels, so memory order becomes R,G,B,A for the bitmap.
			if (this.settings.getInputPath() != null)
				Imgproc.cvtColor(this.resultMat, this.resultMat, Imgproc.COLOR_RGB2BGRA);
			// true premultiplies alpha again, matching the un-premultiplied read.
			Utils.matToBitmap(this.resultMat, bmp, true);
			this.resultMat.release();
		}

		return bmp;

	}

	@Override
	public boolean finish() {
		return false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Mat filterMat(Mat mat) {		
		if (this.resultMat!=null){
			this.resultMat.release();
		}
		
		nativeApplyFilter(mat.getNativeObjAddr(),							
				this.settings.getPrimary().getValue(),
				this.settings.getCount(),
				this.settings.getSecondary().getValue(),
				this.settings.getValue());
		
		return(mat);
	}

	@Override
	public boolean dispose() {
		return super.dispose();
	}

	@Override
	public boolean setup(int width, int height, FilterRep settings, Context context) {
		this.setSettings((ParamItem)settings);
		this.width = width;
		this.height = height;
		setName("Linear Blur");
		
		return true;
	}

	public ParamItem getSettings() {
		return settings;
	}

	public void setSettings(ParamItem settings) {
		this.settings = settings;
	}

	@Override
	public Object filterObject(Object framedata) {
		// super.resultMat is named because the local field of the same name hides it; the
		// converted frame is not filtered, and null is returned.
		ImageConverter.convertFrame(this.settings, this.width, this.height, this.resultBitmap, super.resultMat, framedata);
		return null;
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep settings, Context context) {
		return false;
	}

}
