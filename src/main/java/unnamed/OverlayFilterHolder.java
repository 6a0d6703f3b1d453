/*
 * Renders a SketchSimpleEffect into a StrokeStyle, builds a ColorSketchFilter from it, and
 * forwards Bitmap or Mat input to that filter while catching AppException. Parameter changes go by
 * name into the StrokeStyle's channels. release() disposes the filter and stop() finishes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class OverlayFilterHolder {

	private StrokeStyle source;
	private ColorSketchFilter filter;

	/**
	 * The Context arrives as steps and the boolean as context; when that boolean is true, the
	 * filter is reconfigured a second time with the same values.
	 */
	public OverlayFilterHolder(SketchSimpleEffect effect, int maxStackSize, int
			maxWidth, int maxHeight, Context steps, boolean context)  {
		this.source = (StrokeStyle) effect.render(steps, maxWidth, maxHeight);
		filter = new ColorSketchFilter(maxWidth, maxHeight, source, steps);
		if (context) {
			filter.reconfigure(maxWidth, maxHeight, source, steps);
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
	 * RenderEngine.renderMode is static and stays set after this call. On failure this returns
	 * null, unlike filter(), which returns its input.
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
	
	
	public ColorSketchFilter getFilter() {
		return filter;
	}

	public void setFilter(ColorSketchFilter filter) {
		this.filter = filter;
	}

	public StrokeStyle getSource() {
		return source;
	}

	public void setSource(StrokeStyle source) {
		this.source = source;
	}
	
	
}
