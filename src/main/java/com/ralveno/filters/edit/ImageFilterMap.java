/*
 * Applies a colour map given as an int array through native code. filterBitmap acts only when the
 * setting's name is "gradientmap" in any letter case, and returns null for any other name.
 * filterMat filters a copy and returns a new clone, or writes a file and returns the input
 * unchanged. filterObject converts and filters frames, using a cached bitmap unless the setting is
 * locked.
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
import unnamed.IntArrayNamedSetting;
import unnamed.ResultHolderFilter;

/**
 * Filter for {@link IntArrayNamedSetting}; applies a colour map given as an int array.
 */

public class ImageFilterMap extends ResultHolderFilter {

	int width;
	int height;
	private IntArrayNamedSetting settings;
	private Mat resultMat5 = new Mat();
	static String tag = "ImageFilterMap";
	String name = "Map";
	/**
	 * Reused across unlocked frames and recycled in dispose.
	 */
	Bitmap cachedBitmap = null;
	
	public ImageFilterMap() {
	}
	
	public ImageFilterMap(int width, int height, IntArrayNamedSetting settings) {
		this.width = width;
		this.height = height;
		this.setSettings(settings);
	}

	protected native void nativeApplyFilter(long matAddrInput, int[] colorMap);

	@Override
	public Bitmap filterBitmap(Bitmap bmp) {

		// "GradientMap" passes this check; a name such as "Bin", which reconfigure sets on the
		// filter, is not tested here, only the setting's name.
		if(!settings.getName().equalsIgnoreCase("gradientmap")){
			bmp=null;
		}else{
			if (this.settings.getInputPath() == null) {
				try {
					// filterMat leaves resultMat5 null, so it is recreated before reuse.
					if (this.resultMat5 == null) {
						this.resultMat5 = new Mat();
					}
					Utils.bitmapToMat(bmp, this.resultMat5, true);
					Imgproc.cvtColor(this.resultMat5, this.resultMat5, Imgproc.COLOR_RGBA2BGR);
				} catch (Exception e) {
					Log.e(tag, "Unable to convert bitmap to Mat");
					bmp = null;
					return bmp;
				}

			} else
			// Otherwise the input path is loaded as 3-channel colour.
			this.resultMat5 = Highgui.imread(this.settings.getInputPath(),
					Highgui.CV_LOAD_IMAGE_COLOR);

			nativeApplyFilter(this.resultMat5.getNativeObjAddr(), this.settings.getValues());

			if (this.settings.getOutputPath() != null) {
				Highgui.imwrite(this.settings.getOutputPath(), this.resultMat5);
				this.resultMat5.release();
			} else {
				Imgproc.cvtColor(this.resultMat5, this.resultMat5, Imgproc.COLOR_BGR2RGBA);
				Utils.matToBitmap(this.resultMat5, bmp);
				this.resultMat5.release();
			}
		}
		return bmp;

	}

	@Override
	public Mat filterMat(Mat mat) {
		if (this.settings.getInputPath() != null) {
			this.resultMat5 = Highgui.imread(this.settings	.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		}else {
			// Cloning keeps the caller's Mat untouched.
			this.resultMat5 = mat.clone();
		}
		
		nativeApplyFilter(this.resultMat5.getNativeObjAddr(), this.settings.getValues());
		if (this.settings.getOutputPath() != null) {
			Highgui.imwrite(this.settings.getOutputPath(), this.resultMat5);
			this.resultMat5.release();
			// Nulling the field lets finish and dispose skip it and makes filterBitmap allocate
			// afresh.
			this.resultMat5 = null;
		} else {
			// The caller receives a new clone, while the working copy is freed.
			mat = this.resultMat5.clone();
			this.resultMat5.release();
			this.resultMat5 = null;
		}
		return mat;
	}

	@Override
	public boolean setup(int width, int height, FilterRep settings,
			Context context) {
		this.width = width;
		this.height = height;
		this.setSettings((IntArrayNamedSetting)settings);
	return true;
	}

	@Override
	public boolean finish() {
		// resultMat5 can be null after filterMat, hence the check.
		if (this.resultMat5 != null) {
			this.resultMat5.release();
		}
		return true;
	}
	@Override
	public boolean dispose() {
		if (this.resultMat5 != null) {
			this.resultMat5.release();
		}
		if(cachedBitmap!=null){
			cachedBitmap.recycle();
			cachedBitmap=null;
		}
		return super.dispose();
	}

	public IntArrayNamedSetting getSettings() {
		return settings;
	}

	public void setSettings(IntArrayNamedSetting settings) {
		this.settings = settings;
	}

	@Override
	public Object filterObject(Object framedata) {
		Object resObj=ImageConverter.convertFrame(this.settings, this.width, this.height, this.resultBitmap, this.resultMat, framedata);
		// Same allocation rule as in the other live filters: only for unlocked frames, and again
		// on a size change.
		if ( (this.cachedBitmap==null || this.cachedBitmap.getWidth()!=this.width || this.cachedBitmap.getHeight()!=this.height) && !this.settings.locked) {
			this.cachedBitmap=Bitmap.createBitmap(this.width,this.height, Bitmap.Config.ARGB_8888);
		}
		
		nativeApplyFilter(((Mat) resObj).getNativeObjAddr(), this.settings.getValues());
		if (!this.settings.locked) {
			Utils.matToBitmap((Mat) resObj, this.cachedBitmap);
			resObj=cachedBitmap;
		}
		return resObj;
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep settings,	Context context) {
		// Sets name to "Bin", which differs from the "Map" initial value; size and settings are
		// replaced directly.
		this.name = "Bin";
		this.width = width;
		this.height = height;
		this.settings = ((IntArrayNamedSetting)settings);
		return true;
	}
	
	
	

}
