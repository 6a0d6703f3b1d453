/*
 * Holds an image channel entry with title, subtitle and path strings. Its code matches AssetItem,
 * and the image is the single entry returned by getChannels.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ResourceItem extends FilterRep {
	
	private IntSeekBarRep image ;
	private String title ;
	private String subtitle ;
	private String path ;

	public ResourceItem(String name, IntSeekBarRep image, String title,
			String subtitle, String path) {
		super(name);
		this.image = image;
		this.title = title;
		this.subtitle = subtitle;
		this.path = path;
	}
	
	

	/**
	 * The name-only constructor leaves every field null.
	 */
	public ResourceItem(String string) {
		super(string);
	}



	/**
	 * Returns a new list with exactly one element on every call. That element is null until an
	 * image is supplied.
	 */
	@Override
	public List<IntSeekBarRep> getChannels() {
		List<IntSeekBarRep> load = new ArrayList<IntSeekBarRep>();
		load.add(image);
		return load ;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}



	

}
