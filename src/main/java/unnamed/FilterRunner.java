/*
 * Wraps an ArtisticColorFilter whose PaintStyle settings are rendered from a SketchEffect script
 * at construction. Bitmaps and Mats go through the renderer: a failing bitmap render gives back
 * the input unchanged, and a failing Mat render gives null. Seekbar changes are written into the
 * matching channel of the held settings.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Iterator;

import org.opencv.core.Mat;

public class FilterRunner {

	private ArtisticColorFilter renderer;
	private PaintStyle settings;
	
	public FilterRunner(SketchEffect script,int zoomLevel,int width,int height,Context context,boolean execute ) {
		// The script's render result is cast to PaintStyle, so a script returning another type
		// fails here with a ClassCastException.
		settings = (PaintStyle) script.render(context,width,height);
		renderer = new ArtisticColorFilter(width, height, settings,context);
		// With execute set, the renderer is configured a second time right after construction,
		// using the same size and settings.
		if(execute)
			renderer.reconfigure(width, height, settings,context);
	}
	
	public Bitmap applyBitmap(Bitmap input) {
		try {
			return renderer.filterBitmap(input);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return input;
	}
	
	public Bitmap applyMat(Mat input) {
		try {
			// Sets the static render mode shared by every RenderEngine user before this renderer
			// runs, so it must be set again each time.
			RenderEngine.renderMode = settings.renderMode;
			return (Bitmap) renderer.filterObject(input);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean release() {
		renderer.dispose();
		return true;
	}
	public boolean reset() {
		renderer.finish();
		return true;
	}
	
	public void setSeekbarValue(int progress,String seekbarName) {
		if(settings !=null) {
			Iterator<IntSeekBarRep> it = settings.getChannels().iterator();
			while(it.hasNext()) {
				IntSeekBarRep item = it.next();
				// Matches names without regard to case and updates only the first matching
				// channel. An unknown name or null settings leaves everything unchanged.
				if(item.getName().equalsIgnoreCase(seekbarName)) {
					item.setValueFromPercent(progress);
					break;
				}
			}
		}
	}

	public ArtisticColorFilter getRenderer() {
		return renderer;
	}

	public void setRenderer(ArtisticColorFilter renderer) {
		this.renderer = renderer;
	}

	public PaintStyle getSettings() {
		return settings;
	}

	public void setSettings(PaintStyle settings) {
		this.settings = settings;
	}
}
