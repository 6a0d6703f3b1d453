/*
 * Renders a grayscale dodge effect on bitmaps, OpenCV Mats and camera frames, then draws optional
 * background colour, overlay image and shader layers on top. Each filter call converts its input
 * to gray and rereads levels and layer settings from the ShaderStyle through loadSettings. It then
 * runs ImageFilterBasicArtistic.applyDodge into a white single-channel buffer and hands the
 * converted bitmap to applyLayers, which shares one Canvas, Paint and cached overlay with the draw
 * methods. filterObject needs reconfigure first, since only reconfigure stores the Context and
 * whiteScalar it uses. It also loads the overlay turned for the camera orientation.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.ralveno.filters.artistic.ImageFilterBasicArtistic;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class DodgeFilter2 extends ResultHolderFilter
{	
	// Artistic filter
	ImageFilterBasicArtistic artisticFilter;
	
	private int width;
	private int height;
	
	/**
	 * Copied from the style on every filter call: lowLevel from the foreground value,
	 * brightnessLevel from the background value.
	 */
	private int lowLevel;
	private int brightnessLevel;
	private int sharpnessLevel;
	
	/**
	 * Scaled from the output size in loadSettings; blurRadius is truncated to int when passed to
	 * applyDodge.
	 */
	private int blurSize;
	private float blurRadius;
	
	// Layers Settings Variables
	int layerOrder; //1 = Background, Overlay, Shader; 2 = Background, Shader, Overlay; ...
	private PorterDuff.Mode overlayMode;
	private PorterDuff.Mode bgMode;
	private PorterDuff.Mode shaderMode;
	private int bgColor;
	String overlayPath = null;
			
	/**
	 * Reused across filterObject calls and allocated on the first frame after reconfigure, so
	 * returned objects are overwritten by the next frame; dispose frees them.
	 */
	Mat resultMat11;
	Bitmap resultBitmap4;
	Mat outputMat;
	
	// Android Objects
	Canvas canvas = null;
	ShaderStyle style;
	Mat workMat;
	Bitmap overlayBitmap;
	Shader shader = null;
	Paint paint = null;
	/**
	 * Set only by reconfigure; filterObject reads the camera facing preference through it.
	 */
	Context context = null;
	Scalar whiteScalar;
	
	private String filterName = "Dodge";
		
	/**
	 * Leaves style and artisticFilter unset, so setup or reconfigure must follow before filtering.
	 */
	public DodgeFilter2() {
		resultMat11 = null; 
		resultBitmap4 = null;
		overlayBitmap = null;
		shader = null;
		paint = null;
		canvas = null;
		workMat = null;
	}	
	
	public DodgeFilter2(int w, int h, ShaderStyle style, Context context)
	{
		artisticFilter = new ImageFilterBasicArtistic();
		
		width = w;
		height = h;
		this.style = style;
		
		paint = new Paint();
		layerOrder = -1;
	}
	
	/**
	 * Does not store context or whiteScalar, unlike reconfigure, so it prepares only filterBitmap
	 * and filterMat.
	 */
	@Override
	public boolean setup(int w, int h, FilterRep rep, Context context) {
		artisticFilter = new ImageFilterBasicArtistic();
		
		width = w;
		height = h;
		style  = (ShaderStyle)rep;	
		
		paint = new Paint();
		layerOrder = -1;
		
		return true;
	}
	
	@Override
	public Bitmap filterBitmap(Bitmap src) {		
		
		if(workMat == null) workMat = new Mat();
		
		// A failed conversion is rethrown unchecked, so callers see the error instead of getting
		// the unfiltered bitmap.
		try{
		
			Utils.bitmapToMat(src,workMat,true);
		
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
		
		// Convert image to gray color space
		Imgproc.cvtColor(workMat,workMat,Imgproc.COLOR_RGBA2GRAY);
		
		// The white output is height by width, so src must match, because the result is written
		// back into it.
		Mat cs1 = new Mat(height, width, CvType.CV_8UC1, new Scalar(255));
		
		loadSettings();
		
		artisticFilter.applyDodge(workMat, cs1, lowLevel, brightnessLevel, 
				blurSize,	(int)blurRadius, sharpnessLevel, 1);
						
		// Delete Mat file
		workMat.release();
				
		// Convert result Mat file to bitmap
		Utils.matToBitmap(cs1, src);
					
		// Delete Mat file
		cs1.release();
				
		// Apply effect to the original image
		canvas = null;
		// canvas was cleared just above so the layer methods bind a Canvas to src, not to a bitmap
		// from an earlier call.
		applyLayers(src);
		
				
		return src;
	}
	
	/**
	 * Converts the caller's BGR Mat to gray in place and releases it; the returned BGR Mat is new.
	 */
	@Override
	public Mat filterMat(Mat src) {
		
		// Convert image to gray color space
		Imgproc.cvtColor(src, src, Imgproc.COLOR_BGR2GRAY);
		
		Mat cs1 = new Mat(height, width, CvType.CV_8UC1, new Scalar(255));
		
		loadSettings();
		
		
		artisticFilter.applyDodge(src, cs1, lowLevel, brightnessLevel, 
				blurSize, (int)blurRadius, sharpnessLevel, 1);
		// finish nulls artisticFilter here, so setup must run again before the next filter call.
		finish();
		// Delete Mat files
		src.release();
		
		// Convert result Mat file to bitmap
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(cs1, bmp);
		
		// Delete Mat file
		cs1.release();
		
		// Apply effect to the original image
		canvas = null;
		applyLayers(bmp);
		
		canvas = null;
		paint = null;
		// Recycling the overlay means the next call decodes it again from overlayPath.
		if (overlayBitmap != null) 
		{
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
				
		Mat mat = new Mat();
		Utils.bitmapToMat(bmp, mat);
		bmp.recycle();
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
		
		return mat;
	
	}
	
	/**
	 * Drops only the drawing objects, the overlay and artisticFilter; the reusable Mats and
	 * bitmaps stay until dispose.
	 */
	@Override
	public boolean finish() {
		
		artisticFilter = null;
		canvas = null;
		paint = null;
		
		if (overlayBitmap != null) 
		{
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
				
		return true;
	}
	
	@Override
	public boolean dispose()
	{
		finish();
		
		if (workMat != null) 
		{
			workMat.release();
			workMat = null;
		}
		
		if (resultMat11 != null) {
			resultMat11.release();
			resultMat11 = null;
		}
		
		if (resultBitmap4 != null) 
		{
			resultBitmap4.recycle();
			resultBitmap4 = null;
		}
		
		if (outputMat != null) {
			outputMat.release();
			outputMat = null;
		}
		
		return super.dispose();
	}
	
	public void loadSettings() 
	{
		// Get saved props
		// Receipt props from saved style
		
		lowLevel = style.getForeground().getValue();
		brightnessLevel = style.getBackground().getValue(); 
		sharpnessLevel = style.getBorder().getValue();
		
		overlayMode = style.getTintMode();
		bgMode = style.getFilterMode();
		bgColor = style.getAlpha();
		overlayPath = style.getText();
		layerOrder = style.getFlags();
		shader = style.getShader();
		shaderMode = style.getCompositeMode();
		
		// With width 800 and height 600: blurSize is 15 and blurRadius is 11.25, passed to
		// applyDodge as 11.
		blurSize = (int) (width * 15.0 / 800.0);
		blurRadius = (float) (height * 15.0 / 800.0);
	}
	
	/**
	 * Loads the overlay unrotated at width by height. A null path or a failed decode leaves no
	 * overlay to draw.
	 */
	public void setOverlayPath(String path) 
	{
		overlayPath = path;
		
		if(overlayPath != null) 
		{
			if (overlayBitmap != null) 
			{
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
			
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inMutable = true;
			overlayBitmap = BitmapFactory.decodeFile(overlayPath, op);				
			if(overlayBitmap != null) overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, width, height, true);

		} 
		else 
		{
			if (overlayBitmap != null) 
			{
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
		}
	}
	
	/**
	 * Nothing is drawn while layerOrder is 0 or below, as after setup; values above 6 only prepare
	 * the overlay. An overlay already loaded, including the rotated one from filterObject, is
	 * reused without reloading.
	 */
	public void applyLayers(Bitmap result) {
		
		if(layerOrder > 0) {
			
			if(overlayPath != null) {
				if(overlayBitmap == null) {
					BitmapFactory.Options op = new BitmapFactory.Options();
		        	op.inMutable = true;
		        	overlayBitmap = BitmapFactory.decodeFile(overlayPath, op);				
		        	if(overlayBitmap != null) overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, width, height, true);
				}
			} else {
				if (overlayBitmap != null) {
					overlayBitmap.recycle();
					overlayBitmap = null;
				}
			}
			
			if(layerOrder == 1) { // Background, Overlay, Shader
				drawBackgroundColor(result);
				drawOverlayImage(result);
				drawShaderLayer(result);
			} else if(layerOrder == 2) { // Background, Shader, Overlay
				drawBackgroundColor(result);
				drawShaderLayer(result);
				drawOverlayImage(result);
			} else if(layerOrder == 3) { // Shader, Overlay, Background
				drawShaderLayer(result);
				drawOverlayImage(result);
				drawBackgroundColor(result);
			} else if(layerOrder == 4) { // Overlay, Shader, Background
				drawOverlayImage(result);
				drawShaderLayer(result);
				drawBackgroundColor(result);
			} else if(layerOrder == 5) { // Overlay, Background, Shader
				drawOverlayImage(result);
				drawBackgroundColor(result);
				drawShaderLayer(result);
			} else if(layerOrder == 6) { // Shader, Background, Overlay
				drawShaderLayer(result);
				drawBackgroundColor(result);
				drawOverlayImage(result);
			} 
		}		
	}

	
	/**
	 * Both 0 and opaque black mean no fill; any other colour covers the bitmap using bgMode.
	 */
	void drawBackgroundColor(Bitmap result) {
		if(bgColor == Color.argb(255, 0, 0, 0) || bgColor == 0) {
			// No color need to draw
		} else {
			if(canvas == null) canvas = new Canvas(result);
			canvas.drawColor(bgColor, bgMode);
		}
	}
	
	/**
	 * The reset clears the shader and xfermode that drawShaderLayer leaves on the shared Paint.
	 */
	void drawOverlayImage(Bitmap result) {
		if(overlayBitmap != null) {
			if(canvas == null) canvas = new Canvas(result);
			if(paint == null) paint = new Paint();			
			paint.reset();			
			paint.setXfermode(new PorterDuffXfermode(overlayMode));			
			if(overlayBitmap != null) {						
				canvas.drawBitmap(overlayBitmap, 0, 0, paint);
			}
		}
	}
	
	/**
	 * drawPaint fills the whole canvas with the shader, blended by shaderMode.
	 */
	void drawShaderLayer(Bitmap result) {		
		if(shader != null) {			
			if(paint == null) paint = new Paint();			
			paint.reset();				
			paint.setXfermode(new PorterDuffXfermode(shaderMode));
			paint.setShader(shader);			
			if(canvas == null) canvas = new Canvas(result);
			canvas.drawPaint(paint);
		}
	}
	
	/**
	 * The frame from convertFrame is cast to Mat and treated as NV21, and only the luma plane is
	 * kept.
	 */
	@Override
	public Object filterObject(Object src) {

		Object bmp = unnamed.ImageConverter.convertFrame(style, width, height, resultBitmap, resultMat, src);		
		
		if(workMat == null) workMat = new Mat();
		// Convert the YUV-NV21 frame to gray
		Imgproc.cvtColor((Mat)bmp, workMat, Imgproc.COLOR_YUV2GRAY_NV21);
		
		if(resultMat11 == null) resultMat11 = new Mat(height, width, CvType.CV_8UC1);

		// Reset to white every frame, the same base cs1 gives the other paths; whiteScalar comes
		// from reconfigure.
		resultMat11.setTo(whiteScalar);
				
		loadSettings();		
		
		artisticFilter.applyDodge(workMat, resultMat11, lowLevel, brightnessLevel, 
				blurSize,	(int)blurRadius, sharpnessLevel, 1);
							
		// Convert result Mat file to bitmap
		if(resultBitmap4 == null) resultBitmap4 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						
		BitmapFactory.Options op;
		// Load the overlay in the rotated camera orientation
		if(overlayPath != null) {
			// The overlay is decoded only when none is cached, so applyLayers below finds this
			// rotated bitmap and skips its own unrotated load.
			if(overlayBitmap == null) {
				op = new BitmapFactory.Options();
				op.inMutable = true;
				overlayBitmap = BitmapFactory.decodeFile(overlayPath, op);				
				if(overlayBitmap != null) {
				// Scaled to height by width so the quarter turn yields width by height: with w
				// 1280 and h 720, the scaled bitmap is 720 by 1280 and the turned one is 1280 by
				// 720.
				overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, height, width, true);	
				
				// A missing facing key gives an empty string and the front branch; context must
				// already be set by reconfigure.
				SharedPreferences sharedPreferences = context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
				String facing = sharedPreferences.getString("Camera_Facing", "");
			
				if(facing.equalsIgnoreCase("back")) {
					// Rotate 90 left
					Matrix matrix = new Matrix();
				    matrix.postRotate(-90);
				    overlayBitmap = Bitmap.createBitmap(overlayBitmap, 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight(), matrix, true);
				} else {
					// Flip around the y-axis
					Matrix matrix = new Matrix();
					// postScale followed by postRotate applies the mirror before the turn.
					matrix.postScale(-1, 1);
					// Rotate 90 right
					matrix.postRotate(90);
				    overlayBitmap = Bitmap.createBitmap(overlayBitmap, 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight(), matrix, true);
				}	
				}
			}		
		} 
		
		// locked selects the return type: an RGB Mat or the layered bitmap.
		if(style.locked) {
			
			Utils.matToBitmap(resultMat11, resultBitmap4);
					
			canvas = null;
			applyLayers(resultBitmap4);
			
			// Return Mat
			if(outputMat == null) outputMat = new Mat();
			Utils.bitmapToMat(resultBitmap4, outputMat);
			Imgproc.cvtColor(outputMat, outputMat, Imgproc.COLOR_RGBA2RGB);
			
			return outputMat;
			
		} else {
			Utils.matToBitmap(resultMat11, resultBitmap4);
							
			canvas = null;
			applyLayers(resultBitmap4);
						
			// Return Bitmap
			return resultBitmap4;
		}
		
	}
	
	@Override
	public boolean reconfigure(int w, int h, FilterRep rep, Context context) {
		artisticFilter = new ImageFilterBasicArtistic();
		
		width = w;
		height = h;
		style = (ShaderStyle)rep;
		
		paint = new Paint();
		layerOrder = -1;
		// Dropping the buffers makes filterObject allocate them at the new size.
		if(resultMat11 != null) { resultMat11.release(); resultMat11 = null; }
		resultBitmap4 = null;
		
		this.context = context;
		whiteScalar = new Scalar(255);
		
		return true;
	}
}
