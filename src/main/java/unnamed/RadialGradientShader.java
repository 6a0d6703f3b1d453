/*
 * Produces an Android RadialGradient whose centre is stored as fractions of the target size and
 * whose radius scales with the image diagonal. createShader converts the optional colour and
 * position lists to arrays and parses the stored tile mode, in the same way as
 * LinearGradientShader.
 */
package unnamed;

import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.List;

public class RadialGradientShader implements ShaderSource {

	public RadialGradientShader() {}
	private float centerX;
    private float centerY;
    private float radius;
    private List<Integer> colors;
    private List<Float> positions;
    private String tileMode;
    
    /**
     * Case-insensitive lookup of CLAMP, MIRROR or REPEAT; other names give null, and a null
     * tileMode throws NullPointerException.
     */
    public static Shader.TileMode parseTileMode(String tileMode) {
    	
    	Shader.TileMode finalTileMode = null;
    	if(tileMode.equalsIgnoreCase("CLAMP"))
    		finalTileMode = Shader.TileMode.CLAMP;
    	else if(tileMode.equalsIgnoreCase("MIRROR"))
    		finalTileMode = Shader.TileMode.MIRROR;
    	else if(tileMode.equalsIgnoreCase("REPEAT"))
    		finalTileMode = Shader.TileMode.REPEAT;
    	
    	return finalTileMode;
    }
    
    /**
     * Unboxes each element in order; a null element throws NullPointerException.
     */
    public static int[] toIntArray(List<Integer> list){
  	  int[] ret = new int[list.size()];
  	  for(int i=0;i<ret.length;i++)
  	    ret[i] = list.get(i);
  	  return ret;
  	}
  
  public static float[] toFloatArray(List<Float> list){
	  float[] ret = new float[list.size()];
	  for(int i=0;i<ret.length;i++) {
		  ret[i] = list.get(i);
	  }
	  return ret;
	}

	@Override
	public Shader createShader(int w, int h) {
		// Centre fractions scale per axis, e.g. centerX 0.5 on width 400 gives 200. For the
		// radius, w*w+h*h is computed in int arithmetic before the square root: a 300 by 400 image
		// gives a diagonal of 500, so radius 0.5 yields 250. The sum must fit in an int.
		float centerX = w*getCenterX();
		float centerY = h*getCenterY();
		// radius is relative to the image diagonal
		float radius = (float) Math.sqrt((double)(w*w+h*h))*getRadius();
		int [] color = null;
		float [] pos = null;
		if(getColors() != null)
			color = toIntArray(getColors());
		if(getPositions() != null)
			pos = toFloatArray(getPositions());
		
		return new RadialGradient(centerX, centerY,radius, color, pos, parseTileMode(getTileMode()));
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public List<Integer> getColors() {
		return colors;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public List<Float> getPositions() {
		return positions;
	}

	public void setPositions(List<Float> positions) {
		this.positions = positions;
	}

	public String getTileMode() {
		return tileMode;
	}

	public void setTileMode(String tileMode) {
		this.tileMode = tileMode;
	}
	
}
