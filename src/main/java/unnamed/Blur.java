/*
 * Stores a blur radius and ratio and fixes the base sampleRadius and sampleCount at 4 and 2. An
 * enclosing ItemGroup folds those two values into its own maximums.
 */
package unnamed;

public class Blur extends FilterRep {
	
	private float ratio = 0.5f ;
	private int radius = 1 ;

	public Blur(String string, int radius2, float ratio) {
		super(string);
		radius = radius2 ;
		this.ratio = ratio ;
		this.sampleRadius = 4 ;
		this.sampleCount = 2 ;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

}
