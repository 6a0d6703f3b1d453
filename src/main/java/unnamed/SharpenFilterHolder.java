/*
 * Renders a SlapDashFilter into a LayeredSetting, builds an ArtisticColorFilter2 from it, and
 * forwards Bitmap or Mat input to that filter, catching AppException. setParam adjusts the
 * LayeredSetting's channels by case-insensitive name. release() disposes the filter and stop()
 * finishes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class SharpenFilterHolder {

	private LayeredSetting source;
	private ArtisticColorFilter2 filter;

	/**
	 * maxWidth and maxHeight go to both render and the filter; a true render flag reconfigures the
	 * new filter once more with the same values.
	 */
	public SharpenFilterHolder(SlapDashFilter effect, int maxStackSize, int maxWidth, int maxHeight, Context context, boolean render)  {
		this.source = (LayeredSetting) effect.render(context, maxWidth, maxHeight);
		filter = new ArtisticColorFilter2(maxWidth, maxHeight, source, context);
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
	 * A null source or an unmatched name leaves everything unchanged. Only the first matching
	 * channel is set, with paramValue treated as a percentage.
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
	
	
	public ArtisticColorFilter2 getFilter() {
		return filter;
	}

	public void setFilter(ArtisticColorFilter2 filter) {
		this.filter = filter;
	}

	public LayeredSetting getSource() {
		return source;
	}

	public void setSource(LayeredSetting source) {
		this.source = source;
	}
	
	
}
