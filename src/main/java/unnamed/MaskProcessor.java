/*
 * Applies a channel-blend mask to bitmaps in response to event strings. "Execute" builds a
 * BlendFilterHolder from the script or updates it with a seekbar value and the current input size.
 * "Apply" repeats the mask on a calibrated Mat with the preview filter's transform and saves the
 * result as the HD image instead of returning it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import org.opencv.core.Mat;

public class MaskProcessor {
	private final String tag = "Mask";
	String lastName= null;
	BaseEffect settings;
	BlendFilterHolder maskAdapter;
	
	public MaskProcessor() {
		
	}
	
	public Bitmap process(String event,int progress,String seekBarName,String data,Bitmap input,Context context) throws AppException {
		if(event.equalsIgnoreCase("Execute")){
			Log.i(tag, "execute inside Mask seekbar name = " +seekBarName);
			if(seekBarName ==null){
				// A null seekbar name rebuilds the holder from the script at the input's size,
				// replacing any earlier one.
				maskAdapter = new BlendFilterHolder(new JsonStore<ChannelBlendMaskItem>().load(data,ChannelBlendMaskItem.class),input.getWidth(),input.getHeight(),context,false);
				input = maskAdapter.filter(input);
			}else{
				if(maskAdapter !=null) {
					// The input size is passed along with the seekbar value, so the holder is
					// updated for the bitmap being filtered now.
					maskAdapter.setParam(input.getWidth(),input.getHeight(),progress,seekBarName);
					input = maskAdapter.filter(input);
				}else{
					AppException e = new AppException();
					e.setMessage("maskAdapter is null.To use seekbar, initialize maskAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
		}else if(event.equalsIgnoreCase("Apply")){
			Log.i(tag, "Apply inside Mask ");
			if(maskAdapter !=null) {
				AssetItem asset = maskAdapter.getSource();
				Mat input_sd   = ImageCalibrationIo.loadCalibratedMat(asset.sampleRadius, context);
				// The transform of the current preview filter is handed to the new
				// TransformMaskFilter so the calibrated render uses it too.
				Matrix matrix = maskAdapter.getFilter().getTransform();
				TransformMaskFilter transformFilter = new TransformMaskFilter(input_sd.cols(),input_sd.rows(),asset,context);
				transformFilter.applyTransform(matrix);
				Mat buff   = transformFilter.filterMat(input_sd);
				boolean saved = ImageCalibrationIo.saveResultHd(buff, context);
				// Both Mats are released before the save result is checked, so native memory is
				// freed even when error 1006 is thrown.
				buff.release();
				input_sd.release();
			    if(!saved){
			    	AppException e = new AppException();
					e.setErrorCode(1006);
					throw e;
			    }
			}else{
				AppException e = new AppException();
				e.setMessage("maskAdapter is null.To apply, initialize maskAdapter first");
				e.setErrorCode(1000);
				throw e;
			}
		}
		// For Apply this is the unchanged input, since the calibrated result only goes to
		// saveResultHd.
		return input;
	}
	
	private void setup() {
		
	}


	/**
	 * Clears only settings, and maskAdapter is left as it is.
	 */
	public boolean clearSettings() {
		settings = null;
		return true;
	}
	
	public Bitmap processMat(String event,int progress,String seekBarName,String data,int type,Mat input,Context context, int width,int height) throws AppException {
		if(event.equalsIgnoreCase("Execute")){
			
		}
		return null;
	}
}
