/*
 * Applies a colour lookup table read from an image file. The setting's text is an absolute path
 * when it starts with "/", otherwise a name appended to FileUtils2's resources directory.
 * filterBitmap and filterMat reread the table on every call, and reconfigure reads it for live
 * frames. filterObject uses whatever lutMat holds, returning null while it is empty. Live output
 * follows the same cached-bitmap scheme as the other live filters.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.FileUtils2;
import unnamed.FilterRep;
import unnamed.ImageConverter;
import unnamed.ResultHolderFilter;
import unnamed.TextSetting;

public class ImageFilterLut extends ResultHolderFilter{
	
	private int width;
	private int height;
	private TextSetting settings;
	private Mat resultMat4 = new Mat();
	/**
	 * Empty until reconfigure, filterBitmap or filterMat reads a table, so filterObject returns
	 * null before then.
	 */
	private Mat lutMat=new Mat();
	private String name = "LUT";
	private String tag = "ImageFilterLut";
	Bitmap cachedBitmap=null;
	/**
	 * Needed to resolve relative table names; set by the constructor with arguments, setup and
	 * reconfigure, and left null by the no-arg constructor.
	 */
	private Context context;
	
	public ImageFilterLut() {

	}

	public ImageFilterLut(int width,int height, TextSetting settings, Context context) {
		
		this.width = width;
		this.height = height;
		this.setSettings(settings);
		this.context=context;
	}

	protected native void nativeApplyFilter(long matAddrInput, long matAddrRender);
	protected native void nativeApplyFilterLive(long matAddrInput, long matAddrRender);
	
	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		
		// Absolute paths are read as 3-channel colour; resource names use imread's default flag.
		if (this.settings.getText().startsWith("/")){
			lutMat=Highgui.imread(this.settings.getText(), Highgui.CV_LOAD_IMAGE_COLOR);
		}else{
			//path to resources folder
			lutMat=Highgui.imread(FileUtils2.getResourcesDir(context)+this.settings.getText());
		}
	
		// An empty Mat means the table file could not be read, and null is returned.
		if(lutMat.empty()){
			bmp =null;			
		}else{
		
		if (this.settings.getInputPath() == null) {
			try {
				Utils.bitmapToMat(bmp, this.resultMat4, true);
				Imgproc.cvtColor(this.resultMat4, this.resultMat4, Imgproc.COLOR_RGBA2BGR);
			} catch (Exception e) {
				Log.e(this.tag,"Unable to convert bitmap to Mat");
				bmp = null;
				return bmp;
			}
		} else
		// Otherwise the input path is loaded as 3-channel colour.
		this.resultMat4 = Highgui.imread(this.settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		
		nativeApplyFilter(this.resultMat4.getNativeObjAddr(), lutMat.getNativeObjAddr());

		// lutMat is released only on the bitmap branch; after a file write it stays until finish,
		// dispose or the next read replaces it.
		if (this.settings.getOutputPath() != null) {
			Highgui.imwrite(this.settings.getOutputPath(), this.resultMat4);
			this.resultMat4.release();
		} else {
			Imgproc.cvtColor(this.resultMat4, this.resultMat4, Imgproc.COLOR_BGR2RGBA);
			Utils.matToBitmap(this.resultMat4, bmp);
			this.resultMat4.release();
			this.lutMat.release();
		}
		
		}
		
		return bmp;
	}

	@Override
	public Mat filterMat(Mat mat) {
		
		if (this.resultMat4 !=null){
			resultMat4.release();
		}
		
		if (this.settings.getText().startsWith("/")){
			lutMat=Highgui.imread(this.settings.getText(), Highgui.CV_LOAD_IMAGE_COLOR);
		}else{
			//path to resources folder
			lutMat=Highgui.imread(FileUtils2.getResourcesDir(context)+this.settings.getText());
		}
		
		if (this.lutMat.empty()){
			// No table gives a null result instead of an unfiltered Mat.
			mat=null;
		}else{
		
			nativeApplyFilter(mat.getNativeObjAddr(), lutMat.getNativeObjAddr());
		}
		return mat;
	}

	@Override
	public boolean setup(int width, int height, FilterRep settings, Context context) {
		this.width = width;
		this.height = height;
		this.setSettings((TextSetting)settings);
		this.context=context;
	return true;
	}

	@Override
	public boolean finish() {
		if(resultMat4 !=null){
			resultMat4.release();
		}
		if(lutMat!=null){
			lutMat.release();
		}
		return true;
	}

	@Override
	public boolean dispose() {
		if(resultMat4 !=null){
			resultMat4.release();
		}
		if(lutMat!=null){
			lutMat.release();
		}
		if(cachedBitmap !=null){
		cachedBitmap.recycle();
		}
		return super.dispose();
	}

	public TextSetting getSettings() {
		return settings;
	}

	public void setSettings(TextSetting settings) {
		this.settings = settings;
	}

	@Override
	public Object filterObject(Object framedata) {
		Object resObj=ImageConverter.convertFrame(this.getSettings(), this.width, this.height, this.resultBitmap, this.resultMat, framedata);
		if(lutMat.empty()){
			resObj=null;
		}else{
			// Allocates only for unlocked frames, and again when width or height changes; e.g. a
			// switch from 640x480 to 1280x720 creates a new 1280x720 bitmap.
			if( (this.cachedBitmap==null || this.cachedBitmap.getWidth()!=this.width || this.cachedBitmap.getHeight()!=this.height) && !this.settings.locked){
				this.cachedBitmap=Bitmap.createBitmap(this.width,this.height, Bitmap.Config.ARGB_8888);
			}	
		
		
			// Locked frames are filtered too, but the Mat itself is returned.
			nativeApplyFilterLive(((Mat) resObj).getNativeObjAddr(), lutMat.getNativeObjAddr());
			if (!this.settings.locked) {
				Utils.matToBitmap((Mat) resObj, cachedBitmap);
				resObj=cachedBitmap;
			}
		}
		
		return resObj;
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep settings, Context context) {
		this.width = width;
		this.height = height;
		this.setSettings((TextSetting)settings);
		this.context=context;
		// setup does not read the table, so reconfigure must run before filterObject can produce
		// output.
		if (this.settings.getText().startsWith("/")){
			lutMat=Highgui.imread(this.settings.getText(), Highgui.CV_LOAD_IMAGE_COLOR);
		}else{
			//path to resources folder
			lutMat=Highgui.imread(FileUtils2.getResourcesDir(context)+this.settings.getText());
		}
		return true;
	}

}
