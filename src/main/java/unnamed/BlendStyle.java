/*
 * Bundles six channel entries (top, bottom, left, right, center, icon) with title and subtitle
 * text and width, height and scale values. The single constructor supplies all of them at once,
 * and plain accessors expose them afterwards. Only getChannels adds behaviour, reporting the six
 * entries in an order of its own rather than the field order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BlendStyle extends FilterRep {
	
	private IntSeekBarRep top ;
	private IntSeekBarRep bottom ;
	private IntSeekBarRep left ;
	private IntSeekBarRep right ;
	private IntSeekBarRep center;
	private IntSeekBarRep icon ;
	private String title ;
	private String subtitle ;
	private int width ;
	private int height ;
	private float scale ;

	/**
	 * Every argument is stored as given, with no null or range checks. sampleRadius and
	 * sampleCount are not touched here, so they keep whatever FilterRep sets, unlike the
	 * text-bearing styles.
	 */
	public BlendStyle(String name, IntSeekBarRep top, IntSeekBarRep bottom, 
			IntSeekBarRep left, IntSeekBarRep right, IntSeekBarRep center, 
			IntSeekBarRep icon, String title, String subtitle, 
			int width, int height, float scale) {
		super(name);
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
		this.center = center;
		this.icon = icon;
		this.title= title ;
		this.subtitle = subtitle ;
		this.width= width ;
		this.height= height ;
		this.scale= scale ;
		
	}
	
	/**
	 * The order is icon, top, right, left, center, bottom, which differs from both the field order
	 * and the constructor order. Code that reads channels by position depends on it: index 0 is
	 * the icon and index 5 is the bottom. A new list is built on each call, and it holds a null
	 * wherever an entry was passed or set as null.
	 */
	@Override
	public List<IntSeekBarRep> getChannels() {
		List<IntSeekBarRep> load = new ArrayList<IntSeekBarRep>();
		load.add(icon);
		load.add(top);
		load.add(right);
		load.add(left);
		load.add(center);
		load.add(bottom);
		return load ;
	}

	public IntSeekBarRep getTop() {
		return top;
	}

	public void setTop(IntSeekBarRep top) {
		this.top = top;
	}

	public IntSeekBarRep getBottom() {
		return bottom;
	}

	public void setBottom(IntSeekBarRep bottom) {
		this.bottom = bottom;
	}

	public IntSeekBarRep getLeft() {
		return left;
	}

	public void setLeft(IntSeekBarRep left) {
		this.left = left;
	}

	public IntSeekBarRep getRight() {
		return right;
	}

	public void setRight(IntSeekBarRep right) {
		this.right = right;
	}

	public IntSeekBarRep getCenter() {
		return center;
	}

	public void setCenter(IntSeekBarRep center) {
		this.center = center;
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
