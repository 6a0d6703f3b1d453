/*
 * Assembles a "Sketch" TextStyleSetting from five colour parameters, five asset paths, stroke and
 * density settings, up to three blend modes, opacity, quality and a shader composed from optional
 * gradients. render resolves paths against the resources directory, converts the blend modes and
 * builds the shader for its own width and height before calling applyAttributes. createRenderer
 * pairs the description with a SketchFilter2.
 */
package unnamed;

import android.content.Context;
import android.graphics.ComposeShader;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public class SketchFilter extends BaseEffect implements RenderSource {

    private IntParam pencilColor;
    private IntParam paperColor;
    private IntParam hatchColor;
    private IntParam highlightColor;
    private IntParam shadeColor;
    private int density;
    private float intensity;
    private int opacity;
    private int strokeWidth;
    /**
     * quality and opacity are passed through unchanged to the setting.
     */
    private int quality;
    /**
     * The three blend slots are optional and map, in order, to the three PorterDuff mode arguments
     * of the setting.
     */
    private BlendMode primaryBlend;
    private BlendMode secondaryBlend;
    private BlendMode tertiaryBlend;
    private String texturePath;
    private String overlayPath2;
    private String sketchPath;
    private String paperPath;
    private String basePath;
    private boolean enabled;
    /**
     * The three gradient sources are optional; createShader uses at most the first two present, in
     * linear, radial, sweep order.
     */
    private LinearGradientShader linearGradient;
    private RadialGradientShader radialGradient;
    private SweepGradientShader sweepGradient;
    private BlendMode compositeMode;


	@Override
	public FilterRep render(Context context, int width, int height) {
		
		// Each blend slot may be absent; its mode then stays null, as it does for a present
		// BlendMode whose name toPorterDuffMode does not recognise.
		PorterDuff.Mode blendMode1 =null;
		if(primaryBlend!=null)
			blendMode1=primaryBlend.toPorterDuffMode();
        PorterDuff.Mode blendMode2=null;
		if(secondaryBlend!=null)
			blendMode2=secondaryBlend.toPorterDuffMode();
        PorterDuff.Mode blendMode3=null;
		if(tertiaryBlend!=null)
			blendMode3=tertiaryBlend.toPorterDuffMode();
        
		// Only basePath is optional: a null basePath stays null, while texturePath, overlayPath2,
		// sketchPath and paperPath are always joined to the resources directory, so an unset one
		// becomes the directory followed by "null".
		String assetPath = FileUtils2.getResourcesDir(context);
		String fBasePath = basePath != null ? assetPath + basePath : null;
		// The five colour fields must be set, since toModel is called on each. The arguments are
		// positional, with strokeWidth, density and intensity followed by the three blend modes,
		// opacity, the shader and quality; swapping the two int values strokeWidth and density
		// would still compile but fill the wrong slots.
		TextStyleSetting setting = new TextStyleSetting("Sketch", pencilColor.toModel(),paperColor.toModel(),hatchColor.toModel(),highlightColor.toModel(),shadeColor.toModel(), 
				FileUtils2.getResourcesDir(context) +  texturePath,
				FileUtils2.getResourcesDir(context) + overlayPath2,
				FileUtils2.getResourcesDir(context) + sketchPath,
				FileUtils2.getResourcesDir(context) +  paperPath,
				fBasePath,
				strokeWidth, density, intensity, 
				blendMode1, blendMode2,blendMode3, opacity,createShader(width,height),quality);
        
        applyAttributes(setting, context);
        
        return setting;

	}
	
	/**
	 * Gradients are gathered linear, radial, sweep, skipping absent ones and null shaders. When
	 * enabled, two shaders result and compositeMode is set, the first two are composed. Otherwise the first shader
	 * is returned, or null if none.
	 */
	public Shader createShader(int width, int height) {
		
		// Example: with only radial and sweep set and enabled true, the list holds the radial
		// shader and then the sweep shader, and they are composed with compositeMode's PorterDuff
		// mode; with enabled false the radial shader alone is returned.
		List<Shader> shaders = new ArrayList<Shader>();
		Shader shader = null;
		
		// Each source builds a new shader on every call, so the result follows the width and
		// height currently passed in.
		if(linearGradient!=null)
		{
			shader = linearGradient.createShader(width, height);
			if(shader != null)
				shaders.add(shader);
		}
		
		if(radialGradient!=null)
		{
			shader = radialGradient.createShader(width, height);
			if(shader != null)
				shaders.add(shader);
		}
		
		if(sweepGradient!=null)
		{
			shader = sweepGradient.createShader(width, height);
			if(shader != null)
				shaders.add(shader);
		}
		
		// when enabled, the first two gradients are combined with the composite mode if both exist
		return isEnabled() && shaders.size() >= 2 && compositeMode != null ? new ComposeShader(shaders.get(0), 
				shaders.get(1), 
				compositeMode.toPorterDuffMode()) 
		: shaders.size() == 0 ? null : shaders.get(0);
	}

	@Override
	public ImageEffect createRenderer() {
		return new SketchFilter2();
	}

	public IntParam getPencilColor() {
		return pencilColor;
	}

	public void setTexturePath(String texturePath) {
		this.texturePath = texturePath;
	}

	/**
	 * Affects only whether createShader composes two gradients; render runs regardless.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setPencilColor(IntParam primaryColor) {
		this.pencilColor = primaryColor;
	}

	public void setLinearGradient(LinearGradientShader linearGradient) {
		this.linearGradient = linearGradient;
	}

	/**
	 * The mode is converted to PorterDuff only when composing, so an unrecognised name reaches
	 * ComposeShader as null.
	 */
	public void setCompositeMode(BlendMode compositeMode) {
		this.compositeMode = compositeMode;
	}

	public void setRadialGradient(RadialGradientShader radialGradient) {
		this.radialGradient = radialGradient;
	}

	public void setSweepGradient(SweepGradientShader sweepGradient) {
		this.sweepGradient = sweepGradient;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	public void setStrokeWidth(int strokeSize) {
		this.strokeWidth = strokeSize;
	}

	public IntParam getPaperColor() {
		return paperColor;
	}

	public void setOverlayPath2(String overlayPath) {
		this.overlayPath2 = overlayPath;
	}

	public void setPaperColor(IntParam secondaryColor) {
		this.paperColor = secondaryColor;
	}

	public void setSecondaryBlend(BlendMode secondaryBlend) {
		this.secondaryBlend = secondaryBlend;
	}

	public void setDensity(int density) {
		this.density = density;
	}

	public IntParam getHatchColor() {
		return hatchColor;
	}

	public void setSketchPath(String sketchPath) {
		this.sketchPath = sketchPath;
	}

	public void setHatchColor(IntParam pencilColor) {
		this.hatchColor = pencilColor;
	}

	public void setPrimaryBlend(BlendMode primaryBlend) {
		this.primaryBlend = primaryBlend;
	}

	public IntParam getHighlightColor() {
		return highlightColor;
	}

	public void setPaperPath(String paperPath) {
		this.paperPath = paperPath;
	}

	public void setHighlightColor(IntParam pressureColor) {
		this.highlightColor = pressureColor;
	}

	public void setTertiaryBlend(BlendMode tertiaryBlend) {
		this.tertiaryBlend = tertiaryBlend;
	}

	public IntParam getShadeColor() {
		return shadeColor;
	}

	public void setBasePath(String texture2Path) {
		this.basePath = texture2Path;
	}

	public void setShadeColor(IntParam residueColor) {
		this.shadeColor = residueColor;
	}

	public String getTexturePath() {
		return texturePath;
	}

	public String getOverlayPath2() {
		return overlayPath2;
	}

	public String getSketchPath() {
		return sketchPath;
	}

	public String getPaperPath() {
		return paperPath;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getDensity() {
		return density;
	}

	public float getIntensity() {
		return intensity;
	}

	public int getOpacity() {
		return opacity;
	}

	public String getBasePath() {
		return basePath;
	}

	public LinearGradientShader getLinearGradient() {
		return linearGradient;
	}

	public RadialGradientShader getRadialGradient() {
		return radialGradient;
	}

	public SweepGradientShader getSweepGradient() {
		return sweepGradient;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getQuality() {
		return quality;
	}

	public BlendMode getCompositeMode() {
		return compositeMode;
	}

	public BlendMode getSecondaryBlend() {
		return secondaryBlend;
	}

	public BlendMode getPrimaryBlend() {
		return primaryBlend;
	}

	public BlendMode getTertiaryBlend() {
		return tertiaryBlend;
	}
}
