/*
 * Applies one of twenty blend modes by choosing an engine class from the title of a
 * NamedRepSetting and passing each filter call on to it. The constructor, setup and reconfigure
 * store the size, rep and context, then build the engine through createEngine. setBlendMode later
 * swaps the engine by rewriting the rep's title. If there is no engine, filterBitmap, filterMat
 * and filterObject return null. Each engine's constructor gets the stored width and height, while
 * the size passed to setup or reconfigure goes to the engine's own setup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.filters.edit.channelblend.ImageFilterColorBurn;
import com.ralveno.filters.edit.channelblend.ImageFilterColorDodge;
import com.ralveno.filters.edit.channelblend.ImageFilterDarken;
import com.ralveno.filters.edit.channelblend.ImageFilterDifference;
import com.ralveno.filters.edit.channelblend.ImageFilterDivide;
import com.ralveno.filters.edit.channelblend.ImageFilterExclusion;
import com.ralveno.filters.edit.channelblend.ImageFilterHardLight;
import com.ralveno.filters.edit.channelblend.ImageFilterHardMix;
import com.ralveno.filters.edit.channelblend.ImageFilterLighten;
import com.ralveno.filters.edit.channelblend.ImageFilterLinearBurn;
import com.ralveno.filters.edit.channelblend.ImageFilterLinearDodge;
import com.ralveno.filters.edit.channelblend.ImageFilterLinearLight;
import com.ralveno.filters.edit.channelblend.ImageFilterMultiply;
import com.ralveno.filters.edit.channelblend.ImageFilterNormal;
import com.ralveno.filters.edit.channelblend.ImageFilterOverlay;
import com.ralveno.filters.edit.channelblend.ImageFilterPinLight;
import com.ralveno.filters.edit.channelblend.ImageFilterScreen;
import com.ralveno.filters.edit.channelblend.ImageFilterSoftLight;
import com.ralveno.filters.edit.channelblend.ImageFilterSubtract;
import com.ralveno.filters.edit.channelblend.ImageFilterVividLight;

import org.opencv.core.Mat;

public class ChannelBlendWrapper extends ResultHolderFilter implements FilterInitializer {
	static String logTag = "Image Filter ChannelBlend";
	String name;

	/**
	 * The caller shares this object, so when setBlendMode writes the new mode into its title, the
	 * caller's rep changes too.
	 */
	private NamedRepSetting rep;

	int width;
	int height;
	/**
	 * Null after the no-argument constructor until setup or reconfigure runs, and also null when
	 * the title names no known mode.
	 */
	private ImageEffect engine;
	
	Context context;

	/**
	 * Leaves rep, engine and context null. Filtering returns null and setBlendMode cannot run
	 * until setup or reconfigure has been called.
	 */
	public ChannelBlendWrapper(){
		
	}
	
	public ChannelBlendWrapper(int width, int height, NamedRepSetting rep,
			Context context) {
		super();
		name = "ChannelBlend";
		this.rep = rep;
		this.width = width;
		this.height = height;
		this.context = context;
		// The title must match one of createEngine's modes, because the result is set up straight
		// away.
		setEngine(createEngine(rep));
		engine.setup(width,height,rep,context);

	}
	
	/**
	 * The old engine is only finished before it is dropped. The width and height arguments go only
	 * to the new engine's setup; its constructor gets the stored fields, which this method leaves
	 * unchanged. For example, the mode "screen" matches case-insensitively and gives
	 * ImageFilterScreen.
	 */
	public void setBlendMode(int width, int height, String mode){
		rep.setTitle(mode);
		engine.finish();
		engine=null;
		setEngine(createEngine(rep));
		engine.setup(width,height,rep,context);
		Log.i(logTag,"changing blend mode to "+mode);
	}
	
	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		if (engine!=null)
		{return engine.filterBitmap(bmp);} else return null;
	
	}
	
	@Override
	public Mat filterMat(Mat mat) {
		if (engine!=null) return engine.filterMat(mat);
		else return null;
	}
	@Override
	public Object filterObject(Object frame){
		// The frame is converted first, using the inherited result buffers, so the engine receives
		// the converted object rather than the raw input.
		frame = ImageConverter.convertFrame(rep, width, height, resultBitmap, resultMat,
				frame);
		if (engine!=null)
		{
			// Any exception from the engine is printed, and the method falls through to return
			// null.
			try{
				return engine.filterObject(frame);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		else return null;
		return null;
	}

	@Override
	public boolean finish() {
		// Returns false whether or not an engine existed.
		if (engine!=null){engine.finish();}
		return false;
	}

	
	@Override
	public boolean dispose(){
		// The engine is disposed before super.dispose runs.
		if (engine!=null){engine.dispose();}
		return super.dispose();
	}

	@Override
	public boolean setup(int width, int height, FilterRep filterRep,
			Context context) {
		name = "ChannelBlend";
		this.rep = ((NamedRepSetting) filterRep);
		this.width = width;
		this.height = height;
		this.context = context;
		// Any previous engine is finished and then disposed before the replacement is built.
		if (engine!=null){engine.finish(); engine.dispose();}
		setEngine(createEngine(rep));
		engine.setup(width,height,rep,context);
		return true;
	}
	

	/**
	 * Compares the rep's title, ignoring case, with twenty mode names and builds the matching
	 * engine using the stored width, height and context. A title outside the list, such as
	 * "blend", returns null. A null title throws, because equalsIgnoreCase is called on it.
	 */
	private ImageEffect createEngine(NamedRepSetting rep2) {
		ImageEffect engine = null;
		String mode = rep2.getTitle();
		if (mode.equalsIgnoreCase("MULTIPLY")) {
			engine = new ImageFilterMultiply(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("OVERLAY")) {
			engine = new ImageFilterOverlay(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("SCREEN")) {
			engine = new ImageFilterScreen(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("SOFTLIGHT")) {
			engine = new ImageFilterSoftLight(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("VIVIDLIGHT")) {
			engine = new ImageFilterVividLight(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("COLORBURN")) {
			engine = new ImageFilterColorBurn(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("LIGHTEN")) {
			engine = new ImageFilterLighten(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("DARKEN")) {
			engine = new ImageFilterDarken(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("HARDLIGHT")) {
			engine = new ImageFilterHardLight(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("HARDMIX")) {
			engine = new ImageFilterHardMix(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("COLORDODGE")) {
			engine = new ImageFilterColorDodge(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("LINEARDODGE")) {
			engine = new ImageFilterLinearDodge(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("PINLIGHT")) {
			engine = new ImageFilterPinLight(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("LINEARLIGHT")) {
			engine = new ImageFilterLinearLight(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("DIFFERENCE")) {
			engine = new ImageFilterDifference(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("EXCLUSION")) {
			engine = new ImageFilterExclusion(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("SUBTRACT")) {
			engine = new ImageFilterSubtract(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("LINEARBURN")) {
			engine = new ImageFilterLinearBurn(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("NORMAL")) {
			engine = new ImageFilterNormal(width, height, rep2, context);
		} else if (mode.equalsIgnoreCase("DIVIDE")) {
			engine = new ImageFilterDivide(width, height, rep2, context);
		}

		return engine;
	}

	@Override
	public boolean reconfigure(int width, int height, FilterRep filterRep,
			Context context) {
		name = "ChannelBlend";
		this.rep = ((NamedRepSetting) filterRep);
		this.width = width;
		this.height = height;
		this.context = context;
		if (engine!=null){engine.finish(); engine.dispose();}
		setEngine(createEngine(rep));
		// The newly created engine gets reconfigure rather than setup, and the previous engine is
		// finished and disposed before being replaced.
		engine.reconfigure(width,height,rep,context);
		return true;
		
	}

	public ImageEffect getEngine() {
		return engine;
	}

	public void setEngine(ImageEffect engine) {
		this.engine = engine;
	}

	/**
	 * The current engine must implement FilterInitializer, or the cast throws ClassCastException.
	 * A null engine gives a NullPointerException when reinitialize is called on it.
	 */
	@Override
	public void reinitialize() {
		((FilterInitializer)engine).reinitialize();
		
	}
}
