/*
 * Carries the settings for a layered paint filter: five integer seek bars, five layer titles, an x
 * and y offset, an opacity, three PorterDuff modes, a tint and a shader with its alpha. The
 * constructor copies each argument into its field and changes the inherited sampling values only
 * when a blend title is given. Everything else is plain getters and setters.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.Shader;

public class FilterRepPaint  extends FilterRep {
	/**
	 * The seek bars arrive in constructor order: seekBar1 through seekBar5 map to layerA through
	 * layerE.
	 */
	private IntSeekBarRep layerA;
	private IntSeekBarRep layerB;
	private IntSeekBarRep layerC;
	private IntSeekBarRep layerD;
	private IntSeekBarRep layerE;
	/**
	 * titleA through titleE go into fillName, strokeName, outlineName, shadowName and blendName,
	 * in that order.
	 */
	private String fillName;
	private String strokeName;
	private String outlineName;
	private String shadowName;
	private String blendName;
	private int offsetX;
	private int offsetY;
	private float opacity;
	/**
	 * The three modes come from colorFilterMode, colorFilterMode2 and colorFilterMode3. The third
	 * goes into shaderMode, which is declared after tint, shader and alpha, not next to these two.
	 */
	private PorterDuff.Mode blendMode;
	private PorterDuff.Mode overlayMode;
	/**
	 * Taken from the layerColor argument.
	 */
	private int tint;
	private Shader shader;
	/**
	 * Taken from shaderAlpha and kept alongside the shader.
	 */
	private int alpha;
	private PorterDuff.Mode shaderMode;
	public FilterRepPaint(String key, IntSeekBarRep seekBar1,
			IntSeekBarRep seekBar2, IntSeekBarRep seekBar3,
			IntSeekBarRep seekBar4, IntSeekBarRep seekBar5, String titleA,
			String titleB, String titleC, String titleD, String titleE,
			int offsetX, int offsetY, float opacity, PorterDuff.Mode colorFilterMode,
			PorterDuff.Mode colorFilterMode2, PorterDuff.Mode colorFilterMode3, int layerColor,
			Shader layerShader, int shaderAlpha) {
		super(key);
		layerA=seekBar1;
		layerB=seekBar2;	
		layerC=seekBar3;
		layerD=seekBar4;
		layerE=seekBar5;
		fillName=titleA;
		strokeName=titleB;
		outlineName=titleC;
		shadowName=titleD;
		blendName=titleE;
		this.offsetX=offsetX;
		this.offsetY=offsetY;
		this.opacity=opacity;
		this.blendMode=colorFilterMode;
		this.overlayMode=colorFilterMode2;
		this.tint=layerColor;
		this.shader=layerShader;
		this.alpha=shaderAlpha;
		this.shaderMode=colorFilterMode3;
		// A non-null blend title sets sampleRadius to 4 and sampleCount to 2. With a null title,
		// both stay 0, because the FilterRep constructor does not set them.
		if (this.blendName!=null){
			sampleRadius=4;
			sampleCount=2;
		}
	}
	public PorterDuff.Mode getShaderMode() {
		return shaderMode;
	}
	public void setShaderMode(PorterDuff.Mode shaderMode) {
		this.shaderMode = shaderMode;
	}
	public Shader getShader() {
		return shader;
	}
	public void setShader(Shader shader) {
		this.shader = shader;
	}
	public int getAlpha() {
		return alpha;
	}
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	public int getTint() {
		return tint;
	}
	public void setTint(int tint) {
		this.tint = tint;
	}
	public String getBlendName() {
		return blendName;
	}
	public void setBlendName(String blendName) {
		this.blendName = blendName;
	}
	public PorterDuff.Mode getBlendMode() {
		return blendMode;
	}
	public void setBlendMode(PorterDuff.Mode blendMode) {
		this.blendMode = blendMode;
	}
	public PorterDuff.Mode getOverlayMode() {
		return overlayMode;
	}
	public void setOverlayMode(PorterDuff.Mode overlayMode) {
		this.overlayMode = overlayMode;
	}
	public IntSeekBarRep getLayerA() {
		return layerA;
	}
	public void setLayerA(IntSeekBarRep layerA) {
		this.layerA = layerA;
	}
	public IntSeekBarRep getLayerB() {
		return layerB;
	}
	public void setLayerB(IntSeekBarRep layerB) {
		this.layerB = layerB;
	}
	public IntSeekBarRep getLayerC() {
		return layerC;
	}
	public void setLayerC(IntSeekBarRep layerC) {
		this.layerC = layerC;
	}
	public IntSeekBarRep getLayerD() {
		return layerD;
	}
	public void setLayerD(IntSeekBarRep layerD) {
		this.layerD = layerD;
	}
	public IntSeekBarRep getLayerE() {
		return layerE;
	}
	public void setLayerE(IntSeekBarRep layerE) {
		this.layerE = layerE;
	}
	public String getFillName() {
		return fillName;
	}
	public void setFillName(String fillName) {
		this.fillName = fillName;
	}
	public String getStrokeName() {
		return strokeName;
	}
	public void setStrokeName(String strokeName) {
		this.strokeName = strokeName;
	}
	public String getOutlineName() {
		return outlineName;
	}
	public void setOutlineName(String outlineName) {
		this.outlineName = outlineName;
	}
	public String getShadowName() {
		return shadowName;
	}
	public void setShadowName(String shadowName) {
		this.shadowName = shadowName;
	}
	public int getOffsetX() {
		return offsetX;
	}
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	public int getOffsetY() {
		return offsetY;
	}
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	public float getOpacity() {
		return opacity;
	}
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
	
	
	
}
