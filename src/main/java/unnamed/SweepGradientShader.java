/*
 * Produces an Android SweepGradient around a centre stored as fractions of the target size, with
 * optional colour and position lists converted to primitive arrays in createShader.
 */
package unnamed;

import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.List;

public class SweepGradientShader implements ShaderSource {

	public SweepGradientShader() {}
	private float centerX;
    private float centerY;
    private List<Integer> colors;
    private List<Float> positions;
    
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
     * Unboxes in order; a null element throws NullPointerException, and an empty list gives an
     * empty array.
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
		// Centre fractions scale per axis: centerX 0.25 and centerY 0.5 on a 400 by 200 image put
		// the centre at (100, 100).
		float centerX = getCenterX()*w;
		float centerY = getCenterY()*h;
		int [] color = null;
		float [] pos = null;
		if(colors != null)
			color = toIntArray(colors);
		if(positions != null)
			pos = toFloatArray(positions);
		// Unlike the linear and radial sources, no tile mode is passed, because the SweepGradient
		// constructor takes none.
		return new SweepGradient(centerX, centerY,color, pos);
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
	
}
