/*
 * Blends bitmap or Mat frames with an overlay image through native methods, using the config's rep
 * value as the blend level. The overlay is read on the first filterBitmap or filterMat call, or at
 * once by reconfigure. It is kept in filterImage, which finish, dispose and reinitialize release.
 * Config, size and context must come from setup, reconfigure or the four-argument constructor
 * before any filter call. filterBitmap and filterMat may read input from a file and write the
 * result to a file instead of the passed frame, while filterObject changes a live Mat in place.
 */
package com.ralveno.filters.edit.channelblend;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import unnamed.FileUtils2;
import unnamed.FilterInitializer;
import unnamed.FilterRep;
import unnamed.NamedRepSetting;
import unnamed.ResultHolderFilter;

/**
 * Blends frames with an overlay image named by the overlay path through native code. The overlay is loaded
 * once and kept until finish, dispose or reinitialize drops it; reconfigure always reloads it.
 */
public class ImageFilterNormal extends ResultHolderFilter implements FilterInitializer {
	 static String logTag = "Image Filter Divide";
   
	/**
	 * Scratch matrix for one frame; filterMat and finish set it to null, so filterBitmap recreates
	 * it when it finds null.
	 */
	Mat workMat = new Mat();
	/**
	 * Output bitmap reused by filterObject; it is replaced only when its size stops matching width
	 * and height.
	 */
	Bitmap cachedBitmap=null;
	private NamedRepSetting config;
	/**
	 * Overlay resized to the frame size in RGBA order; null means it has not been loaded yet.
	 */
	Mat filterImage;
	int width,height;
	String filterName;
	Context context;
	
	public ImageFilterNormal(int width, int height,NamedRepSetting namedRepSetting,Context con) {
		this.filterName = "Normal";
		this.config = namedRepSetting;
		this.width =width;
		this.height = height;
		this.context=con;
	}

	/**
	 * Leaves config null, so setup or reconfigure must run before any filter call.
	 */
	public ImageFilterNormal() {
	}

	@Override
	public boolean setup(int width, int height,FilterRep config,Context con) {
		this.config = (NamedRepSetting)config;
		this.width =width;
		this.height = height;
		this.context = con;
		
		return true;
		
	}

	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		// A failed load resets filterImage to null, so the next call tries to read the overlay
		// again.
		if (filterImage == null) {
			filterImage = new Mat();

			Mat overlay;
			// Paths starting with a slash are used as given; any other path is appended to the
			// directory from FileUtils2.getResourcesDir.
			if (config.getOverlayPath().startsWith("/")) {
				overlay = Highgui.imread(config.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			} else {
				overlay = Highgui.imread(
						FileUtils2.getResourcesDir(context)
								+ config.getOverlayPath(),
						Highgui.CV_LOAD_IMAGE_UNCHANGED);
			}
			if (!overlay.empty()) {
				Imgproc.resize(overlay, filterImage, new Size(width, height));
			}
			
			// An unreadable overlay skips the resize and leaves filterImage empty; it is reset to
			// null and the frame is not processed.
			if (filterImage.empty()) {
				filterImage = null;
				return null;
			}

			// OpenCV reads four-channel files in BGRA order while frames from Android bitmaps are
			// RGBA, so the overlay is swapped to match.
			Imgproc.cvtColor(filterImage, filterImage, Imgproc.COLOR_BGRA2RGBA);
		}

		// Check input/output formats
		if (config.getInputPath() == null) {
			if (workMat == null) {
				workMat = new Mat();
			}
			try {
				// The true flag undoes premultiplied alpha on the way in; matToBitmap below
				// applies it again on the way out.
				Utils.bitmapToMat(bitmap, workMat, true);
			} catch (Exception e) {
				Log.e(logTag, "Unable to convert bitmap to Mat");
				return null;
			}
		} else {
		
		// A file input is read as three-channel BGR and widened to RGBA so it matches the overlay
		// layout.
		workMat = Highgui.imread(config.getInputPath(),Highgui.CV_LOAD_IMAGE_COLOR);
		Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
		}
		
		// The rep value goes in as the native level argument, and the native code writes the
		// blended result into workMat.
		nativeApplyFilter(workMat.getNativeObjAddr(), filterImage.getNativeObjAddr(), config.getRep().getValue());
		
		// With an output path set, the result is written to file in BGR order and the passed
		// bitmap is returned unchanged.
		if (config.getOutputPath() != null) {
			Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
			Highgui.imwrite(config.getOutputPath(), workMat);
			// release empties the matrix but keeps the object, so the next bitmapToMat allocates
			// fresh storage.
			workMat.release();
		}else{
			Utils.matToBitmap(workMat, bitmap, true);
			workMat.release();
		}
		
		return bitmap;
	}

	@Override
	public Mat filterMat(Mat mat) {
		if (filterImage == null) {
			Mat loaded;

			if (config.getOverlayPath().startsWith("/")) {
				loaded = Highgui.imread(config.getOverlayPath(),
								Highgui.CV_LOAD_IMAGE_UNCHANGED);
			} else {
				loaded = Highgui.imread(
						FileUtils2.getResourcesDir(context)
								+ config.getOverlayPath(),
						Highgui.CV_LOAD_IMAGE_UNCHANGED);
			}
			
			if (loaded.empty()) {
				return null;
			}
			filterImage = new Mat();
			Imgproc.resize(loaded, filterImage, new Size(width, height));

			Imgproc.cvtColor(filterImage, filterImage, Imgproc.COLOR_BGRA2RGBA);
		}

		// Check input/output formats
		if (config.getInputPath() == null) {
			// Cloning leaves the caller's mat untouched until the result is copied back.
			workMat = mat.clone();
		}else{
			
			workMat = Highgui.imread(config.getInputPath(),Highgui.CV_LOAD_IMAGE_COLOR);
			
		}
		
		if (filterImage.empty()) {

			return null;
		}

		Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGRA2RGBA);
		
