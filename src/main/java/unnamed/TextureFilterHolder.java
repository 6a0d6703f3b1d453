/*
 * Renders a CurvesEffect into a TextStyle, builds a CurvesFilter from it, and passes Bitmap or Mat
 * input through that filter, printing any AppException. Named parameter changes go into the
 * TextStyle's channels. release() disposes the filter and stop() finishes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class TextureFilterHolder  {

	private TextStyle source;
	private CurvesFilter filter;
	
	public TextureFilterHolder(CurvesEffect effect, int maxStackSize, int maxWidth, int maxHeight, Context context, boolean render)  {
		this.source = (TextStyle) effect.render(context, maxWidth, maxHeight);
		filter = new CurvesFilter(maxWidth, maxHeight, source, context);
		if (render) {
			filter.reconfigure(maxWidth, maxHeight, source, context);
		}
	}
	
	
	public  Bitmap filter(Bitmap input)  {
		try {
			return filter.filterBitmap(input);
		} catch (AppException e) {
			e.printStackTrace();
		}
		// on failure the unfiltered input is handed back
		return input;
	}
	
	
	/**
	 * The style's renderMode is written into the static RenderEngine.renderMode before filtering
	 * and is not restored afterwards; on failure this returns null.
	 */
	public  Bitmap filterMat(Mat input)  {
		try {
			RenderEngine.renderMode = source.renderMode;
			return (Bitmap) filter.filterObject(input);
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
	
	
	/**
	 * Matching ignores case and stops at the first channel with that name; paramValue is passed on
	 * as a percentage.
	 */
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
	

	public CurvesFilter getFilter() {
		return filter;
	}


	public void setFilter(CurvesFilter filter) {
		this.filter = filter;
	}


	public TextStyle getSource() {
		return source;
	}


	public void setSource(TextStyle source) {
		this.source = source;
	}
}
