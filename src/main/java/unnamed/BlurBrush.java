/*
 * Holds the state of a soft round erasing brush (path, diameter, hardness, alpha, line width,
 * transfer mode, matrix) and renders its stamp into a square bitmap. init must run before
 * buildGradient, and diameter and hardness must be set before buildGradient, because it reads both
 * to build the gradient. recycle frees the bitmap and drops the path, transfer mode and matrix, so
 * init and buildGradient must run again before the brush is reused.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class BlurBrush
{
  public Bitmap  bitmap           = null;
  public float   scale;
  public Matrix matrix;

  public float   rotation         = 0;
  public Path    path             = null;
  public int diameter;
  public int hardness;
  public int alpha;
  public int lineWidth;
  public PorterDuffXfermode xfermode = null;
  
  /**
   * The radial fade runs from opaque white at the centre to fully transparent at the edge.
   * buildGradient rewrites the two middle stops and the alpha of the second colour.
   */
  float[] gradientStops   = {0, 0.5f,0.75f,1}; 
  int[]   gradientColors  = {Color.argb(255, 255, 255, 255), Color.argb(190, 255, 255, 255), Color.argb(127, 255, 255, 255), Color.argb(0, 255, 255, 255)};

  
  public void init()
  {
    path         = new Path();
    hardness     = 50;
    alpha        = 255;
    lineWidth    = 3;
    // DST_OUT removes destination pixels wherever the source is opaque, so painting with this
    // brush erases rather than adds colour.
    xfermode     = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
  }
  
    public void buildGradient(){
       // For example, hardness 50 gives stops {0, 0.5, 0.75, 1} and a second alpha of (int)(127 +
       // 63.5) = 190. Hardness 80 gives stops {0, 0.8, 1.0, 1} (1.2 is clamped to 1) and alpha
       // 228. The stops stay ascending while hardness is within 0..100.
       gradientStops[1]     = hardness / 100.0f;
      gradientStops[2]     = Math.min(1.0f, 1.5f * hardness / 100.0f);
    gradientColors[1]     = Color.argb((int) (127.0f + 127 * hardness / 100.0f), 255, 255, 255);
    
    // Centre and radius use integer halves of diameter. createBitmap needs a positive diameter,
    // and each call replaces the bitmap reference with a new bitmap.
    RadialGradient gradient = new RadialGradient(diameter/2, diameter/2, diameter / 2, gradientColors, gradientStops, Shader.TileMode.CLAMP);  
    bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
    
     Canvas canvas   = new Canvas(bitmap);
    Paint  paint    = new Paint();
    
     paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setAntiAlias(true);      
    paint.setShader(gradient);   

    canvas.drawCircle(diameter/2, diameter/2 , diameter/2, paint);
 
  }
  /**
   * Both the path and the bitmap are null-checked, so calling recycle twice or before init does
   * nothing harmful.
   */
  public void recycle()
  {
    if(path!=null)
    {
      path.reset();
      path = null;
    }
	    
    if(bitmap != null) {
    
    bitmap.recycle();
    bitmap = null;
    }
    
    xfermode=null;
    matrix = null;
  }
  
	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		// Stores a copy, so later changes the caller makes to its own Matrix do not move the
		// brush.
		this.matrix = new Matrix(matrix);
	}
	
	public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    
    public int getDiameter() {
        return diameter;
    }

    /**
     * The value is used as the full width and height of the bitmap in buildGradient, and halved
     * for the circle's centre and radius.
     */
    public void setDiameter(int radius) {
        this.diameter = radius;
    }
  
  	public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }
    
    
  	public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    
    public int getHardness() {
        return hardness;
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
    }
    
    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
    
    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
    
    public PorterDuffXfermode getXfermode() {
        return xfermode;
    }

    public void setXfermode(PorterDuffXfermode xfermode) {
        this.xfermode = xfermode;
    }
    
    
}
