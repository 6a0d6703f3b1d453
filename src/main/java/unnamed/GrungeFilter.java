/*
 * Describes a "Grunge" effect as a BlendStyle built from six colour parameters, an optional mask,
 * a texture and three numeric settings, with paths resolved against the resources directory.
 * render converts each IntParam through toModel, finishes the style with applyAttributes and
 * returns it; createRenderer supplies an ArtisticFilter.
 */
package unnamed;

import android.content.Context;

public class GrungeFilter extends BaseEffect implements RenderSource {

	private String maskPath;
    private IntParam shadowColor;
	private IntParam startColor;
	private IntParam overlayColor;
	private IntParam midColor;
    private IntParam baseLayer;
    private IntParam highlight;
	
	private String texturePath;
    private int scale;
    private int intensity;
    private float noise;
    
	@Override
	public FilterRep render(Context context, int width, int height) {
		
		String assetPath = FileUtils2.getResourcesDir(context);
		// maskPath is optional and stays null when unset, unlike texturePath below, which is
		// always concatenated and becomes the directory followed by "null" if unset.
		String fgMaskPath = maskPath != null ? assetPath + maskPath : null;
		
		// All six colour fields must be set before render, because toModel is called on each. The
		// argument order differs from the field order: highlight comes before midColor and
		// baseLayer, so reordering here would move colours into different BlendStyle slots.
		BlendStyle blendStyle = new BlendStyle("Grunge",shadowColor.toModel(), startColor.toModel(),overlayColor.toModel(),highlight.toModel(),midColor.toModel(), baseLayer.toModel(), fgMaskPath,assetPath + texturePath,scale, intensity,noise);
        
		applyAttributes(blendStyle, context);
        
        return blendStyle;
	}

	@Override
	public ImageEffect createRenderer() {
		return new ArtisticFilter();
	}

	public IntParam getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(IntParam shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setMaskPath(String maskPath) {
		this.maskPath = maskPath;
	}

	public void setNoise(float noise) {
		this.noise = noise;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public IntParam getStartColor() {
		return startColor;
	}

	public void setTexturePath(String texturePath) {
		this.texturePath = texturePath;
	}

	public void setStartColor(IntParam startColor) {
		this.startColor = startColor;
	}

	public void setIntensity(int intensity) {
		this.intensity = intensity;
	}

	public IntParam getHighlight() {
		return highlight;
	}

	public void setHighlight(IntParam highlight) {
		this.highlight = highlight;
	}

	public IntParam getOverlayColor() {
		return overlayColor;
	}

	public void setOverlayColor(IntParam overlayColor) {
		this.overlayColor = overlayColor;
	}

	public IntParam getMidColor() {
		return midColor;
	}

	public void setMidColor(IntParam midColor) {
		this.midColor = midColor;
	}

	public IntParam getBaseLayer() {
		return baseLayer;
	}

	public void setBaseLayer(IntParam baseLayer) {
		this.baseLayer = baseLayer;
	}

	public String getMaskPath() {
		return maskPath;
	}

	public String getTexturePath() {
		return texturePath;
	}

	public int getScale() {
		return scale;
	}

	public int getIntensity() {
		return intensity;
	}

	public float getNoise() {
		return noise;
	}
}
