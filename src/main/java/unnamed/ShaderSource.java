/*
 * Contract for objects that build a Shader for a given target width and height.
 */
package unnamed;

import android.graphics.Shader;

public interface ShaderSource {
	
	public  Shader createShader(int width,int height);
	
}
