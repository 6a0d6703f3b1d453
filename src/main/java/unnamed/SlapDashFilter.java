/*
 * Builds a "SlapDash" LayeredSetting from six colour parameters, three asset paths resolved
 * against the resources directory, a blur radius, opacity and intensity. It finishes the setting
 * with applyAttributes and pairs it with a SketchFilter2 renderer, the same renderer SketchFilter
 * uses.
 */
package unnamed;

import android.content.Context;

public class SlapDashFilter extends BaseEffect implements RenderSource{

    private IntParam baseColor;
	private IntParam secondColor;
	private IntParam accentColor;
	private IntParam shadowColor;
	private IntParam lineColor;
	private IntParam glowColor;
			
	private String slapPath;
	private String dashPath;
	private String overlayPath3;
	private int blurRadius;
    private float intensity;
    private int opacity;
    
	@Override
	public FilterRep render(Context context, int width, int height) {
        
		// The directory is fetched once and prefixed to all three paths with no null check, so an
		// unset path becomes the directory followed by "null".
		String assetPath = FileUtils2.getResourcesDir(context);
		
		// All six colours need values before render, since toModel is called on each. Opacity is
		// passed before intensity here, the reverse of the field order.
		LayeredSetting setting = new LayeredSetting("SlapDash",baseColor.toModel(),secondColor.toModel(),accentColor.toModel(),shadowColor.toModel(), lineColor.toModel(),glowColor.toModel(),
				assetPath + slapPath,
				assetPath + dashPath,
				assetPath + overlayPath3,
				blurRadius, opacity, intensity);
        
		applyAttributes(setting, context);
        
        return setting;
	}

	@Override
	public ImageEffect createRenderer() {
		return new SketchFilter2();
	}

	public IntParam getBaseColor() {
		return baseColor;
	}

	public void setBaseColor(IntParam baseColor) {
		this.baseColor = baseColor;
	}

	/**
	 * Reads and writes the secondColor field, which is passed second to LayeredSetting; the
	 * lineColor field is reached through getHighlightColor and setHighlightColor.
	 */
	public IntParam getLineColor() {
		return secondColor;
	}

	public void setLineColor(IntParam secondColor) {
		this.secondColor = secondColor;
	}

	public IntParam getAccentColor() {
		return accentColor;
	}

	public void setAccentColor(IntParam accentColor) {
		this.accentColor = accentColor;
	}

	public IntParam getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(IntParam shadowColor) {
		this.shadowColor = shadowColor;
	}

	public IntParam getHighlightColor() {
		return lineColor;
	}

	public void setHighlightColor(IntParam lineColor) {
		this.lineColor = lineColor;
	}

	public IntParam getGlowColor() {
		return glowColor;
	}

	public void setGlowColor(IntParam glowColor) {
		this.glowColor = glowColor;
	}

	public String getSlapPath() {
		return slapPath;
	}

	public void setSlapPath(String slapPath) {
		this.slapPath = slapPath;
	}

	public String getDashPath() {
		return dashPath;
	}

	public void setDashPath(String dashPath) {
		this.dashPath = dashPath;
	}

	public String getOverlayPath3() {
		return overlayPath3;
	}

	public void setOverlayPath3(String overlayPath3) {
		this.overlayPath3 = overlayPath3;
	}

	public int getBlurRadius() {
		return blurRadius;
	}

	public void setBlurRadius(int blurRadius) {
		this.blurRadius = blurRadius;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public float getIntensity() {
		return intensity;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}
	
	
}
