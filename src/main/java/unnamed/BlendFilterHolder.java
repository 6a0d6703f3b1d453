/*
 * Renders a ChannelBlendMaskItem into an AssetItem, builds a TransformMaskFilter over it, and
 * routes bitmaps, Mats and named parameter changes to that filter. Mask, rotation and flip
 * commands are forwarded to the filter. Channel edits change the AssetItem in place rather than
 * rebuilding the filter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class BlendFilterHolder {

	private AssetItem source;
	private TransformMaskFilter filter;
	
	/**
	 * When render is true, the newly built filter is reconfigured again with the same size, item
	 * and context.
	 */
	public BlendFilterHolder(ChannelBlendMaskItem overlay, int maxStackSize, int maxWidth, Context context, boolean render)  {
		this.source = (AssetItem) overlay.render(context, maxStackSize, maxWidth);
		filter = new TransformMaskFilter(maxStackSize, maxWidth, source, context);
		if (render) {
			filter.reconfigure(maxStackSize, maxWidth, source, context);
		}
	}
	
	public Bitmap filter(Bitmap input)  {
		return (Bitmap) filter.filterBitmap(input);
	}
	
	public Bitmap filterMat(Mat input)  {
		return (Bitmap) filter.filterObject(input);
	}
	
	
	public boolean release()  {
		filter.dispose();
		return true;
	}
	
	
	public void setParam(int paramValue, int ignore, int ignore1, String paramName)  {
		if (source != null) {
			// prefixed names carry their argument after the prefix and one separator character
			if (paramName.startsWith("blendmode")) {
				// For example "blendmode_multiply" becomes "multiply": the prefix is nine
				// characters long, so index 10 skips both the prefix and its separator.
				paramName = paramName.substring(10);
				filter.updateMask(paramValue, ignore, paramName);
			} else if (paramName.startsWith("rotation")) {
				paramName = paramName.substring(9);
				filter.rotate(paramName);
			} else if (paramName.startsWith("flip")) {
				paramName = paramName.substring(5);
				filter.flip(paramName);
			} else {
				// Any other name sets the first channel whose name matches it case-insensitively,
				// using ignore1 as the percentage; paramValue is not read on this path.
				for (IntSeekBarRep param : source.getChannels()) {
					if (param.getName().equalsIgnoreCase(paramName)) {
						param.setValueFromPercent(ignore1);
						break;
					}
				}
			}
		}
	}
	
	
	public AssetItem getSource() {
		return source;
	}


	public void setSource(AssetItem source) {
		this.source = source;
	}


	public TransformMaskFilter getFilter() {
		return filter;
	}

	public void setFilter(TransformMaskFilter filter) {
		this.filter = filter;
	}
	
	
}
