/*
 * Renders a grayscale curves effect on bitmaps, OpenCV Mats and camera frames, then draws optional
 * background colour, overlay image and shader layers on top. The four-argument constructor, setup
 * or reconfigure read grayscale mask images from file paths held by the TextStyle and size them to
 * the output. Each filter call converts its input to gray and rereads the style through
 * loadSettings. It then passes the masks and levels to ImageFilterBasicArtistic.applyCurves and
 * hands the converted single-channel result to applyLayers, which shares one Canvas, Paint and
 * cached overlay with the draw methods. filterObject needs reconfigure first, because only
 * reconfigure sets whiteScalar and turns the masks for the camera frame.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.ralveno.filters.artistic.ImageFilterBasicArtistic;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class CurvesFilter extends ResultHolderFilter
{	
	// Artistic filter
	ImageFilterBasicArtistic artisticFilter;
	
	private int width;
	private int height;
	
	/**
	 * Grayscale masks read from paths in the style and resized to the output size. A to D load at
	 * construction or setup; E and F load on the first filter call or in reconfigure. finish
	 * releases and nulls all six.
	 */
	private Mat imageA = null;
	private Mat imageB = null;
	private Mat imageC = null;
	private Mat imageD = null;
	private Mat imageE = null;
	private Mat imageF = null;
	
	/**
	 * Copied from the style's value holders by loadSettings on every filter call, so style edits
	 * take effect on the next frame.
	 */
	private int shadowLevel;
	private int midLevel;
	private int lowLevel;
	private int brightnessLevel;
	private int highlightLevel;
	
	/**
	 * Derived from the output size in loadSettings; blurRadius is truncated to int when passed to
	 * applyCurves.
	 */
	private int blurSize;
	private float blurRadius;
	private int strength;
	
	// Layers Settings Variables
	int layerOrder; //1 = Background, Overlay, Shader; 2 = Background, Shader, Overlay; ...
	/**
	 * Blend modes for the overlay bitmap, the background fill and the shader fill, each refreshed
	 * by loadSettings.
	 */
	private PorterDuff.Mode overlayMode;
	private PorterDuff.Mode bgMode;
	private PorterDuff.Mode shaderMode;
	/**
	 * Background fill colour; drawBackgroundColor treats both 0 and opaque black as no fill.
	 */
	private int bgColor;
	String overlayPath = null;
			
	/**
	 * Reused across filterObject calls, so each returned object is overwritten by the next frame.
	 * resultMat10 holds the curves output, resultBitmap3 its ARGB copy with layers drawn, and
	 * outputMat the RGB Mat returned in locked mode. dispose frees them.
	 */
	Mat outputMat;
	Bitmap resultBitmap3;
	Mat resultMat10;
	
	// Android Objects
	Canvas canvas = null;
	TextStyle style;
	/**
	 * Gray working copy of the input, created once and reused across calls.
	 */
	Mat workMat;
	Bitmap overlayBitmap;
	Shader shader = null;
	Paint paint = null;
	/**
	 * Set to 255 only in reconfigure; filterObject fills resultMat10 with it before each curves
	 * pass.
	 */
	Scalar whiteScalar;

	
	private String filterName = "Curves";
		
	/**
	 * Leaves style, masks and artisticFilter unset, so setup or reconfigure must run before any
	 * filter call.
	 */
	public CurvesFilter() {
		resultBitmap3 = null;
		workMat = null; 
		overlayBitmap = null;
		shader = null;
		paint = null;
		canvas = null;
		resultMat10 = null;
	}	
	
	/**
	 * Performs the same loading as setup, but takes the TextStyle directly.
	 */
	public CurvesFilter(int w, int h, TextStyle style, Context context)
	{
		artisticFilter = new ImageFilterBasicArtistic();
		
		imageA = new Mat();
		imageB = new Mat();
		imageC = new Mat();
		imageD = new Mat();
		
		width = w;
		height = h;
		this.style = style;
		
		paint = new Paint();
		layerOrder = -1;
		
		// Grayscale mode gives one 8-bit channel per mask, the same type as the CV_8UC1 output
		// buffer.
		Mat srcA = Highgui.imread(style.getTitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Mat srcB = Highgui.imread(style.getSubtitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Mat srcC = Highgui.imread(style.getLabel4(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Mat srcD = Highgui.imread(style.getHint(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		
		// OpenCV Size takes width first, so each mask becomes height rows by width columns, the
		// same shape as the output buffer.
		Imgproc.resize(srcA, imageA, new Size(width, height));
		Imgproc.resize(srcB, imageB, new Size(width, height));
		Imgproc.resize(srcC, imageC, new Size(width, height));
		Imgproc.resize(srcD, imageD, new Size(width, height));
	}
	
	/**
	 * Casts rep to TextStyle, so any other FilterRep throws ClassCastException. The masks load
	 * unrotated at width by height, the orientation used by filterBitmap and filterMat.
	 */
	@Override
	public boolean setup(int w, int h, FilterRep rep, Context context) {
		artisticFilter = new ImageFilterBasicArtistic();
		
		imageA = new Mat();
		imageB = new Mat();
		imageC = new Mat();
		imageD = new Mat();
		
		width = w;
		height = h;
		style  = (TextStyle)rep;	
		
		paint = new Paint();
		layerOrder = -1;
		
		Mat srcA = Highgui.imread(style.getTitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Mat srcB = Highgui.imread(style.getSubtitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Mat srcC = Highgui.imread(style.getLabel4(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Mat srcD = Highgui.imread(style.getHint(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
				
		Imgproc.resize(srcA, imageA, new Size(width, height));
		Imgproc.resize(srcB, imageB, new Size(width, height));
		Imgproc.resize(srcC, imageC, new Size(width, height));
		Imgproc.resize(srcD, imageD, new Size(width, height));
		
		return true;
	}
	
	@Override
	public Bitmap filterBitmap(Bitmap src) {		
		
		// Created once; release() below frees only its pixel data, and bitmapToMat reallocates it
		// on the next call.
		if(workMat == null) workMat = new Mat();
		
		// If conversion throws, the input bitmap is returned untouched instead of failing the
		// call.
		try{
		
			Utils.bitmapToMat(src,workMat,true);
		
		}catch(Exception e) { return src; }
		
		// Convert image to gray color space
		Imgproc.cvtColor(workMat,workMat,Imgproc.COLOR_RGBA2GRAY);
		
		// The white output is height by width, so src must have the same size, because matToBitmap
		// writes cs1 back into it.
		Mat cs1 = new Mat(height, width, CvType.CV_8UC1, new Scalar(255));
			
		// Caption and tooltip masks load once and stay cached until finish or reconfigure replaces
		// them.
		if(imageE == null) {
			imageE = new Mat();
			Mat cs = Highgui.imread(style.getCaption(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			Imgproc.resize(cs, imageE, new Size(width, height));
		}
		
		if(imageF == null) {
			imageF = new Mat();
			Mat cs = Highgui.imread(style.getTooltip(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			Imgproc.resize(cs, imageF, new Size(width, height));
		}
		
		// Settings are read right before applyCurves so the blur sizes follow the current width
		// and height.
		loadSettings();
		
		artisticFilter.applyCurves(workMat, cs1, imageA, imageB, imageC, imageD, imageE, imageF, 
							midLevel, lowLevel, brightnessLevel, shadowLevel,
							highlightLevel,	strength, blurSize, (int)blurRadius);
						
		// Delete Mat file
		workMat.release();
				
		// Convert result Mat file to bitmap
		Utils.matToBitmap(cs1, src);
					
		// Delete Mat file
		cs1.release();
				
		// Apply effect to the original image
		canvas = null;
		// canvas was cleared just above so the layer methods bind a fresh Canvas to src instead of
		// drawing into a bitmap from an earlier call. src is both modified and returned.
		applyLayers(src);
				
		return src;
	}
	
	/**
	 * Expects a BGR Mat of height by width, converts it to gray in place and releases it, so the
	 * caller's Mat is consumed. The result is a new BGR Mat with the layers applied.
	 */
	@Override
	public Mat filterMat(Mat src) {
		
		// Convert image to gray color space
		Imgproc.cvtColor(src, src, Imgproc.COLOR_BGR2GRAY);
		
		Mat cs1 = new Mat(height, width, CvType.CV_8UC1, new Scalar(255));
		
		
		if(imageE == null) {
			imageE = new Mat();
			Mat cs = Highgui.imread(style.getCaption(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			Imgproc.resize(cs, imageE, new Size(width, height));
		}
		
		if(imageF == null) {
			imageF = new Mat();
			Mat cs = Highgui.imread(style.getTooltip(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			Imgproc.resize(cs, imageF, new Size(width, height));
		}
		
		loadSettings();
		
		artisticFilter.applyCurves(src, cs1, imageA, imageB, imageC, imageD, imageE, imageF, 
							midLevel, lowLevel, brightnessLevel, shadowLevel,
							highlightLevel,	strength, blurSize, (int)blurRadius);
		// finish releases all six masks and nulls artisticFilter right after the curves pass, so
		// setup has to run again before the next filter call.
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
		// The overlay is recycled after each Mat call, so the next applyLayers decodes it again
		// from overlayPath.
		if (overlayBitmap != null) 
		{
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		
		// Convert result to Mat from bitmap
		Mat mat = new Mat();
		// bitmapToMat yields RGBA, which the next step converts to BGR to match the input
		// convention.
		Utils.bitmapToMat(bmp, mat);
		bmp.recycle();
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
		
		return mat;
	}
	
	/**
	 * The null checks let finish run repeatedly; dispose calls it first and then frees what it
	 * leaves.
	 */
	@Override
	public boolean finish() {
		
		if (imageA != null) 
		{
			imageA.release();
			imageA = null;
		}	
		if (imageB != null) 
		{
			imageB.release();
			imageB = null;
		}	
		if (imageC != null) 
		{
			imageC.release();
			imageC = null;
		}	
		if (imageD != null) 
		{
			imageD.release();
			imageD = null;
		}	
		if (imageE != null) 
		{
			imageE.release();
			imageE = null;
		}	
		if (imageF != null) 
		{
			imageF.release();
			imageF = null;
		}	
		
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
	
	/**
	 * Frees the per-frame buffers that finish does not touch, then defers to the superclass.
	 */
	@Override
	public boolean dispose()
	{
		finish();
		
		if (workMat != null) 
		{
			workMat.release();
			workMat = null;
		}
		
		if (resultBitmap3 != null) 
		{
			resultBitmap3.recycle();
			resultBitmap3 = null;
		}
		
		if (resultMat10 != null) {
			resultMat10.release();
			resultMat10 = null;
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
		
		shadowLevel = style.getBackground().getValue();
		midLevel = style.getIcon().getValue();
		lowLevel = style.getShadow().getValue();
		brightnessLevel = style.getForeground().getValue(); 
		highlightLevel = style.getBorder().getValue();
		strength = style.getWidth();
		
		overlayMode = style.getTintMode();
		bgMode = style.getFilterMode();
		bgColor = style.getAlpha();
		overlayPath = style.getText();
		layerOrder = style.getFlags();
		shader = style.getShader();
		shaderMode = style.getCompositeMode();
		
		// Blur scales with the output: width 1280 gives blurSize 1280*15/800 = 24, and height 720
		// gives blurRadius 13.5, passed on as 13.
		blurSize = (int) (width * 15.0 / 800.0);
		blurRadius = (float) (height * 15.0 / 800.0);
	}
	
	/**
	 * Replaces the cached overlay at once: the old bitmap is recycled, the file is decoded as
	 * mutable and scaled to width by height. A null path or a failed decode leaves overlayBitmap
	 * null, so no overlay is drawn.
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
	 * layerOrder comes from the style flags. The -1 set by setup, or any value up to 0, skips
	 * layering; values above 6 only prepare the overlay. An overlay already in memory is reused as
	 * is, otherwise it is decoded and scaled here.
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
	 * Opaque black (0xFF000000) and 0 both mean no fill; any other colour covers the whole bitmap
	 * using bgMode.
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
	 * The Paint is reset first because drawShaderLayer leaves its shader and xfermode on the same
	 * shared Paint.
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
	 * drawPaint fills the entire canvas with the shader, blended by shaderMode.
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
	 * The convertFrame result is cast to Mat and read as an NV21 frame, and only its luma plane
	 * becomes workMat. Returns outputMat in RGB when style.locked is set, otherwise resultBitmap3;
	 * both are reused buffers.
	 */
	@Override
	public Object filterObject(Object src) {	
				
		Object bmp = unnamed.ImageConverter.convertFrame(style, width, height, resultBitmap, resultMat, src);
		
		
		if(workMat == null) workMat = new Mat();
		// Convert the YUV-NV21 frame to gray
		Imgproc.cvtColor((Mat)bmp, workMat, Imgproc.COLOR_YUV2GRAY_NV21);
		
		// Allocated once at height by width; reconfigure nulls it so a size change gets a fresh
		// buffer.
		if(resultMat10 == null) resultMat10 = new Mat(height, width, CvType.CV_8UC1);

		// Reset to white every frame, so each pass starts from the same white base as cs1 in the
		// bitmap and Mat paths.
		resultMat10.setTo(whiteScalar);
			
		loadSettings();
		
		artisticFilter.applyCurves(workMat, resultMat10, imageA, imageB, imageC, imageD, imageE, imageF,
							midLevel, lowLevel, brightnessLevel, shadowLevel,
							highlightLevel,	strength, blurSize, (int)blurRadius);
		
		// Convert result Mat file to bitmap
		if(resultBitmap3 == null) resultBitmap3 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				
		// locked only picks the returned type; both branches draw the same layers.
		if(style.locked) {
			Utils.matToBitmap(resultMat10, resultBitmap3);
			
			canvas = null;
			applyLayers(resultBitmap3);
			
			// Return Mat
			if(outputMat == null) outputMat = new Mat();
			Utils.bitmapToMat(resultBitmap3, outputMat);
			// Dropping alpha gives a three-channel RGB Mat.
			Imgproc.cvtColor(outputMat, outputMat, Imgproc.COLOR_RGBA2RGB);
			
			return outputMat;
			
		} else {
			Utils.matToBitmap(resultMat10, resultBitmap3);
			
			canvas = null;
			applyLayers(resultBitmap3);
			
			// Return Bitmap
			return resultBitmap3;
		}
	}
	
	/**
	 * Prepares the filter for camera frames. It releases old masks and drops the reusable result
	 * buffers, then loads all six masks eagerly and turns them to match the frame orientation.
	 */
	@Override
	public boolean reconfigure(int w, int h, FilterRep rep, Context context) {
		artisticFilter = new ImageFilterBasicArtistic();
		
		if(imageA != null) imageA.release();
		if(imageB != null) imageB.release();
		if(imageC != null) imageC.release();
		if(imageD != null) imageD.release();
		imageA = new Mat();
		imageB = new Mat();
		imageC = new Mat();
		imageD = new Mat();
		
		width = w;
		height = h;
		style  = (TextStyle)rep;	
		
		paint = new Paint();
		layerOrder = -1;
		// Dropping the result buffers makes filterObject allocate them at the new size.
		if(resultMat10 != null) { resultMat10.release(); resultMat10 = null; }
		resultBitmap3 = null;
		
		Mat srcA = Highgui.imread(style.getTitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Mat srcB = Highgui.imread(style.getSubtitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Mat srcC = Highgui.imread(style.getLabel4(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Mat srcD = Highgui.imread(style.getHint(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		
		// Masks are sized for the rotated camera frame
		Imgproc.resize(srcA, imageA, new Size(height, width));
		Imgproc.resize(srcB, imageB, new Size(height, width));
		Imgproc.resize(srcC, imageC, new Size(height, width));
		Imgproc.resize(srcD, imageD, new Size(height, width));
		srcA.release();
		srcB.release();
		srcC.release();
		srcD.release();
		
		if(imageE != null) imageE.release();
		imageE = new Mat();
		Mat cs1 = Highgui.imread(style.getCaption(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(cs1, imageE, new Size(height, width));
		cs1.release();
		if(imageF != null) imageF.release();
		imageF = new Mat();
		Mat cs2 = Highgui.imread(style.getTooltip(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(cs2, imageF, new Size(height, width));
		cs2.release();
		

		SharedPreferences sharedPreferences = context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
		
		// A missing key gives an empty string, which takes the front-camera branch.
		String facing = sharedPreferences.getString("Camera_Facing", "");
	
		// Both branches leave the masks at height rows by width columns; the front branch also
		// mirrors them left to right before turning the other way.
		if(facing.equalsIgnoreCase("back")) {
			// Rotate 90 left
			Mat dupe = imageA.t(); Core.flip(dupe, imageA, 0); dupe.release();
			dupe = imageB.t(); Core.flip(dupe, imageB, 0); dupe.release();
			dupe = imageC.t(); Core.flip(dupe, imageC, 0); dupe.release();
			dupe = imageD.t(); Core.flip(dupe, imageD, 0); dupe.release();
			dupe = imageE.t(); Core.flip(dupe, imageE, 0); dupe.release();
			dupe = imageF.t(); Core.flip(dupe, imageF, 0); dupe.release();
		} else {
			// Flip around the y-axis
			Core.flip(imageA, imageA, 1);
			Core.flip(imageB, imageB, 1);
			Core.flip(imageC, imageC, 1);
			Core.flip(imageD, imageD, 1);
			Core.flip(imageE, imageE, 1);
			Core.flip(imageF, imageF, 1);
			// Rotate 90 right
			Mat dupe = imageA.t(); Core.flip(dupe, imageA, 1); dupe.release();
			dupe = imageB.t(); Core.flip(dupe, imageB, 1); dupe.release();
			dupe = imageC.t(); Core.flip(dupe, imageC, 1); dupe.release();
			dupe = imageD.t(); Core.flip(dupe, imageD, 1); dupe.release();
			dupe = imageE.t(); Core.flip(dupe, imageE, 1); dupe.release();
			dupe = imageF.t(); Core.flip(dupe, imageF, 1); dupe.release();
		}	
		
		// This is the only place whiteScalar is set, so filterObject depends on reconfigure having
		// run.
		whiteScalar = new Scalar(255);
		
		return true;
	}
}
