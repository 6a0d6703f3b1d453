/*
 * Groups child FilterRep items. Each time the list is assigned, the group sets its own
 * sampleRadius and sampleCount to the largest values found among the children. Later edits to the
 * list or to the children's values are not picked up until setChildren runs again.
 */
package unnamed;

import java.util.List;

public class ItemGroup extends FilterRep {
	
	private List<FilterRep> children ;


	/**
	 * With this constructor, children stays null and the sampling values are left as FilterRep set
	 * them.
	 */
	public ItemGroup(String string) {
		super(string);
	}

	public ItemGroup(String name, List<FilterRep> children) {
		super(name);
		this.setChildren(children);
		sampleRadius = maxCount("Apply");
		sampleCount = maxCount("Save");
	}

	public List<FilterRep> getChildren() {
		return children;
	}

	/**
	 * Stores the caller's list itself rather than a copy, then recomputes both maximums.
	 */
	public void setChildren(List<FilterRep> children) {
		this.children = children;
		sampleRadius = maxCount("Apply");
		sampleCount = maxCount("Save");
	}
	/**
	 * The count starts at 0, so a null list, an empty list or all-negative values give 0. The keys
	 * "Apply" and "Save" are matched case-insensitively. Example: a Blur (4, 2) and a PaintStyle
	 * with text (5, 4) give 5 and 4. A null element in the list throws a NullPointerException.
	 */
	private int maxCount(String key){
		int count = 0 ;
		if (children == null) return count;
		
		if (key.equalsIgnoreCase("Apply")){
			for (FilterRep item:children){
				count = (item.sampleRadius> count)? item.sampleRadius:count;
			}
		}

		if (key.equalsIgnoreCase("Save")){
			for (FilterRep item:children){
				count = (item.sampleCount> count)? item.sampleCount:count;
			}
		}
		return count ;
	}
}
