/*
 * Describes a referenced resource: an image channel entry, title, subtitle, path and an enabled
 * flag. Only the image feeds getChannels.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ResourceRef extends FilterRep {
	
	private IntSeekBarRep image ;
	private String title ;
	private String subtitle ;
	private String path ;
	/**
	 * The flag is stored and exposed only. Nothing in this class reads it, and getChannels reports
	 * the image whether it is true or false.
	 */
	private boolean enabled ;

	public ResourceRef(String name, IntSeekBarRep image, String title,
			String subtitle, String path, boolean enabled) {
		super(name);
		this.image = image;
		this.title = title;
		this.subtitle = subtitle;
		this.path = path;
		this.enabled = enabled ;
	}

	/**
	 * Builds a fresh one-element list containing the image, null included, regardless of the
	 * enabled flag.
	 */
	@Override
	public List<IntSeekBarRep> getChannels() {
		List<IntSeekBarRep> load = new ArrayList<IntSeekBarRep>();
		load.add(image);
		return load ;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public IntSeekBarRep getImage() {
		return image;
	}

	public void setImage(IntSeekBarRep image) {
		this.image = image;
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

	

}
