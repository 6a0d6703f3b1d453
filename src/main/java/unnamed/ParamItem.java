/*
 * Pairs a primary and a secondary channel entry with an int count and a double value. It does not
 * override getChannels, so that method's result is left to FilterRep rather than built from these
 * entries.
 */
package unnamed;

public class ParamItem extends FilterRep {
	
	private IntSeekBarRep primary ;
	private IntSeekBarRep secondary ;
	private int count ;
	private double value ;

	/**
	 * The channel entries pass through their setters, while count and value are assigned directly.
	 */
	public ParamItem(String name, IntSeekBarRep primary, IntSeekBarRep secondary,
			int count, double value) {
	
		super(name);
		setPrimary(primary);
		setSecondary(secondary);
		this.count = count ;
		this.value = value ;
	}

	/**
	 * Leaves primary and secondary null, and count and value at 0, until the setters are called.
	 */
	public ParamItem(String string) {
		super(string);
	}

	public IntSeekBarRep getPrimary() {
		return primary;
	}

	public void setPrimary(IntSeekBarRep primary) {
		this.primary = primary;
	}

	public IntSeekBarRep getSecondary() {
		return secondary;
	}

	public void setSecondary(IntSeekBarRep secondary) {
		this.secondary = secondary;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	


	
	

	


	
	
	


}
