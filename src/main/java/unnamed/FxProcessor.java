/*
 * Runs an effect group on images in response to event strings. "Execute" builds a ListFilterHolder
 * from the script or updates the held one with a seekbar value. "Apply" renders the held source
 * group again through a FilterChain on a calibrated Mat. "Save" copies the cached HD image into a
 * timestamped JPEG under external storage. The Mat path in processMat needs the holder built
 * beforehand, which the data-taking constructor does. release and reset both drop the holder, so
 * another Execute or construction is needed before seekbar or Apply events.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class FxProcessor {
	EffectGroup fxSettings ;
	ListFilterHolder fxAdapter;
	private String tag = "Fx";
	
	public FxProcessor(){
	
	}
	/**
	 * If the JSON fails to parse, the exception is only printed, and the holder is still built
	 * with fxSettings left null.
	 */
	public FxProcessor(String data,Context context, int width,int height){
		try {
			fxSettings = new JsonStore<EffectGroup>().load(data, EffectGroup.class);
		} catch (AppException e) {
			e.printStackTrace();
		}
		fxAdapter = new ListFilterHolder(fxSettings, width, height, context,true);
	}
	 
	/**
	 * Returns null for an unrecognised event and for every Save.
	 */
	public Bitmap process(String event,int progress,String seekBarName,String data,Bitmap src,Context context) throws AppException {
		Bitmap output = null;
		if(event.equalsIgnoreCase("Execute")){
			// A null seekbar name means a full rebuild from data at the size of src, replacing any
			// held adapter.
			if(seekBarName ==null){
				Log.i(tag, "Inside Fx , Execute called, seekbar name == null");
				EffectGroup settings = new JsonStore<EffectGroup>().load(data, EffectGroup.class);
				fxAdapter = new ListFilterHolder(settings, src.getWidth(), src.getHeight(), context,false);
				output = fxAdapter.filter(src);
			}else{
			
				Log.i(tag, "Inside Fx , Execute called, seekbar name == null");
				if(fxAdapter !=null) {
					// Changes the one named parameter of the held holder and renders the new src
					// with it.
					fxAdapter.setParam(progress,seekBarName);
					output = fxAdapter.filter(src);
				}else{
					AppException e = new AppException();
					e.setMessage("fxAdapter is null.To use seekbar, initialize sketchAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
		   }
		}else if(event.equalsIgnoreCase("Apply")){
			
			if(fxAdapter !=null) {
				ItemGroup item = fxAdapter.getSource();
				// Renders again from input_hd.png, budgeted for the source item's "Apply" bitmap
				// count (sampleRadius), rather than from src, so the result is at that image's size.
				Mat mat = ImageCalibrationIo.loadCalibratedMat(item.sampleRadius, context);
				FilterChain chain = new FilterChain(mat.cols(),mat.rows(),item,context);
				Mat result = chain.filterMat(mat);
				// OpenCV keeps channels in BGR order while matToBitmap expects RGB, so they are
				// swapped in place before the copy.
				Imgproc.cvtColor(result, result, Imgproc.COLOR_BGR2RGB);
				output =  Bitmap.createBitmap(result.cols(), result.rows(), Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(result, output);
				// Both Mats hold native memory, so they are released once their pixels are in the
				// bitmap.
				result.release();
				mat.release();
			}else{
				AppException e = new AppException();
				e.setMessage("fxAdapter is null.To use seekbar, initialize sketchAdapter first");
				e.setErrorCode(1000);
				throw e;
			}
			
		}else if(event.equalsIgnoreCase("Save")){
			output = null;
			boolean saved = true;
			File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Timeslape Camera");

		    // Create the storage directory if it does not exist
		    if (! mediaStorageDir.exists()){
		        if (! mediaStorageDir.mkdirs()){
		                   saved = false;
		        }
		    }
			
			
			if(saved){
			// The timestamp only goes down to the second, so two saves within one second would
			// write to the same file name.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		    String mImageName="IMG_"+ timeStamp +".jpg";
		    String imageURI = mediaStorageDir.getPath() + File.separator + mImageName;
		    try {
				FileUtils2.copyFileChannels(new FileInputStream(new File(context.getCacheDir()+"/input_hd.png")), new FileOutputStream(new File(imageURI)));
				FileUtils2.insertImageIntoMediaStore(imageURI, context);
			} catch (FileNotFoundException  e) {
				AppException e2 = new AppException();
				e2.setMessage(e.getMessage());
				e2.setErrorCode(1005);
				throw e2;
			}catch(IOException e){
				AppException e2 = new AppException();
				e2.setMessage(e.getMessage());
				e2.setErrorCode(1003);
				throw e2;
			}
			}
			Log.i(tag, "failed to create directory");
		}
		return output;
	}
	
	/**
	 * Needs fxAdapter from an earlier construction with data. Execute filters the Mat with the
	 * held holder, updating it first only when a seekbar name is given.
	 */
	public Bitmap processMat(String event,int progress,String seekBarName,String data,Mat src,Context context) throws AppException {
		Bitmap output = null;
		if(event.equalsIgnoreCase("Execute")){
			if(fxAdapter !=null) {
				
				if(seekBarName !=null) {
					fxAdapter.setParam(progress,seekBarName);
				}
				output = fxAdapter.filterMat(src);
			}else{
				AppException e = new AppException();
				e.setMessage("fxAdapter is null.To use seekbar, initialize sketchAdapter first");
				e.setErrorCode(1000);
				throw e;
			}
		   
		}else if(event.equalsIgnoreCase("Save")){
			if(fxAdapter !=null) {
				// Save renders with a new FilterChain built from the holder's source group at the
				// size of src.
				FilterChain chain   = new FilterChain(src.cols(),src.rows(),fxAdapter.getSource(),context);
				Mat result = chain.filterMat(src);
				output =  Bitmap.createBitmap(result.cols(), result.rows(), Bitmap.Config.ARGB_8888);
				// This conversion expects a four-channel BGRA result, unlike the three-channel
				// BGR2RGB step in the Apply path of process.
				Imgproc.cvtColor(result, result, Imgproc.COLOR_BGRA2RGBA);
				Utils.matToBitmap(result, output);
				// Only the result Mat is released here, and src stays with the caller.
				result.release();
				Log.i("Saved","Save successfully applied");
			}else{
				AppException e = new AppException();
				e.setMessage("fxAdapter is null.To apply , initialize sketchAdapter first");
				e.setErrorCode(1000);
				throw e;
			}
		}
		return output;
	}
	/**
	 * Requires fxAdapter to be set. release frees the holder through release, while reset uses
	 * destroy, and both then leave the processor without one.
	 */
	public boolean release() {
		fxAdapter.release();
		fxAdapter =null;
		return true;
	}
	public boolean reset() {
		fxAdapter.destroy();
		fxAdapter =null;
		return true;
	}
}
