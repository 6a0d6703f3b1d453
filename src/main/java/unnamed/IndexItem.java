/*
 * Attaches a single integer index to a FilterRep. The index is package-visible as well as
 * reachable through its accessors.
 */
package unnamed;

public class IndexItem extends FilterRep {

	int index ;

	public IndexItem(String string, int index) {
		super(string);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
