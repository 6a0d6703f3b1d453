/*
 * Holds a full paint description for one FilterRep. It has seven channel entries, seven text
 * strings, width, height and scale, three PorterDuff blend modes, an alpha, an Android Shader and
 * an int of flags, each with a getter and setter. The 24-argument constructor sets every field. A
 * non-null text also raises the base sampling values that ItemGroup aggregates. getChannels lists
 * the seven entries in a fixed order of its own.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public class PaintStyle extends FilterRep {
	
	private IntSeekBarRep background ;
	private IntSeekBarRep foreground ;
	private IntSeekBarRep border ;
	private IntSeekBarRep shadow ;
	private IntSeekBarRep icon ;
	private IntSeekBarRep overlay ;
	private IntSeekBarRep badge ;
	private String title ;
	private String subtitle ;
	private String label2 ;
	private String hint ;
	private String caption ;
	private String tooltip ;
	private String text ;
	private int width ;
	private int height ;
	private float scale ;
	/**
	 * The three modes are independent of one another. Each is kept exactly as passed, null
	 * included.
	 */
	private PorterDuff.Mode tintMode ;
	private PorterDuff.Mode filterMode ;
	private PorterDuff.Mode compositeMode ;
	private int alpha ;
	/**
	 * Backs getShader and setShader. The constructor's parameter named shader is stored here.
	 */
	private Shader shader2 ;
	private int flags ;

	
	/**
	 * All arguments are stored as given, with no null or range checks. The parameter text2 becomes
	 * the text field, and shader becomes shader2.
	 */
	public PaintStyle(String name, IntSeekBarRep background, IntSeekBarRep foreground, 
			IntSeekBarRep border, IntSeekBarRep shadow, IntSeekBarRep icon, 
			IntSeekBarRep overlay, IntSeekBarRep badge, 
			String title, String subtitle, String label2, String hint, String caption, String tooltip, String text2,
			int width, int height, float scale, PorterDuff.Mode tintMode,
			PorterDuff.Mode filterMode, PorterDuff.Mode compositeMode, int alpha, Shader shader, int flags) {
		super(name);
		this.background = background;
		this.foreground = foreground;
		this.border = border;
		this.shadow = shadow;
		this.icon = icon;
		this.overlay = overlay;
		this.badge = badge;
		this.title= title ;
		this.subtitle = subtitle ;
		this.label2 = label2 ;
		this.hint = hint ;
		this.caption = caption ;
		this.tooltip = tooltip ;
		this.text = text2 ;
		
		this.width= width ;
		this.height= height ;
		this.scale= scale ;
		this.tintMode=tintMode ;
		this.filterMode = filterMode ;
		this.compositeMode = compositeMode ;
		this.alpha = alpha ;
		this.shader2 = shader ;
		this.flags = flags ;
		
		// Only a non-null text sets sampleRadius to 5 and sampleCount to 4. That is the highest
		// pair among these classes (TextStyle and StrokeStyle use 5 and 3, ShaderStyle 3 and 2),
		// so an ItemGroup holding a PaintStyle with text reports 5 and 4. With null text, the
		// FilterRep values stay unchanged.
		if (this.text != null){
			sampleRadius = 5 ; sampleCount = 4 ;
		}
	}

	
	/**
	 * The order is icon, background, border, shadow, foreground, overlay, badge. Readers that
	 * index by position rely on it. A new list is built on each call, and nulls are included as
	 * they are.
	 */
	@Override
	public List<IntSeekBarRep> getChannels(){
		List<IntSeekBarRep> load = new ArrayList<IntSeekBarRep>();
		load.add(icon);
		load.add(background);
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
	 * Only replaces the field. sampleRadius and sampleCount keep the values chosen in the
	 * constructor, so adding text to a PaintStyle built with null text does not raise them.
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


	/**
	 * The value is stored unclamped; no range is enforced here.
	 */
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


	public String getLabel2() {
		return label2;
	}


	public void setLabel2(String label2) {
		this.label2 = label2;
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
