/*
 * Produces an Android LinearGradient from endpoints stored as fractions of the target size,
 * optional colour and position lists, and a tile mode name. createShader scales the endpoints by
 * width and height, converts the lists to primitive arrays and parses the tile mode just before
 * building the shader.
 */
package unnamed;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import java.util.List;

public class LinearGradientShader implements ShaderSource {

	public LinearGradientShader() {}
	
	private float startX;
    private float startY;
    private float endX;
    private float endY;
    private List<Integer> colors;
    private List<Float> positions;
    private String tileMode;
    
    /**
     * Matches case-insensitively against CLAMP, MIRROR and REPEAT; any other name yields null, and
     * a null argument throws NullPointerException, so tileMode must be set before createShader.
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
     * Copies element by element with unboxing, so a null element throws NullPointerException; an
     * empty list gives an empty array.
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
		// Endpoints are fractions scaled per axis: startX 0.5 on a 200-wide image gives 100, and
		// endX 1.0 gives 200.
		float startX = w*getStartX();
		float startY = h*getStartY();
		float endX = w*getEndX();
		float endY = h*getEndY();
		int [] color = null;
		float [] pos = null;
		if(colors != null)
			color = toIntArray(colors);
		if(positions != null)
			pos = toFloatArray(positions);
		
		return new LinearGradient(startX, startY,endX, endY, color, pos, parseTileMode(tileMode));
	}
	
	
	public float getStartX() {
		return startX;
	}
	public void setStartX(float startX) {
		this.startX = startX;
	}
	public float getStartY() {
		return startY;
	}
	public void setStartY(float startY) {
		this.startY = startY;
	}
	public float getEndX() {
		return endX;
	}
	public void setEndX(float endX) {
		this.endX = endX;
	}
	public float getEndY() {
		return endY;
	}
	public void setEndY(float endY) {
		this.endY = endY;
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
