/*
 * Assembles a "Dodge" ShaderStyle from three colours, a resolved mask path, up to three PorterDuff
 * blend modes, numeric settings and a shader built from optional gradients, then finishes it
 * through applyAttributes. render calls createShader with its own width and height, so the
 * gradients are laid out for the target size. createRenderer pairs the description with a
 * CurvesFilter.
 */
package unnamed;

import android.content.Context;
import android.graphics.ComposeShader;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public class DodgeFilter extends BaseEffect implements RenderSource {

	private String maskName;
    private BlendMode primaryBlend;
    private BlendMode secondaryBlend;
    private BlendMode tertiaryBlend;
    private IntParam midColor;
    private IntParam startColor;
    private IntParam endColor;
    private int radius;
    private int opacity;
    private float strength2;
    private int quality;
    private boolean enabled;
    private LinearGradientShader linearGradient;
    private RadialGradientShader radialGradient;
    private SweepGradientShader sweepGradient;
    /**
     * Consulted only when enabled is true and at least two shaders exist; its converted mode
     * becomes the ComposeShader mode, which is null if the name is not recognised.
     */
    private BlendMode compositeMode;


	@Override
	public FilterRep render(Context context, int width, int height) {
		
		// Each blend slot is optional: an absent BlendMode leaves its PorterDuff mode null, and a
		// present one with an unknown name also gives null through toPorterDuffMode.
		PorterDuff.Mode blendMode1 =null;
		if(primaryBlend!=null)
			blendMode1=primaryBlend.toPorterDuffMode();
        PorterDuff.Mode blendMode2=null;
		if(secondaryBlend!=null)
			blendMode2=secondaryBlend.toPorterDuffMode();
        PorterDuff.Mode blendMode3=null;
		if(tertiaryBlend!=null)
			blendMode3=tertiaryBlend.toPorterDuffMode();
        
		String assetPath = FileUtils2.getResourcesDir(context);
		// Only a non-null maskName is joined to the resources directory; a missing one reaches
		// ShaderStyle as null.
		String fgMaskPath = maskName != null ? assetPath + maskName : null;
		// startColor, endColor and midColor must be set, since toModel is called on each.
		// createShader runs here, so the shader is rebuilt on every render.
		ShaderStyle setting = new ShaderStyle("Dodge", fgMaskPath,startColor.toModel(),endColor.toModel(), midColor.toModel(),radius, strength2, blendMode1, blendMode2,blendMode3, opacity,createShader(width,height),quality);
		
        applyAttributes(setting, context);
        
        return setting;

	}
	
	/**
	 * Collects gradients in the fixed order linear, radial, sweep, dropping absent sources and
	 * null shaders, so index 0 is the first present one. With linear and sweep set and radial
	 * absent, the sweep becomes the second shader. Without composition only the first shader is
	 * returned, so a radial gradient is left out whenever a linear one exists.
	 */
	public Shader createShader(int width, int height) {
		
		List<Shader> shaders = new ArrayList<Shader>();
		Shader shader = null;
		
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
		
		// when enabled, the first two gradients are combined with the composite mode
		return isEnabled() && shaders.size() >= 2 && compositeMode != null ? new ComposeShader(shaders.get(0), 
				shaders.get(1), 
				compositeMode.toPorterDuffMode()) 
		: shaders.size() == 0 ? null : shaders.get(0);
	}

	/**
	 * Decides only whether createShader composes two gradients; render runs whatever its value.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public ImageEffect createRenderer() {
		return new CurvesFilter();
	}
	
	public IntParam getStartColor() {
		return startColor;
	}

	public void setStartColor(IntParam startColor) {
		this.startColor = startColor;
	}
	
	public IntParam getEndColor() {
		return endColor;
	}

	public void setEndColor(IntParam endColor) {
		this.endColor = endColor;
	}
	
		public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public float getStrength2() {
		return strength2;
	}

	public void setStrength(float strength) {
		this.strength2 = strength;
	}
	
	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
	
	public BlendMode getSecondaryBlend() {
		return secondaryBlend;
	}

	public void setSecondaryBlend(BlendMode secondaryBlend) {
		this.secondaryBlend = secondaryBlend;
	}
	public String getMaskName() {
		return maskName;
	}

	public void setMaskName(String maskName) {
		this.maskName = maskName;
	}
    

	public BlendMode getPrimaryBlend() {
		return primaryBlend;
	}

	public void setPrimaryBlend(BlendMode primaryBlend) {
		this.primaryBlend = primaryBlend;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public LinearGradientShader getLinearGradient() {
		return linearGradient;
	}

	public void setLinearGradient(LinearGradientShader linearGradient) {
		this.linearGradient = linearGradient;
	}

	public RadialGradientShader getRadialGradient() {
		return radialGradient;
	}

	public void setRadialGradient(RadialGradientShader radialGradient) {
		this.radialGradient = radialGradient;
	}

	public SweepGradientShader getSweepGradient() {
		return sweepGradient;
	}

	public void setSweepGradient(SweepGradientShader sweepGradient) {
		this.sweepGradient = sweepGradient;
	}

	public BlendMode getCompositeMode() {
		return compositeMode;
	}

	public void setCompositeMode(BlendMode compositeMode) {
		this.compositeMode = compositeMode;
	}
	

	public BlendMode getTertiaryBlend() {
		return tertiaryBlend;
	}

	public void setTertiaryBlend(BlendMode tertiaryBlend) {
		this.tertiaryBlend = tertiaryBlend;
	}

	public int getQuality() {
		return quality;
	}

	public IntParam getMidColor() {
		return midColor;
	}

	public void setMidColor(IntParam midColor) {
		this.midColor = midColor;
	}
}