        nativeApplyFilter(workMat.getNativeObjAddr(), filterImage.getNativeObjAddr(), config.getRep().getValue());
		
        Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
		if(config.getOutputPath()!=null){
			
			Log.i(logTag, "cloning if   " + config.getRep().getValue());
			Highgui.imwrite(config.getOutputPath(), workMat);
			workMat.release();
			workMat=null;
		}else{
			
			// The result is a new clone in BGR order; when an output path is set, the original mat
			// is returned instead.
			mat = workMat.clone();
			workMat.release();
			workMat=null;
		}
		
		return mat;
		
	}



	@Override
	public boolean finish(){
	
		if (workMat != null) {
			workMat.release();
			workMat=null;
		}
		
		if (filterImage != null) {
			filterImage.release();
			filterImage=null;
		}
		
		// Frees both matrices, then returns the parent class's dispose result rather than this
		// class's override.
		return super.dispose();
	}

	@Override
	public boolean dispose(){
		
		if (workMat != null) {
			workMat.release();
			workMat=null;
		}
		
		if (filterImage != null) {
			filterImage.release();
			filterImage=null;
		}
		
		if(cachedBitmap!=null){
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		
		return true;
		
	}

	protected native void nativeApplyFilter(long inputMat, long outputMat, int numLevels);



	@Override
	public Object filterObject(Object mat) {

		
		return processNativeFilter(mat,config.getRep().getValue());
		 
	}


	private Object processNativeFilter(Object obj,int c) {


			// filterImage must already be loaded by reconfigure, filterBitmap or filterMat.
			// enabled picks the fast native path and otherwise the live one; both change the Mat
			// in place.
			if(config.enabled)
				nativeApplyFilterFast(((Mat)obj).getNativeObjAddr(), filterImage.getNativeObjAddr(), c);
			else
				nativeApplyFilterLive(((Mat)obj).getNativeObjAddr(), filterImage.getNativeObjAddr(), c);
			
			// When unlocked, the frame is copied into cachedBitmap and that bitmap is returned;
			// when locked, the same Mat comes back.
			if(!config.locked){
		
				if(cachedBitmap==null || cachedBitmap.getWidth()!=width || cachedBitmap.getHeight()!=height){
				
					cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				}
				
				Utils.matToBitmap(((Mat)obj), cachedBitmap);

				return cachedBitmap;
			}
			
			return obj;
	}
	
	protected native void nativeApplyFilterFast(long inputMat, long outputMat, int numLevels);

	protected native void nativeApplyFilterLive(long inputMat, long outputMat, int numLevels);
	

	
	@Override
	public boolean reconfigure(int previewWidth, int previewHeight,
			FilterRep filterRep,Context context) {

		
			this.config = (NamedRepSetting)filterRep;
			this.width =previewWidth;
			this.height = previewHeight;
			this.context = context;
			
			// Unlike the lazy loaders, this always replaces the overlay and does not check for an
			// empty read.
			filterImage = new Mat();
			 
			if (config.getOverlayPath().startsWith("/")) {
				 
				// Width and height are swapped because the overlay is transposed next: a 640 by
				// 480 preview resizes to 480 wide and 640 tall, and the transpose turns that back
				// into 640 by 480.
				Imgproc.resize(Highgui.imread(
						config.getOverlayPath(),
						Highgui.CV_LOAD_IMAGE_UNCHANGED), filterImage,
						new Size(height, width));
				Imgproc.cvtColor(filterImage, filterImage, Imgproc.COLOR_BGRA2RGBA);
			} else {
				 
				Imgproc.resize(
						Highgui.imread(FileUtils2.getResourcesDir(context) + config.getOverlayPath(), Highgui.CV_LOAD_IMAGE_UNCHANGED), 
						filterImage, new Size(height,width));
				Imgproc.cvtColor(filterImage, filterImage, Imgproc.COLOR_BGRA2RGBA);
			}
			
			SharedPreferences sp=context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
			// A missing key yields an empty string, which takes the non-back branch.
			String cameraConfig=sp.getString("Camera_Facing","");
			
			if (cameraConfig.equalsIgnoreCase("back")) {
				// Transposing and then flipping around the x-axis turns the overlay a quarter turn
				// counterclockwise.
				Core.flip(filterImage.t(), filterImage, 0);
			} else {
				// Mirror, transpose, then mirror again: together these reflect the overlay across
				// its anti-diagonal.
				Core.flip(filterImage, filterImage, 1);
				Core.flip(filterImage.t(), filterImage, 1);
			}
		 
			
			return true;
		 
		
	}

	@Override
	public void reinitialize() {

		
		// Only the overlay is dropped, and the next filterBitmap or filterMat reloads it with the
		// current settings.
		if (filterImage != null) {
			filterImage.release();
			filterImage=null;
		}
	}
}
