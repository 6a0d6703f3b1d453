/*
 * Renders a SketchFilter into a TextStyleSetting, builds a SketchFilter2 for it, and passes Bitmap
 * or Mat input through that filter. Unlike the other holders, both filter() and filterMat() return
 * null after an AppException, so callers must check the result. release() disposes the filter and
 * stop() finishes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class ToneFilterHolder  {

	private TextStyleSetting source;
	private SketchFilter2 filter;

	public ToneFilterHolder(SketchFilter effect, int maxStackSize, int maxWidth, int maxHeight, Context context, boolean render)  {
		this.source = (TextStyleSetting) effect.render(context, maxWidth, maxHeight);
		// The render flag picks how the filter is set up: true builds an empty SketchFilter2 and
		// configures it with reconfigure, false hands the values to the constructor.
		if (render) {
			filter = new SketchFilter2();
			filter.reconfigure(maxWidth, maxHeight, source, context);
		}
		else
		filter = new SketchFilter2(maxWidth, maxHeight, source, context);
	}

	public  Bitmap filter(Bitmap input)  {
		try {
			return filter.filterBitmap(input);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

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
	
	
	public SketchFilter2 getFilter() {
		return filter;
	}

	public void setFilter(SketchFilter2 filter) {
		this.filter = filter;
	}

	public TextStyleSetting getSource() {
		return source;
	}

	public void setSource(TextStyleSetting source) {
		this.source = source;
	}
	
	
}
