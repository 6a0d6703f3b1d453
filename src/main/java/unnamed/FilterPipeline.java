/*
 * Renders one adjustment at a time onto a bitmap, picking the adjustment by a mode code in a JSON
 * script. applyFilter parses the script once to read the mode, then either builds that mode's
 * adapter from the script and the source size, or reuses the adapter kept from an earlier call and
 * usually passes it the new seekbar progress first. Before any adapter is built, releaseAdapters
 * frees and clears every field, so after a call only the adapter of the last mode used is held.
 * For example, two calls with mode 1002 build one ToneEffect and then update it, and a later mode
 * 1005 call frees it and builds a VibranceEffect.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class FilterPipeline {
	/**
	 * Each field holds the adapter for one mode code and stays null until that mode is first used
	 * after the last releaseAdapters call.
	 */
	LevelsEffect colorBalanceAdapter;
	HighPassEffect highPassAdapter ;
	AlphaFilterEffect channelBlendAdapter;
	ChannelMixerEffect linearBlurAdapter;
	ToneEffect contrastAdapter;
	ContrastEffect exposureAdapter;
	VibranceEffect vibranceAdapter;
	SharpnessEffect sharpnessAdapter;
	GrainEffect temperatureAdapter;
	AmountFilterEffect brightnessAdapter;
	AwbFilterHolder awbAdapter;
	DiameterEffect gaussianBlurAdapter;
	BlurEffect medianBlurAdapter;
	StraightenEffect toneAdapter;
	ClaheEffect claheAdapter;
	
	/**
	 * Returns the filtered bitmap, or null when the script's mode matches no case. The first call
	 * for a mode reads its settings from data and ignores progress and seekBarName, while later
	 * calls for the same mode keep the settings the adapter was built with and only apply the
	 * seekbar change.
	 */
	public Bitmap applyFilter(String type,int progress,String seekBarName,String data,Bitmap src,Context context) throws AppException{
		Bitmap output = null;
		// The script is parsed here only to read the mode, and each case parses the same data
		// again into its own item type.
		BaseEffect object = new JsonStore<BaseEffect>().load(data,BaseEffect.class);
		// The mode comes from getSizeY, not from the type argument, which this method does not
		// read.
		int mode = object.getSizeY();
		switch(mode){
		case 1010:
			// The adapter is null on the first use of this mode and again after any other mode has
			// called releaseAdapters.
			if(colorBalanceAdapter==null) {
				// Freeing the other adapters first keeps only this mode's native filter alive.
				releaseAdapters();
				ColorBalanceItem item = new JsonStore<ColorBalanceItem>().load(data, ColorBalanceItem.class);
				// The adapter is sized from this first src, and later calls reuse it without
				// comparing it to the size of the new src.
				colorBalanceAdapter = new LevelsEffect(item,src.getWidth(),src.getHeight(),context);
				output = colorBalanceAdapter.apply(src);
			}else{
				if(colorBalanceAdapter !=null) {
					colorBalanceAdapter.setParameter(progress,seekBarName);
					// A progress of -1 also passes seekBarName to setLabel, after the parameter
					// update above.
					if(progress==-1) colorBalanceAdapter.setLabel(seekBarName);
					output = colorBalanceAdapter.apply(src);
				}else{
					AppException e = new AppException();
					e.setMessage("ColorBalanceAdapter is null.To use seekbar, initialize colorBalanceAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
			break;
		case 1011:
			if(gaussianBlurAdapter==null) {
				releaseAdapters();
				GaussianBlurItem item = new JsonStore<GaussianBlurItem>().load(data, GaussianBlurItem.class);
				// Later calls reuse this DiameterEffect and send it only progress and seekBarName.
				gaussianBlurAdapter = new DiameterEffect(item,src.getWidth(),src.getHeight(),context);
				output = gaussianBlurAdapter.apply(src);
			}else{
				if(gaussianBlurAdapter !=null) {
					gaussianBlurAdapter.setParameter(progress,seekBarName);
					output = gaussianBlurAdapter.apply(src);
				}else{
					AppException e = new AppException();
					e.setMessage("GaussianBlurAdapter is null.To use seekbar, initialize blurAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
			break;
		case 1012:
			if(medianBlurAdapter==null) {
				releaseAdapters();
				MedianBlurItem item = new JsonStore<MedianBlurItem>().load(data, MedianBlurItem.class);
				// Built once per run of mode 1012, then updated through setParameter like the
				// other seekbar modes.
				medianBlurAdapter = new BlurEffect(item,src.getWidth(),src.getHeight(),context);
				output = medianBlurAdapter.apply(src);
			}else{
				if(medianBlurAdapter !=null) {
					medianBlurAdapter.setParameter(progress,seekBarName);
					output = medianBlurAdapter.apply(src);
				}else{
					AppException e = new AppException();
					e.setMessage("MedianBlurAdapter is null.To use seekbar, initialize MedianBlurAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
			break;
		case 1006:
			if(exposureAdapter==null) {
				releaseAdapters();
				ExposureItem item = new JsonStore<ExposureItem>().load(data,ExposureItem.class);
				// Mode 1006 builds from an ExposureItem read out of the same data.
				exposureAdapter = new ContrastEffect(item,src.getWidth(),src.getHeight(),context);
				output = exposureAdapter.apply(src);
			}else{
				if(exposureAdapter !=null) {
					exposureAdapter.setParameter(progress,seekBarName);
					output = exposureAdapter.apply(src);
				}else{
				AppException e = new AppException();
				e.setMessage("exposureAdapter is null.To use seekbar, initialize exposureAdapter first");
				e.setErrorCode(1000);
				throw e;
				}
			}
			
			break;
			
		case 1001:
			if(brightnessAdapter==null) {
				releaseAdapters();
				// Mode 1001 reads its settings as a BrightnessFilter item.
				BrightnessFilter item = new JsonStore<BrightnessFilter>().load(data,BrightnessFilter.class);
				brightnessAdapter = new AmountFilterEffect(item,src.getWidth(),src.getHeight(),context);
				output = brightnessAdapter.apply(src);
			}else{
				if(brightnessAdapter !=null) {
					brightnessAdapter.setParameter(progress,seekBarName);
					output = brightnessAdapter.apply(src);
				}else{
				AppException e = new AppException();
				e.setMessage("brightnessAdapter is null.To use seekbar, initialize brightnessAdapter first");
				e.setErrorCode(1000);
				throw e;
				}
			}
			break;
		
		case 1007:
			if(temperatureAdapter==null) {
				releaseAdapters();
				TemperatureItem item = new JsonStore<TemperatureItem>().load(data,TemperatureItem.class);
				temperatureAdapter = new GrainEffect(item,src.getWidth(),src.getHeight(),context);
				output = temperatureAdapter.apply(src);
			}else{
				if(temperatureAdapter !=null) {
					// Only the progress and seekbar name change here, and the rest of the settings
					// stay as they were read when the adapter was built.
					temperatureAdapter.setParameter(progress, seekBarName);
					output = temperatureAdapter.apply(src);
				}else{
				AppException e = new AppException();
				e.setMessage("tempreatureAdapter is null.To use seekbar, initialize tempreatureAdapter first");
				e.setErrorCode(1000);
				throw e;
				}
			}
			break;
		case 1013:
			// always rebuilt from the script, no seekbar update
			releaseAdapters();
			TransformationItem transform = new JsonStore<TransformationItem>().load(data,TransformationItem.class );
			toneAdapter = new StraightenEffect(transform, src.getWidth(), src.getHeight(), context);
			output = toneAdapter.apply(src);
			break;
			
		case 1024:
			// Modes 1024, 1025, 1023 and 1022 have no setParameter call, so on reuse progress and
			// seekBarName are ignored and the same filter is applied again to the new src.
			if(highPassAdapter==null) {
				releaseAdapters();
				HighPassItem item = new JsonStore<HighPassItem>().load(data, HighPassItem.class);
				highPassAdapter = new HighPassEffect(item,src.getWidth(),src.getHeight(),context);
				output = highPassAdapter.apply(src);
			}else{
				if(highPassAdapter !=null) {
					// Reapplies the high-pass filter built from the first script of this run.
					output = highPassAdapter.apply(src);
				}else{
					AppException e = new AppException();
					e.setMessage("HighPassAdapter is null.To use seekbar, initialize LinearBlurAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
			break;
			
		case 1025:
			if(channelBlendAdapter==null) {
				releaseAdapters();
				ChannelBlendItem item = new JsonStore<ChannelBlendItem>().load(data, ChannelBlendItem.class);
				channelBlendAdapter = new AlphaFilterEffect(item,src.getWidth(),src.getHeight(),context);
				output = channelBlendAdapter.apply(src);
			}else{
				if(channelBlendAdapter !=null) {
					// Reapplies the AlphaFilterEffect as it was first configured.
					output = channelBlendAdapter.apply(src);
				}else{
					AppException e = new AppException();
					e.setMessage("ChannelBlendAdapter is null.To use seekbar, initialize LinearBlurAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
			break;
			
		case 1023:
			if(linearBlurAdapter==null) {
				releaseAdapters();
				ChannelMixerItem item = new JsonStore<ChannelMixerItem>().load(data, ChannelMixerItem.class);
				linearBlurAdapter = new ChannelMixerEffect(item,src.getWidth(),src.getHeight(),context);
				output = linearBlurAdapter.apply(src);
			}else{
				if(linearBlurAdapter !=null) {
					// Reapplies the ChannelMixerEffect as it was first configured.
					output = linearBlurAdapter.apply(src);
				}else{
					AppException e = new AppException();
					e.setMessage("ClaheAdapter is null.To use seekbar, initialize LinearBlurAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
			break;
		
		case 1022:
			if(claheAdapter==null) {
				releaseAdapters();
				ClaheItemSimple item = new JsonStore<ClaheItemSimple>().load(data, ClaheItemSimple.class);
				claheAdapter = new ClaheEffect(item,src.getWidth(),src.getHeight(),context);
				output = claheAdapter.apply(src);
			}else{
				if(claheAdapter !=null) {
					// Reapplies the ClaheEffect as it was first configured.
					output = claheAdapter.apply(src);
				}else{
					AppException e = new AppException();
					e.setMessage("ClaheAdapter is null.To use seekbar, initialize LinearBlurAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
			break;
			
		case 1005:
			if(vibranceAdapter==null) {
				releaseAdapters();
				VibranceItem item = new JsonStore<VibranceItem>().load(data,VibranceItem.class);
				vibranceAdapter = new VibranceEffect(item,src.getWidth(),src.getHeight(),context);
				output = vibranceAdapter.apply(src);
			}else{
				if(vibranceAdapter !=null) {
					// The vibrance settings change only through this seekbar update once the
					// adapter exists.
					vibranceAdapter.setParameter(progress,seekBarName);
					output = vibranceAdapter.apply(src);
				}else{
				AppException e = new AppException();
				e.setMessage("vibranceAdapter is null.To use seekbar, initialize exposureAdapter first");
				e.setErrorCode(1000);
				throw e;
				}
			}
			
			break;
		
		case 1003:
			if(sharpnessAdapter==null) {
				releaseAdapters();
				SharpnessItem item = new JsonStore<SharpnessItem>().load(data, SharpnessItem.class);
				sharpnessAdapter = new SharpnessEffect(item,src.getWidth(), src.getHeight(), context);
				output = sharpnessAdapter.apply(src);
			}else {
				if (sharpnessAdapter !=null) {
					// Sharpness works the same way: the first call builds the adapter from data,
					// and later calls apply progress through setParameter.
					sharpnessAdapter.setParameter(progress,seekBarName);
					output = sharpnessAdapter.apply(src);
				}else {
					AppException e = new AppException();
					e.setMessage("sharpnessAdapter is null.To use seekbar, initialize contrastAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
			break;
			
		case 1002:
			if(contrastAdapter==null) {
				releaseAdapters();
				ContrastItem item = new JsonStore<ContrastItem>().load(data, ContrastItem.class);
				contrastAdapter = new ToneEffect(item,src.getWidth(), src.getHeight(), context);
				output = contrastAdapter.apply(src);
			}else {
				if (contrastAdapter !=null) {
					// The seekbar value changes the existing ToneEffect, and the script in data is
					// not read again for this mode.
					contrastAdapter.setParameter(progress,seekBarName);
					output = contrastAdapter.apply(src);
				}else {
					AppException e = new AppException();
					e.setMessage("contrastAdapter is null.To use seekbar, initialize contrastAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
			break;
			
		case 1009:
			if(awbAdapter==null) {
				releaseAdapters();
				AwbFilter item = new JsonStore<AwbFilter>().load(data, AwbFilter.class);
				// Mode 1009 uses AwbFilterHolder, whose calls are filter and setParam rather than
				// apply and setParameter.
				awbAdapter = new AwbFilterHolder(item,src.getWidth(), src.getHeight(), context);
				output = awbAdapter.filter(src);
			}else {
				if (awbAdapter !=null) {
					
					// Passes the new progress to the existing AWB holder before filtering.
					awbAdapter.setParam(progress,seekBarName);
					output = awbAdapter.filter(src);
				}else {
					AppException e = new AppException();
					e.setMessage("awbAdapter is null.To use seekbar, initialize awbAdapter first");
					e.setErrorCode(1000);
					throw e;
				}
			}
			break;
		}
		
		// Stays null for a mode code outside the cases above.
		return output;
	}
	
	// frees the native filters of the adapters created so far
	void releaseAdapters() {
		// The native filter is released and the adapter field is cleared, so the null checks in
		// applyFilter build that adapter again on its next use.
		if(awbAdapter!=null)
			awbAdapter.getFilter().release();
		if(brightnessAdapter!=null)
			brightnessAdapter.getFilter().release();
		if(contrastAdapter!=null)
			contrastAdapter.getFilter().release();
		if(colorBalanceAdapter!=null)
			colorBalanceAdapter.getFilter().release();
		if(exposureAdapter!=null)
			exposureAdapter.getFilter().release();
		if(temperatureAdapter!=null)
			temperatureAdapter.getFilter().release();
		if(gaussianBlurAdapter!=null)
			gaussianBlurAdapter.getFilter().release();
		if(medianBlurAdapter!=null)
			medianBlurAdapter.getFilter().release();
		if(toneAdapter!=null)
			toneAdapter.getFilter().release();
		if(highPassAdapter!=null)
			highPassAdapter.getFilter().release();
		if(channelBlendAdapter!=null)
			channelBlendAdapter.getFilter().release();
		if(linearBlurAdapter!=null)
			linearBlurAdapter.getFilter().release();
		if(claheAdapter!=null)
			claheAdapter.getFilter().release();
		if(vibranceAdapter!=null)
			vibranceAdapter.getFilter().release();
		if(sharpnessAdapter!=null)
			sharpnessAdapter.getFilter().release();
		// The fields are cleared only after every release call above has returned.
		awbAdapter = null;
		brightnessAdapter = null;
		contrastAdapter = null;
		colorBalanceAdapter = null;
		exposureAdapter = null;
		temperatureAdapter = null;
		gaussianBlurAdapter = null;
		medianBlurAdapter = null;
		toneAdapter = null;
		highPassAdapter = null;
		channelBlendAdapter = null;
		linearBlurAdapter = null;
		claheAdapter = null;
		vibranceAdapter = null;
		sharpnessAdapter = null;
	}
}
