/*
 * Describes a shader-based style: background, foreground and border channel entries, a width and
 * scale, text, three PorterDuff modes, an alpha, an Android Shader and flags. Unlike the other
 * styles it has no height field. Non-null text sets the base sampling values to 3 and 2.
 * getChannels reports the three entries in field order.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public class ShaderStyle extends FilterRep {
	
	private IntSeekBarRep background ;
	private IntSeekBarRep foreground ;
	private IntSeekBarRep border ;
	private  int width ;
	private  float scale ;
	private PorterDuff.Mode tintMode ;
	private PorterDuff.Mode filterMode ;
	private String text ;
	private int alpha ;
	private Shader shader ;
	private int flags ;
	private PorterDuff.Mode compositeMode ;
	
	/**
	 * The parameter order differs from the field order: text comes right after the name, and
	 * compositeMode comes before alpha. Callers must match this order positionally, because most
	 * neighbouring parameters share a type and a swap would still compile.
	 */
	public ShaderStyle(String name, String text, IntSeekBarRep background, IntSeekBarRep foreground, IntSeekBarRep border, 
						int width, float scale, PorterDuff.Mode tintMode, PorterDuff.Mode filterMode, PorterDuff.Mode compositeMode,
						int alpha, Shader shader, int flags) {
		super(name);
		this.background = background ;
		this.foreground = foreground ;
		this.border = border ;
		this.width = width ;
		this.scale = scale ;
		this.tintMode = tintMode ;
		this.filterMode = filterMode ;
		this.text = text ;
		this.alpha = alpha ;
		this.shader = shader ;
		this.flags = flags ;
		this.compositeMode = compositeMode ;
		// With text present, sampleRadius becomes 3 and sampleCount becomes 2. In an ItemGroup
		// these values lose to any Blur, Glow or text-bearing Paint, Stroke or Text style.
		if (this.text != null) {sampleRadius = 3; sampleCount = 2; }
	}

	/**
	 * The order is background, foreground, border, matching the constructor. A new list is built
	 * on each call, and null entries are kept.
	 */
	@Override
	public List<IntSeekBarRep> getChannels() {
		List<IntSeekBarRep> load = new ArrayList<IntSeekBarRep>();
		load.add(background);
		load.add(foreground);
		load.add(border);
		return load ;
	}

	public IntSeekBarRep getBorder() {
		return border;
	}

	public void setBorder(IntSeekBarRep border) {
		this.border = border;
	}

	public PorterDuff.Mode getTintMode() {
		return tintMode;
	}

	public void setTintMode(PorterDuff.Mode tintMode) {
		this.tintMode = tintMode;
	}

	public Shader getShader() {
		return shader;
	}

	public void setShader(Shader shader) {
		this.shader = shader;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public String getText() {
		return text;
	}

	/**
	 * Changes only the field. The sampling values set in the constructor stay as they are.
	 */
	public void setText(String text) {
		this.text = text;
	}

	public PorterDuff.Mode getFilterMode() {
		return filterMode;
	}

	public void setFilterMode(PorterDuff.Mode filterMode) {
		this.filterMode = filterMode;
	}

	public PorterDuff.Mode getCompositeMode() {
		return compositeMode;
	}

	public void setCompositeMode(PorterDuff.Mode compositeMode) {
		this.compositeMode = compositeMode;
	}

	public IntSeekBarRep getBackground() {
		return background;
	}

	public void setBackground(IntSeekBarRep background) {
		this.background = background;
	}

	public IntSeekBarRep getForeground() {
		return foreground;
	}

	public void setForeground(IntSeekBarRep foreground) {
		this.foreground = foreground;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}





	
}
