/*
 * Renders a DodgeFilter into a ShaderStyle, builds a DodgeFilter2 from it, and forwards Bitmap or
 * Mat input to that filter while catching AppException. setParam edits the ShaderStyle's channels
 * by name. release() disposes the filter and stop() finishes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class VignetteFilterHolder {

	private ShaderStyle source;
	private DodgeFilter2 filter;

	/**
	 * A true render flag reconfigures the newly built filter again with the same width, height,
	 * style and context.
	 */
	public VignetteFilterHolder(DodgeFilter effect, int maxStackSize, int maxWidth, int maxHeight, Context context, boolean render)  {
		this.source = (ShaderStyle) effect.render(context, maxWidth, maxHeight);
		filter = new DodgeFilter2(maxWidth, maxHeight, source, context);
		if (render) {
			filter.reconfigure(maxWidth, maxHeight, source, context);
		}
	}

	public  Bitmap filter(Bitmap image)  {
		try {
			return filter.filterBitmap(image);
		} catch (AppException e) {
			e.printStackTrace();
		}
		// on failure the unfiltered input is handed back
		return image;
	}

	/**
	 * Sets the static RenderEngine.renderMode from this style first. On AppException this returns
	 * null, whereas filter() returns its input.
	 */
	public  Bitmap filterMat(Mat image)  {
		try {
			RenderEngine.renderMode = source.renderMode;
			return (Bitmap) filter.filterObject(image);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}


	public  boolean release()  {
		filter.dispose();
		return true;
	}

	public boolean stop() {
		this.filter.finish();
		return true;
	}

	public void setParam(int paramValue, String paramName)  {
		if (source != null) {
			for (IntSeekBarRep param : source.getChannels()) {
				if (param.getName().equalsIgnoreCase(paramName)) {
					param.setValueFromPercent(paramValue);
					break;
				}
			}
		}
	}
	
	
	public DodgeFilter2 getFilter() {
		return filter;
	}

	public void setFilter(DodgeFilter2 filter) {
		this.filter = filter;
	}

	public ShaderStyle getSource() {
		return source;
	}

	public void setSource(ShaderStyle source) {
		this.source = source;
	}
	
	
}
