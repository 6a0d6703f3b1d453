/*
 * Blends a second image, read from the layer setting's image path, into each incoming bitmap. The
 * constructor with arguments or setup reads that file as colour, scales it to the configured width
 * x height and keeps it in resizedMat. filterBitmap converts the bitmap into workMat and hands
 * both Mats to native code, using the layer's value as count and its rep's value as opacity. The
 * result is written back into the same bitmap. finish releases both Mats, and setup rereads the
 * layer file.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.FilterRep;
import unnamed.ImageConverter;
import unnamed.ResultHolderFilter;
import unnamed.ValueSetting;

public class ImageFilterCombineLayers extends ResultHolderFilter{
	private ValueSetting layerSettings;
	String tag="ImageFilterCombineLayers";
	/**
	 * Layer image scaled to width x height; shared by every filterBitmap call until setup replaces
	 * it or finish releases it.
	 */
	private Mat resizedMat;
	private int width;
	private int height;
	/**
	 * Scratch Mat refilled by bitmapToMat on each call and released after each pass.
	 */
	private Mat workMat = new Mat();
	/**
	 * Starts as "opacity"; the constructor with arguments and setup both overwrite it with
	 * "CombineLayers", so only the no-arg constructor keeps the initial value.
	 */
	private String filterName="opacity";
		
	
	public  ImageFilterCombineLayers(){
		
	}
	public ImageFilterCombineLayers(int width,int height, ValueSetting layer) {
		setFilterName("CombineLayers");
		this.width = width;
		this.height = height;
		setLayer(layer);
		
		 resizedMat = new Mat();
		 // Size takes width first. A 640x480 target gives 640 columns and 480 rows whatever the
		 // layer file's own proportions, so the layer may be stretched.
		 Size newSize=new Size(this.width, this.height);
			Mat openCVMat = Highgui.imread(layer.getImagePath(),Highgui.CV_LOAD_IMAGE_COLOR);
			
			Imgproc.resize(openCVMat, resizedMat, newSize);
			// Only the resized copy is kept; the full-size decode is freed at once.
			openCVMat.release();
	}
	protected native void nativeApplyFilter(long matAddrInput, long matAddrUnderlay,int count,int opacity);
	
	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		try {
			// true un-premultiplies alpha so the native code sees straight RGBA; matToBitmap with
			// true premultiplies it again on the way back.
			Utils.bitmapToMat(bmp, workMat, true);
			
			// workMat is modified in place; resizedMat is only read, which lets it be reused
			// across calls.
			nativeApplyFilter(workMat.getNativeObjAddr(), resizedMat.getNativeObjAddr(), this.layerSettings.getValue(), this.layerSettings.getRep().getValue());
			Utils.matToBitmap(workMat, bmp, true);
			// Only the work Mat is released after one pass; resizedMat is kept for later calls
			// and released in finish.
			workMat.release();
		} catch (Exception e) {
			Log.e(tag,"Unable to convert bitmap to Mat");
			// On conversion failure the caller gets null instead of the input bitmap.
			bmp = null;
		}
		
		return bmp;
	}
	@Override
	public Mat filterMat(Mat mat) {
		return null;
	}
	@Override
	public boolean finish() {
		if(workMat!=null){
			workMat.release();
		}
		if(resizedMat!=null){
			resizedMat.release();
		}
	return true;	
	
	}
	@Override
	public boolean dispose() {
		return super.dispose();
	}
	public String getFilterName() {
		return this.filterName;
	}
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}
	@Override
	public boolean setup(int width, int height, FilterRep settings, Context context) {
		setFilterName("CombineLayers");
		this.width = width;
		this.height = height;
		setLayer((ValueSetting)settings);
		// Frees the previous layer's Mat before the field is replaced, so repeated setup calls do
		// not keep older layer data alive.
		if(resizedMat!=null){
			resizedMat.release();
		}
		
		
		resizedMat = new Mat();
		Size newSize=new Size(this.width, this.height);
		Mat openCVMat = Highgui.imread(this.layerSettings.getImagePath(),Highgui.CV_LOAD_IMAGE_COLOR);
		
		Imgproc.resize(openCVMat, resizedMat, newSize);
		openCVMat.release();
	return true;	
	}
	public ValueSetting getLayer() {
		return layerSettings;
	}
	public void setLayer(ValueSetting layer) {
		this.layerSettings = layer;
	}
	@Override
	public boolean reconfigure(int width, int height, FilterRep settings, Context context) {
		return false;
	}
	public Mat getResizedMat() {
		return resizedMat;
	}
	public void setResizedMat(Mat resizedMat) {
		this.resizedMat = resizedMat;
	}

	@Override
	public Object filterObject(Object framedata) {
		// The converted frame is not used further, and null is returned.
		ImageConverter.convertFrame(this.layerSettings, this.width, this.height, this.resultBitmap, this.resultMat, framedata);
		
		return null;
	}
	

}
