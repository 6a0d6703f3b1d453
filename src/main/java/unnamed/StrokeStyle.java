/*
 * Mirrors PaintStyle's layout, with label3 in place of label2 and no caption or tooltip. The first
 * channel entry is stored in a field named width2 but is read and written as background. A
 * non-null text sets the sampling values to 5 and 3, and getChannels reports seven entries in a
 * fixed order.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public class StrokeStyle extends FilterRep {
	
	/**
	 * Holds the channel entry passed as the background argument. It is unrelated to the int width
	 * field and is accessed through getBackground and setBackground.
	 */
	private IntSeekBarRep width2 ;
	private IntSeekBarRep foreground ;
	private IntSeekBarRep border ;
	private IntSeekBarRep shadow ;
	private IntSeekBarRep icon ;
	private IntSeekBarRep overlay ;
	private IntSeekBarRep badge ;
	private String title ;
	private String subtitle ;
	private String label3 ;
	private String hint ;
	private String text ;
	private int width ;
	private int height ;
	private float scale ;
	private PorterDuff.Mode tintMode ;
	private PorterDuff.Mode filterMode ;
	private PorterDuff.Mode compositeMode ;
	private int alpha ;
	private Shader shader2 ;
	private int flags ;

	
	/**
	 * All values are stored unchecked. background goes into width2 and shader into shader2, and
	 * the text parameter is named plainly here, unlike in PaintStyle.
	 */
	public StrokeStyle(String name, IntSeekBarRep background, IntSeekBarRep foreground, 
			IntSeekBarRep border, IntSeekBarRep shadow, IntSeekBarRep icon, 
			IntSeekBarRep overlay, IntSeekBarRep badge, 
			String title, String subtitle, String label3, String hint, String text,
			int width, int height, float scale, PorterDuff.Mode tintMode,
			PorterDuff.Mode filterMode, PorterDuff.Mode compositeMode, int alpha, Shader shader, int flags) {
		super(name);
		this.width2 = background;
		this.foreground = foreground;
		this.border = border;
		this.shadow = shadow;
		this.icon = icon;
		this.overlay = overlay;
		this.badge = badge;
		this.title= title ;
		this.subtitle = subtitle ;
		this.label3 = label3 ;
		this.hint = hint ;
		this.text = text ;
		
		this.width= width ;
		this.height= height ;
		this.scale= scale ;
		this.tintMode=tintMode ;
		this.filterMode = filterMode ;
		this.compositeMode = compositeMode ;
		this.alpha = alpha ;
		this.shader2 = shader ;
		this.flags = flags ;
		
		// A non-null text gives sampleRadius 5 and sampleCount 3. That is the same pair as
		// TextStyle, and one less sampleCount than PaintStyle's 5 and 4.
		if (this.text != null) {sampleRadius = 5; sampleCount = 3; }
	}
	
	
	/**
	 * The order is icon, width2 (the background), border, shadow, foreground, overlay, badge, the
	 * same positions PaintStyle uses. A fresh list is built on each call, and nulls are kept.
	 */
	@Override
	public List<IntSeekBarRep> getChannels(){
		List<IntSeekBarRep> load = new ArrayList<IntSeekBarRep>();
		load.add(icon);
		load.add(width2);
		load.add(border);
		load.add(shadow);
		load.add(foreground);
		load.add(overlay);
		load.add(badge);
		return load ;
	}


	public IntSeekBarRep getBadge() {
		return badge;
	}


	public void setBadge(IntSeekBarRep badge) {
		this.badge = badge;
	}

	


	public String getText() {
		return text;
	}


	/**
	 * Updates only the field. sampleRadius and sampleCount are not recomputed, so they reflect the
	 * text supplied at construction.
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


	public PorterDuff.Mode getCompositeMode() {
		return compositeMode;
	}


	public void setCompositeMode(PorterDuff.Mode compositeMode) {
		this.compositeMode = compositeMode;
	}


	public int getAlpha() {
		return alpha;
	}


	public void setAlpha(int alpha) {
		this.alpha = alpha;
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





	/**
	 * Returns width2, the entry supplied as background.
	 */
	public IntSeekBarRep getBackground() {
		return width2;
	}


	/**
	 * Writes width2. getChannels reports this entry at index 1.
	 */
	public void setBackground(IntSeekBarRep background) {
		this.width2 = background;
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


	public IntSeekBarRep getOverlay() {
		return overlay;
	}


	public void setOverlay(IntSeekBarRep overlay) {
		this.overlay = overlay;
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


	public String getLabel3() {
		return label3;
	}


	public void setLabel3(String label3) {
		this.label3 = label3;
	}


	public String getHint() {
		return hint;
	}


	public void setHint(String hint) {
		this.hint = hint;
	}


	/**
	 * This is the plain int size, not the width2 channel entry.
	 */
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
