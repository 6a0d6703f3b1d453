/*
 * Carries a source and a target channel entry, x and y offsets, and integer tile-mode and quality
 * codes, all set through the constructor and readable or replaceable afterwards. The class does
 * not override getChannels, so that method's result comes from FilterRep rather than from source
 * or target.
 */
package unnamed;

public class Displacement extends FilterRep {

	private IntSeekBarRep source ;
	private IntSeekBarRep target ;
	private float offsetX ;
	private float offsetY ;
	private int tileMode ;
	private int quality ;

	/**
	 * The offsets come before the channel entries in the parameter list, unlike the field order.
	 * Each value goes through its public setter, so a subclass that overrides a setter sees that
	 * call during construction, before its own constructor body has run.
	 */
	public Displacement(String name, float offsetX, float offsetY,
			IntSeekBarRep source, IntSeekBarRep target,
			int tileMode, int quality) {
		
		super(name);
		setSource(source);
		setTarget(target);
		setOffsetX(offsetX);
		setOffsetY(offsetY);
		setQuality(quality);
		setTileMode(tileMode);
	}

	public IntSeekBarRep getSource() {
		return source;
	}

	public void setSource(IntSeekBarRep source) {
		this.source = source;
	}

	public IntSeekBarRep getTarget() {
		return target;
	}

	public void setTarget(IntSeekBarRep target) {
		this.target = target;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public int getTileMode() {
		return tileMode;
	}

	public void setTileMode(int tileMode) {
		this.tileMode = tileMode;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}



	


}
