/*
 * Describes a text style: background, foreground, border, shadow and icon channel entries, six
 * strings plus the text, size and scale, three PorterDuff modes, an alpha, an Android Shader and
 * flags. The compositeMode field and its accessors are declared first, ahead of the other fields.
 * A non-null text sets the sampling values to 5 and 3. getChannels reports five entries, with no
 * overlay or badge.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public class TextStyle extends FilterRep {
	
	/**
	 * Set by the constructor's compositeMode argument, which is assigned last, after the
	 * text-independent fields.
	 */
	private PorterDuff.Mode compositeMode ;
	public PorterDuff.Mode getCompositeMode() {
		return compositeMode;
	}


	public void setCompositeMode(PorterDuff.Mode compositeMode) {
		this.compositeMode = compositeMode;
	}

	private IntSeekBarRep background ;
	private IntSeekBarRep foreground ;
	private IntSeekBarRep border ;
	private IntSeekBarRep shadow ;
	private IntSeekBarRep icon ;
	private String title ;
	private String subtitle ;
	private String label4 ;
	private String hint ;
	private String caption ;
	private String tooltip ;
	private String text ;
	private int width ;
	private int height ;
	private float scale ;
	private PorterDuff.Mode tintMode ;
	private PorterDuff.Mode filterMode ;
	private int alpha ;
	/**
	 * Backs getShader and setShader. The constructor's parameter named shader is stored here.
	 */
	private Shader shader2 ;
	private int flags ;
	
	/**
	 * Every argument is stored as given. compositeMode is the third-to-last parameter, between
	 * filterMode and alpha, which callers must follow positionally.
	 */
	public TextStyle(String name, IntSeekBarRep background, IntSeekBarRep foreground, 
			IntSeekBarRep border, IntSeekBarRep shadow, IntSeekBarRep icon,
			String title, String subtitle, String label4, String hint, String caption, 
			String tooltip, String text, int width, int height, float scale, PorterDuff.Mode tintMode,
			PorterDuff.Mode filterMode, PorterDuff.Mode compositeMode, int alpha, Shader shader, int flags) {
		super(name);
		this.background = background;
		this.foreground = foreground;
		this.border = border;
		this.shadow = shadow;
		this.icon = icon;
		
		this.title= title ;
		this.subtitle = subtitle ;
		this.label4 = label4 ;
		this.hint = hint ;
		this.caption = caption ;
		this.tooltip = tooltip ;
		this.text = text ;
		
		this.width= width ;
		this.height= height ;
		this.scale= scale ;
		this.tintMode=tintMode ;
		this.filterMode = filterMode ;
		this.alpha = alpha ;
		this.shader2 = shader ;
		this.flags = flags ;
		
		this.compositeMode = compositeMode ;
		// A non-null text raises sampleRadius to 5 and sampleCount to 3. With null text, the
		// FilterRep values remain.
		if (this.text != null) {sampleRadius = 5; sampleCount = 3; }
	}
	
	
	/**
	 * The order is icon, background, border, shadow, foreground, matching the first five positions
	 * of PaintStyle and StrokeStyle. A new list is built on each call, and nulls are kept.
	 */
	@Override
	public List<IntSeekBarRep> getChannels(){
		List<IntSeekBarRep> load = new ArrayList<IntSeekBarRep>();
		load.add(icon);
		load.add(background);
		load.add(border);
		load.add(shadow);
		load.add(foreground);
		return load ;
	}




	public Shader getShader() {
		return shader2;
	}


	public void setShader(Shader shader) {
		this.shader2 = shader;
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
	 * Only the field changes. The sampling values keep what the constructor chose from the
	 * original text.
	 */
	public void setText(String text) {
		this.text = text;
	}




	public PorterDuff.Mode getTintMode() {
		return tintMode;
	}


	public void setTintMode(PorterDuff.Mode tintMode) {
		this.tintMode = tintMode;
	}


	public PorterDuff.Mode getFilterMode() {
		return filterMode;
	}


	public void setFilterMode(PorterDuff.Mode filterMode) {
		this.filterMode = filterMode;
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


	public IntSeekBarRep getBorder() {
		return border;
	}


	public void setBorder(IntSeekBarRep border) {
		this.border = border;
	}


	public IntSeekBarRep getShadow() {
		return shadow;
	}


	public void setShadow(IntSeekBarRep shadow) {
		this.shadow = shadow;
	}


	public IntSeekBarRep getIcon() {
		return icon;
	}


	public void setIcon(IntSeekBarRep icon) {
		this.icon = icon;
	}


	
	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getSubtitle() {
		return subtitle;
	}


	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


	public String getLabel4() {
		return label4;
	}


	public void setLabel4(String label4) {
		this.label4 = label4;
	}


	public String getHint() {
		return hint;
	}


	public void setHint(String hint) {
		this.hint = hint;
	}


	public String getCaption() {
		return caption;
	}


	public void setCaption(String caption) {
		this.caption = caption;
	}


	public String getTooltip() {
		return tooltip;
	}


	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}


	

	


	public int getWidth() {
		return width;
	}


	public void setWidth(int width) {
		this.width = width;
	}


	public int getHeight() {
		return height;
	}


	public void setHeight(int height) {
		this.height = height;
	}


	public float getScale() {
		return scale;
	}


	public void setScale(float scale) {
		this.scale = scale;
	}






	
}
