/*
 * Holds a blend mode by name and maps it onto Android's PorterDuff.Mode so other filters can pass
 * it to their settings and shaders. Its render and createRenderer both return null, so it serves
 * as a value holder rather than an effect of its own.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;

public class BlendMode extends BaseEffect implements RenderSource {

    private String modeName;

	public BlendMode(String modeName)
	{
		this.modeName = modeName;
	}
	
	/**
	 * Compares modeName case-insensitively against each supported constant name, so "multiply" and
	 * "Multiply" both give PorterDuff.Mode.MULTIPLY. An unmatched name yields null, and a null
	 * modeName throws NullPointerException at the first comparison.
	 */
	public PorterDuff.Mode toPorterDuffMode()
	{
		PorterDuff.Mode finalMode = null;
		
		if(modeName.equalsIgnoreCase("MULTIPLY"))
			finalMode = PorterDuff.Mode.MULTIPLY;
		else if(modeName.equalsIgnoreCase("OVERLAY"))
			finalMode = PorterDuff.Mode.OVERLAY;
		else if(modeName.equalsIgnoreCase("SCREEN"))
			finalMode = PorterDuff.Mode.SCREEN;
		else if(modeName.equalsIgnoreCase("LIGHTEN"))
			finalMode = PorterDuff.Mode.LIGHTEN;
		else if(modeName.equalsIgnoreCase("DARKEN"))
			finalMode = PorterDuff.Mode.DARKEN;
		else if(modeName.equalsIgnoreCase("ADD"))
			finalMode = PorterDuff.Mode.ADD;
		else if(modeName.equalsIgnoreCase("CLEAR"))
			finalMode = PorterDuff.Mode.CLEAR;
		else if(modeName.equalsIgnoreCase("DST"))
			finalMode = PorterDuff.Mode.DST;
		else if(modeName.equalsIgnoreCase("DST_ATOP"))
			finalMode = PorterDuff.Mode.DST_ATOP;
		else if(modeName.equalsIgnoreCase("DST_IN"))
			finalMode = PorterDuff.Mode.DST_IN;
		else if(modeName.equalsIgnoreCase("DST_OUT"))
			finalMode = PorterDuff.Mode.DST_OUT;
		else if(modeName.equalsIgnoreCase("DST_OVER"))
			finalMode = PorterDuff.Mode.DST_OVER;
		else if(modeName.equalsIgnoreCase("SRC"))
			finalMode = PorterDuff.Mode.SRC;
		else if(modeName.equalsIgnoreCase("SRC_ATOP"))
			finalMode = PorterDuff.Mode.SRC_ATOP;
		else if(modeName.equalsIgnoreCase("SRC_IN"))
			finalMode = PorterDuff.Mode.SRC_IN;
		else if(modeName.equalsIgnoreCase("SRC_OUT"))
			finalMode = PorterDuff.Mode.SRC_OUT;
		else if(modeName.equalsIgnoreCase("SRC_OVER"))
			finalMode = PorterDuff.Mode.SRC_OVER;
		else if(modeName.equalsIgnoreCase("XOR"))
			finalMode = PorterDuff.Mode.XOR;
		
		// A null result reaches callers unchanged; DodgeFilter and SketchFilter, for example, pass
		// it straight into the settings they build.
		return finalMode;
	}

	@Override
	public ImageEffect createRenderer() {
		return null;
	}

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	@Override
	public FilterRep render(Context context, int width, int height) {
		return null;
	}

}
