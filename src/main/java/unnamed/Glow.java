/*
 * Stores a glow radius and ratio and, like Blur, fixes sampleRadius and sampleCount at 4 and 2 for
 * any enclosing ItemGroup.
 */
package unnamed;

public class Glow extends FilterRep {
	
	private float ratio = 0.5f ;
	private int radius = 1 ;

	public Glow(String string, int radius2, float ratio) {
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
