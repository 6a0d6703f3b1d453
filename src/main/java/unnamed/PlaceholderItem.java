/*
 * A FilterRep that adds nothing beyond the name it passes to FilterRep.
 */
package unnamed;

public class PlaceholderItem extends FilterRep{

	public PlaceholderItem(String name) {
		super(name);
	}

}
