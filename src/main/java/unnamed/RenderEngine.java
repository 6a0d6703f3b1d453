/*
 * Entry point that routes render requests to the Fx, adjustment and mask processors by the filter
 * family code in a JSON script. The static block loads OpenCV and then the native filter library.
 * renderBitmap decodes its input from cache files, handles Save by exporting the cached HD image,
 * and otherwise hands the stored input bitmap to a processor that is created on first use and
 * kept. renderMat does the same for Mats, with settings parsed once and kept until release or
 * reset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

public class RenderEngine {
	
	
	
	 static{
        // The native filter library is only loaded when OpenCV's own initialisation reports
        // success.
        if (OpenCVLoader.initDebug()) {

            try{
                System.loadLibrary("EditFilters");
                Log.i("","Successfully Loaded Libraries");
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }
	String tag = "Master";
	BaseEffect scriptSettings;
	FilterProcessor adjustmentProcessor;
	FxProcessor fxProcessor;
	MaskProcessor maskProcessor;
	FilterPipeline filterPipeline;
	
	/**
	 * Static and shared by every instance, and overwritten by FilterRunner before each Mat render.
	 */
	public static int renderMode = 2;
	
	Bitmap inputBitmap = null;
	// last rendered bitmap, returned again when no filter produces a new one
	Bitmap output = null;
	/**
	 * These keep the values from the last call with non-null data, so a call with null data routes
	 * by the previous script.
	 */
	int filterType,strength,flags=0;
	
	/**
	 * Returns the rendered bitmap, null for a suppressed progress event or any Save, and the
	 * previous output when a processor throws, since those errors are only logged.
	 */
	public Bitmap renderBitmap(int progress,String seekBarName, String data, Context context,String event,String executionMode) throws AppException {
		if(data!=null) {
			this.scriptSettings = new JsonStore<BaseEffect>().load(data, BaseEffect.class);
			// getSizeX picks the processor family (2000 Fx, 3000 adjustment, 4000 mask), and
			// getSizeY is passed on to the adjustment processor.
			filterType = scriptSettings.getSizeX();
			strength = scriptSettings.getSizeY();
			flags = scriptSettings.getStrength();
			Log.i(tag,"scriptAddress Not Null");
		}
		
		// With flags at 0, a "progressChange" event returns null before any decoding or rendering.
		// For example, flags 0 and progressChange give null, while flags 1 and progressChange
		// render.
		if(event !=null && flags ==0 ) {
			if(event.equalsIgnoreCase("progressChange")) {
				return null;
			}
		}
		
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		// The bitmap is decoded as mutable so processors can draw into it.
		option.inMutable = true;
		if(executionMode.equalsIgnoreCase("Execute")){
			Log.i(tag,"loaded a new input");
			// Only Execute reloads input.png, and other modes reuse the bitmap kept from the last
			// Execute, which is null if none has run yet.
			inputBitmap = BitmapFactory.decodeFile(FileUtils2.getCacheDirPath(context) +"input.png",option);
			if(inputBitmap ==null) {
				AppException e = new AppException();
				e.setErrorCode(1005);
				throw e;
			}
		}
		
		// Save never renders and returns null on every path, including failure to create the
		// folder or decode the image.
		if(executionMode.equalsIgnoreCase("Save")){
			File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Timeslape Camera");

			// Create the storage directory if it does not exist
			if (! mediaStorageDir.exists()){
				if (! mediaStorageDir.mkdirs()){
					Log.i(tag, "failed to create directory");
					return null;
				}
			}
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String mImageName="Timeslape Camera"+ "_"+ timeStamp +".jpg";
			String imageURI = mediaStorageDir.getPath() + File.separator + mImageName;
			option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap soutput   = BitmapFactory.decodeFile(context.getCacheDir()+"/input_hd.png",option);
			if(soutput == null) {
				Log.i(tag, "failed to decode image");
				return null;
			}
			// The HD cache image is written as a JPEG and then registered with the media store.
			// The decoded bitmap is recycled only after both steps have finished.
			ImageCalibrationIo.saveBitmapAsJpeg( soutput, imageURI, context, true);
			FileUtils2.insertImageIntoMediaStore(imageURI, context);
			soutput.recycle();
			return null;
		}else {
			
			// A family code outside 2000, 3000 and 4000 leaves output at its previous value.
			switch(filterType) {
			case 2000:
				if(fxProcessor ==null){
					fxProcessor = new FxProcessor();
				}
				try {
					Log.i(tag,"calling FX");
					output = fxProcessor.process(executionMode,progress,seekBarName,data,inputBitmap,context);
				} catch (AppException e1) {
					Log.e(tag, e1.getMessage());
				}	
					
				break;
				
			case 3000:
				if(adjustmentProcessor ==null){
					adjustmentProcessor = new FilterProcessor(); 
				}
				try {
					output = adjustmentProcessor.processBitmap(executionMode,progress, seekBarName, data, strength, inputBitmap, context);
				} catch (AppException e) {
					Log.e(tag, e.getMessage());
				}		
				break;
				
			case 4000:
				if(maskProcessor ==null){
					maskProcessor = new MaskProcessor(); 
				}
				try {
					output =   maskProcessor.process(executionMode,progress,seekBarName,data, inputBitmap, context);
				} catch (AppException e) {
					Log.e(tag, e.getMessage());
				}	
				break;
			}
			if(output !=null)
				output.setHasAlpha(true);
			return output;
		}
	}
	
	public Bitmap renderMat(Mat input,int progress,String seekBarName, String data, Context context,String event,String executionMode,int width,int height) {
		// The script is parsed only on the first call after construction, release or reset, so
		// later data does not change the family, strength or flags.
		if(matSettings==null){
			matSettings = new JsonStore<BaseEffect>().load(data, BaseEffect.class);
			matFilterType = matSettings.getSizeX();
			matStrength = matSettings.getSizeY();
			matFlags = matSettings.getStrength();
		} 
		if(event !=null && matFlags ==0 ) {
			if(event.equalsIgnoreCase("progressChange")) {
					return null;
			}
		}
		
		switch(matFilterType){
		case 2000:
			if(fxProcessor ==null){
				// Built with data, unlike the bitmap path, because processMat needs a holder that
				// already exists.
				fxProcessor = new FxProcessor(data,context,width,height);
			}
			try {
				return fxProcessor.processMat(executionMode, progress, seekBarName, data, input, context);
			} catch (AppException e1) {
				Log.e(tag, e1.getMessage());
			}		
			break;
		case 3000:
			if(adjustmentProcessor ==null){
				adjustmentProcessor = new FilterProcessor();
			}
			try {
				return adjustmentProcessor.processMat(executionMode, progress, seekBarName, data, matStrength, input, context,width,height);
			} catch (AppException e) {
				Log.e(tag, e.getMessage());
			}		
			break;
		}
		// Reached for a family other than 2000 or 3000, or when a processor threw.
		return null;
	}
	int matFilterType,matStrength,matFlags;
	BaseEffect matSettings;
	
	/**
	 * Clears the cached Mat settings so the next renderMat parses its script again. Releases and
	 * drops the Fx and adjustment processors, while the mask processor and bitmaps are left alone.
	 */
	public boolean release() {
		matSettings = null;
		if(fxProcessor != null) {
			fxProcessor.release();
			fxProcessor = null;
		}
		if(adjustmentProcessor != null) {
			adjustmentProcessor.release();
			adjustmentProcessor = null;
		}
		return true;
	}
	/**
	 * Same as release, except that it uses the processors' reset and recycle calls.
	 */
	public boolean reset() {
		matSettings = null;
		if(fxProcessor != null) {
			fxProcessor.reset();
			fxProcessor = null;
		}
		if(adjustmentProcessor != null) {
			adjustmentProcessor.recycle();
			adjustmentProcessor = null;
		}
		
		return true;
	}
}
