/*
 * Turns a frame into a coloured sketch. The frame is reduced to grayscale and handed, with four
 * grayscale sketch maps, to artisticFilter.applySketch, which writes into a single-channel mask;
 * that mask is then screen-blended over a copy of the frame whose saturation and hue have been
 * adjusted. There are three entry points: filterBitmap takes bitmaps, filterMat takes BGR mats,
 * and filterObject takes YUV camera frames, drawing the colour copy on a RenderThread while the
 * caller builds the mask. applyLayers can then add a background colour, a texture and a shader in
 * an order picked by layerOrder. setup, the four-argument constructor or reconfigure must run
 * before filtering, and finish and dispose release what they hold.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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

public class ColorSketchFilter extends ResultHolderFilter
{
	
	/**
	 * Built by setup, the four-argument constructor and reconfigure, and set to null by finish;
	 * filterMat calls finish, so each filterMat call needs a new setup or reconfigure before the
	 * next filter call.
	 */
	ImageFilterBasicArtistic artisticFilter;

	private String filterName;
	/**
	 * Single-channel sketch maps read from the four paths in settings and resized to the output
	 * size; they are passed unchanged to every applySketch call.
	 */
	private Mat sketchMapOne, sketchMapTwo, sketchMapThree, sketchMapFour;
	/**
	 * Refreshed from settings by loadParameters at the start of every filter call, so a change in
	 * settings applies from the next frame.
	 */
	private int sketchStrength, backgroundColor, saturation, shadowDepth, hue, edgeThreshold, contrast, lightness, detail, blurSize;
	private float blurSigma;
	Paint colorFilterPaint, screenPaint;
	ColorMatrix colorMatrix;

	/**
	 * blendMode is used to draw the texture, backgroundBlendMode is used by drawColor, and
	 * shaderBlendMode is used to paint the shader.
	 */
	private PorterDuff.Mode blendMode, backgroundBlendMode, shaderBlendMode;
	private Shader shader = null;
	/**
	 * Shared drawing surface; the apply helpers create it on the bitmap they are given only when
	 * it is null, which is why callers set it to null before applyLayers.
	 */
	Canvas canvas;
	Paint overlayPaint;
	/**
	 * -1 or any value of zero or below means no layers; 1 to 6 choose the order in which the three
	 * layers are drawn.
	 */
	private int widthOut, heightOut, layerOrder;
	String texturePath = null;
	Bitmap overlayBitmap, outputBitmap, threadBitmap;
	/**
	 * Fill value for maskMat on the camera path; reconfigure sets it to white (255).
	 */
	Scalar maskValue;
	StrokeStyle settings;
	Mat workingMat, inputMat, convertedMat, rgbMat, maskMat;
	/**
	 * Written by RenderThread and polled by filterObject; volatile makes the write visible to the
	 * polling thread.
	 */
	volatile boolean threadDone;

	/**
	 * Only clears references, so settings, the paints and artisticFilter stay unset; setup or
	 * reconfigure has to follow before any filter call.
	 */
	public ColorSketchFilter()
	{
		filterName = "ColorSketch";

		canvas = null;
		overlayBitmap = null;
		workingMat = null;
		convertedMat = null;
		outputBitmap = null;
		maskValue = null;
		shader = null;
		overlayPaint = null;
		maskValue = null;
		rgbMat = null;
		maskMat = null;
		threadDone = false;
		texturePath = null;
	}

	/**
	 * Does the same work as setup and also clears the frame buffers used by filterObject.
	 */
	public ColorSketchFilter(int w, int h, StrokeStyle outPutFilterSettings, Context cntxt)
	{
		filterName = "ColorSketch";
		artisticFilter = new ImageFilterBasicArtistic();
		
		sketchMapOne = new Mat();
		sketchMapTwo = new Mat();
		sketchMapThree = new Mat();
		sketchMapFour = new Mat();

		widthOut = w;
		heightOut = h;
		settings = outPutFilterSettings;

		colorFilterPaint = new Paint();
		colorFilterPaint.setAntiAlias(true);
		colorFilterPaint.setFilterBitmap(true);
		
		colorMatrix = new ColorMatrix();
		screenPaint = new Paint();
		screenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		screenPaint.setAntiAlias(true);
		screenPaint.setFilterBitmap(true);

		overlayPaint = new Paint();
		layerOrder = -1;
		texturePath = null;

		workingMat = null;
		convertedMat = null;
		outputBitmap = null;
		maskValue = null;
		overlayBitmap = null;
		canvas = null;
		threadBitmap = null;

		// Loads each map as 8-bit grayscale; Size takes width first, so the result has heightOut
		// rows and widthOut columns.
		Mat sketch = Highgui.imread(settings.getTitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapOne, new Size(widthOut, heightOut));

		sketch = Highgui.imread(settings.getSubtitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapTwo, new Size(widthOut, heightOut));

		sketch = Highgui.imread(settings.getLabel3(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapThree, new Size(widthOut, heightOut));

		sketch = Highgui.imread(settings.getHint(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapFour, new Size(widthOut, heightOut));

		threadBitmap = null;
		maskMat = null;
		maskValue = null;
		outputBitmap = null;
	}

	/**
	 * Casts the settings to StrokeStyle, so any other FilterRep fails with a ClassCastException.
	 */
	@Override
	public boolean setup(int w, int h, FilterRep outPutFilterSettings, Context cntxt)
	{
		filterName = "ColorSketch";
		artisticFilter = new ImageFilterBasicArtistic();

		sketchMapOne = new Mat();
		sketchMapTwo = new Mat();
		sketchMapThree = new Mat();
		sketchMapFour = new Mat();

		widthOut = w;
		heightOut = h;

		settings = (StrokeStyle) outPutFilterSettings;

		colorFilterPaint = new Paint();
		colorFilterPaint.setAntiAlias(true);
		colorFilterPaint.setFilterBitmap(true);
		
		colorMatrix = new ColorMatrix();
		screenPaint = new Paint();
		screenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		screenPaint.setAntiAlias(true);
		screenPaint.setFilterBitmap(true);

		overlayPaint = new Paint();
		layerOrder = -1;

		Mat sketch = Highgui.imread(settings.getTitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapOne, new Size(widthOut, heightOut));

		sketch = Highgui.imread(settings.getSubtitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapTwo, new Size(widthOut, heightOut));

		sketch = Highgui.imread(settings.getLabel3(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapThree, new Size(widthOut, heightOut));

		sketch = Highgui.imread(settings.getHint(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapFour, new Size(widthOut, heightOut));

		return true;
	}

	/**
	 * Builds the sketch mask from a grayscale copy of the image, draws the colour-adjusted image,
	 * and screens the mask over it. With screen, a colour channel of 128 stays 128 where the mask
	 * is 0 and turns 255 where the mask is 255, so only the dark strokes let colour through.
	 */
	@Override
	public Bitmap filterBitmap(Bitmap image)
	{

		workingMat = new Mat();
		// Passing true unpremultiplies alpha; if the conversion fails, the mat is released and the
		// error is rethrown unchecked.
		try{Utils.bitmapToMat(image, workingMat, true);}
		catch (Exception e){workingMat.release(); throw new RuntimeException(e);}
		Imgproc.cvtColor(workingMat, workingMat, Imgproc.COLOR_RGBA2GRAY);
		// The mask starts fully white, so any area that applySketch leaves untouched comes out
		// white after the screen blend.
		Mat mask = new Mat(heightOut, widthOut, CvType.CV_8UC1, new Scalar(255));
		loadParameters();
 
		artisticFilter.applySketch(workingMat, mask, sketchMapOne, sketchMapTwo, sketchMapThree, sketchMapFour, sketchStrength, edgeThreshold, detail,
				lightness, contrast, shadowDepth, blurSize, (int) blurSigma);

		workingMat.release();

		colorMatrix.reset();
		// A value of 0 gives grey and 1 leaves colours as they are; because saturation is an int,
		// only whole steps are possible.
		colorMatrix.setSaturation(saturation);
		rotateHue(colorMatrix, hue);
		colorFilterPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		
		Bitmap output = Bitmap.createBitmap(widthOut, heightOut, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(output);
		canvas.drawBitmap(image, 0, 0, colorFilterPaint);
		
		// Overwrites the caller's bitmap with the sketch mask. The image must be widthOut by
		// heightOut; it receives the result at the end, as FilterChain carries on with it.
		Utils.matToBitmap(mask, image);
		mask.release();
		canvas.drawBitmap(image, 0, 0, screenPaint);
		canvas = null;
		applyLayers(output);
		// Copies the composed result into the caller's bitmap, so the method returns the same
		// object it received; the temporary bitmap is then recycled.
		new Canvas(image).drawBitmap(output, 0, 0, null);
		output.recycle();
		return image;
	}

	/**
	 * Runs the same pipeline in place on a BGR mat, which must be widthOut by heightOut because
	 * its pixels are copied into bitmaps of that size.
	 */
	@Override
	public Mat filterMat(Mat mat)
	{
		workingMat = new Mat();
		Imgproc.cvtColor(mat, workingMat, Imgproc.COLOR_BGR2GRAY);
		Mat mask = new Mat(heightOut, widthOut, CvType.CV_8UC1, new Scalar(255));
		loadParameters();

		artisticFilter.applySketch(workingMat, mask, sketchMapOne, sketchMapTwo, sketchMapThree, sketchMapFour, sketchStrength, edgeThreshold, detail,
				lightness, contrast, shadowDepth, blurSize, (int) blurSigma);
		// Releases the sketch maps and drops artisticFilter right after their only use in this
		// call; the colour pass below needs only colorMatrix and the paints, which finish leaves
		// alone.
		finish();
		workingMat.release();

		colorMatrix.reset();
		colorMatrix.setSaturation(saturation);
		rotateHue(colorMatrix, hue);
		colorFilterPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		// matToBitmap needs RGBA to fill an ARGB_8888 bitmap; the mat is converted back to BGR
		// before it is returned.
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
		Bitmap output = Bitmap.createBitmap(widthOut, heightOut, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(output);
		Bitmap layerBitmap = Bitmap.createBitmap(widthOut, heightOut, Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(mat, layerBitmap);
		canvas.drawBitmap(layerBitmap, 0, 0, colorFilterPaint);
		
		// Reuses layerBitmap to hold the mask, so only one spare bitmap is allocated per call.
		Utils.matToBitmap(mask, layerBitmap);
		mask.release();
		canvas.drawBitmap(layerBitmap, 0, 0, screenPaint);
		layerBitmap.recycle();
		canvas = null;
		applyLayers(output);
		canvas = null;
		// Clearing the paint and recycling the texture means the next call decodes the texture
		// again and makes a fresh paint when it is needed.
		overlayPaint = null;
		
		if(overlayBitmap != null)
		{
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		
		
		Utils.bitmapToMat(output, mat);
		output.recycle();
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
		
		return mat;
	}
	
	/**
	 * Releases the sketch maps, artisticFilter and the texture bitmap. The null checks make
	 * repeated calls harmless, and the camera frame buffers are left for dispose.
	 */
	@Override
	public boolean finish()
	{
		
		
		if (sketchMapOne != null)
		{
			sketchMapOne.release();
			sketchMapOne = null;
		}
		
		if (sketchMapTwo != null)
		{
			sketchMapTwo.release();
			sketchMapTwo = null;
		}
		
		if (sketchMapThree != null)
		{
			sketchMapThree.release();
			sketchMapThree = null;
		}
		
		if (sketchMapFour != null)
		{
			sketchMapFour.release();
			sketchMapFour = null;
		}
		
		artisticFilter = null;
		canvas = null;
		overlayPaint = null;
		
		if(overlayBitmap != null)
		{
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		
		return true;
	}
	
	/**
	 * Runs finish first, then frees the buffers that filterObject reuses across frames, and
	 * finally hands over to the parent class.
	 */
	@Override
	public boolean dispose()
	{
		finish();
		canvas = null;
		inputMat = null;
		
		if (rgbMat != null)
		{
			rgbMat.release();
			rgbMat = null;
		}
		
		if(workingMat != null)
		{
			workingMat.release();
			workingMat = null;
		}
		
		if(convertedMat != null)
		{
			convertedMat.release();
			convertedMat = null;
		}
		
		if (threadBitmap != null)
		{
			threadBitmap.recycle();
			threadBitmap = null;
		}
		
		if (outputBitmap != null)
		{
			outputBitmap.recycle();
			outputBitmap = null;
		}
		
		maskValue = null;
		
		if (maskMat != null)
		{
			maskMat.release();
			maskMat = null;
		}
		
		return super.dispose();
	}
	/**
	 * Copies every tunable from settings into fields. Blur scales with the output size: a width of
	 * 1280 gives blurSize 15*1280/800 = 24, and a height of 480 gives blurSigma 9.0, which is cut
	 * to an int when passed to applySketch.
	 */
	public void loadParameters()
	{
		lightness = settings.getBorder().getValue();
		sketchStrength = settings.getIcon().getValue();
		edgeThreshold = settings.getShadow().getValue();
		detail = settings.getForeground().getValue();
		contrast = settings.getOverlay().getValue();
		saturation = settings.getBackground().getValue();
		hue = settings.getBadge().getValue();
		shadowDepth = settings.getWidth();
		blendMode = settings.getTintMode();
		backgroundBlendMode = settings.getFilterMode();
		backgroundColor = settings.getAlpha();
		texturePath = settings.getText();
		layerOrder = settings.getFlags();
		shader = settings.getShader();
		shaderBlendMode = settings.getCompositeMode();
		blurSize = (int) (15 * widthOut / 800.0);
		blurSigma = (float) (15 * heightOut / 800.0);
	}

	/**
	 * Replaces the texture with one decoded from filepathName; a null path just frees the current
	 * texture.
	 */
	public void loadOverlayImage(String filepathName)
	{
		texturePath = filepathName;

		if (overlayBitmap != null)
		{
			overlayBitmap.recycle();
			overlayBitmap = null;
		}

		if (texturePath != null)
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inMutable = true;
			overlayBitmap = BitmapFactory.decodeFile(texturePath, opt);
			// Scaling to the output size makes the texture cover the whole frame when it is drawn
			// at 0,0.
			if (overlayBitmap != null) overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, widthOut, heightOut, true);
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
	 * Draws the optional layers onto bmp, each on top of the one before. For example, layerOrder 3
	 * draws the shader, then the texture, then the background colour. The texture is decoded only
	 * when overlayBitmap is null and is kept while texturePath stays non-null. Values above 6
	 * still load the texture but draw nothing.
	 */
	public void applyLayers(Bitmap bmp)
	{
		if (layerOrder > 0)
		{

			if (texturePath != null)
			{
				if (overlayBitmap == null)
				{
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inMutable = true;
					overlayBitmap = BitmapFactory.decodeFile(texturePath, opt);
					if (overlayBitmap != null) overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, widthOut, heightOut, true);
				}
			}
			else
			{
				if (overlayBitmap != null)
				{
					overlayBitmap.recycle();
					overlayBitmap = null;
				}
			}

			if (layerOrder == 1)
			{
				applyBackgroundColor(bmp);
				applyOverlay(bmp);
				applyShader(bmp);
			}
			else if (layerOrder == 2)
			{
				applyBackgroundColor(bmp);
				applyShader(bmp);
				applyOverlay(bmp);
			}
			else if (layerOrder == 3)
			{
				applyShader(bmp);
				applyOverlay(bmp);
				applyBackgroundColor(bmp);

			}
			else if (layerOrder == 4)
			{
				applyOverlay(bmp);
				applyShader(bmp);
				applyBackgroundColor(bmp);
			}
			else if (layerOrder == 5)
			{
				applyOverlay(bmp);
				applyBackgroundColor(bmp);
				applyShader(bmp);
			}
			else if (layerOrder == 6)
			{
				applyShader(bmp);
				applyBackgroundColor(bmp);
				applyOverlay(bmp);
			}

		}
	}

	void applyBackgroundColor(Bitmap bmp)
	{
		// Opaque black and 0 (transparent black) both count as no background colour and are
		// skipped.
		if (backgroundColor != Color.argb(255, 0, 0, 0) && backgroundColor != 0)
		{
			if (canvas == null)
			{
				canvas = new Canvas(bmp);
			}
			canvas.drawColor(backgroundColor, backgroundBlendMode);
		}

	}

	/**
	 * Draws the texture with the blendMode transfer mode; resetting the paint removes any shader
	 * left on it by applyShader.
	 */
	void applyOverlay(Bitmap bmp)
	{
		if (overlayBitmap != null)
		{

			if (canvas == null)
			{
				canvas = new Canvas(bmp);
			}
			if (overlayPaint == null)
			{
				overlayPaint = new Paint();
			}
			overlayPaint.reset();
			overlayPaint.setXfermode(new PorterDuffXfermode(blendMode));
			if (overlayBitmap != null)
			{
				canvas.drawBitmap(overlayBitmap, 0, 0, overlayPaint);
			}
		}
	}

	/**
	 * drawPaint fills the whole canvas with the shader, blended through shaderBlendMode.
	 */
	void applyShader(Bitmap bmp)
	{
		if (shader != null)
		{
			if (overlayPaint == null)
			{
				overlayPaint = new Paint();
			}

			overlayPaint.reset();
			overlayPaint.setXfermode(new PorterDuffXfermode(shaderBlendMode));
			overlayPaint.setShader(shader);

			if (canvas == null)
			{
				canvas = new Canvas(bmp);
			}
			canvas.drawPaint(overlayPaint);

		}
	}


	
	/**
	 * Turns h degrees, clamped to ±180, into radians (90 becomes π/2) and adds a
	 * luminance-preserving hue rotation with weights 0.213, 0.715 and 0.072. A value of 0 leaves
	 * the matrix untouched. postConcat makes the rotation apply after the saturation already set
	 * on cm.
	 */
	void rotateHue(ColorMatrix cm, float h)
	{

		h = clamp(h, 180f) / 180f * (float) Math.PI;
		if (h != 0)
		{
			float cosVal = (float) Math.cos(h);
			float sinVal = (float) Math.sin(h);
			float lumR = 0.213f;
			float lumG = 0.715f;
			float lumB = 0.072f;
			float[] mat = new float[]
			{ lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
					lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
					lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 };
			cm.postConcat(new ColorMatrix(mat));
		}
	}

	/**
	 * Limits f to the range -limit to limit; for example clamp(250, 180) returns 180 and
	 * clamp(-200, 180) returns -180.
	 */
	float clamp(float f, float limit)
	{
		return Math.min(limit, Math.max(-limit, f));
	}
	

	/**
	 * Camera path. Buffers are created once and reused across frames, so the object returned is
	 * overwritten by the next call. RenderThread draws the colour layer at the same time as this
	 * thread builds the sketch mask.
	 */
	@Override
	public Object filterObject(Object imgObj)
	{
		inputMat = (Mat) ImageConverter.convertFrame(this.settings, this.widthOut, this.heightOut, this.resultBitmap, this.resultMat, imgObj);
		if (workingMat == null)
		{
			workingMat = new Mat();
		}

		if (convertedMat == null)
		{
			convertedMat = new Mat();
		}

		if (outputBitmap == null)
		{
			outputBitmap = Bitmap.createBitmap(widthOut, heightOut, Bitmap.Config.ARGB_8888);
		}

		if (canvas == null)
		{
			// The canvas has to be bound to outputBitmap before the thread starts, because
			// RenderThread draws through it.
			canvas = new Canvas(outputBitmap);
		}

		// Loaded before the thread starts so that RenderThread reads the current saturation and
		// hue.
		loadParameters();

		threadDone = false;
		(new RenderThread()).start();

		// For a YUV 4:2:0 frame of h*3/2 rows, GRAY_420 keeps only the luma plane, giving h rows
		// of grayscale.
		Imgproc.cvtColor(inputMat, workingMat, Imgproc.COLOR_YUV2GRAY_420);

		if (maskMat == null)
		{
			maskMat = new Mat(heightOut, widthOut, CvType.CV_8UC1);
		}
		// Refilling the mask with white on every frame stops strokes from the previous frame from
		// carrying over.
		maskMat.setTo(maskValue);

		artisticFilter.applySketch(workingMat, maskMat, sketchMapOne, sketchMapTwo, sketchMapThree, sketchMapFour, sketchStrength, edgeThreshold, detail,
				lightness, contrast, shadowDepth, blurSize, (int) blurSigma);
		
		if(threadBitmap == null){
			
			threadBitmap = Bitmap.createBitmap(widthOut, heightOut, Bitmap.Config.ARGB_8888);
		}
		Utils.matToBitmap(maskMat, threadBitmap);


		// wait until RenderThread has drawn the colour layer
		while (!threadDone);
		
		// Once the flag is set, the colour layer is complete on the same canvas, and the mask is
		// screened on top of it.
		canvas.drawBitmap(threadBitmap, 0, 0, screenPaint);

		// Clearing the canvas makes applyLayers and the next frame bind a new canvas to
		// outputBitmap.
		canvas = null;
		applyLayers(outputBitmap);
		// When settings are unlocked the bitmap is returned; otherwise a 3-channel RGB mat copied
		// from it is returned.
		if (!settings.locked)
		{
			return outputBitmap;
		}
		else
		{

			if (rgbMat == null)
			{
				rgbMat = new Mat();
			}
			Utils.bitmapToMat(outputBitmap, rgbMat);

			Imgproc.cvtColor(rgbMat, rgbMat, Imgproc.COLOR_RGBA2RGB);

			return rgbMat;
		}

	}

	/**
	 * Draws the colour layer for filterObject using the outer instance's inputMat, convertedMat,
	 * outputBitmap and canvas.
	 */
	class RenderThread extends Thread
	{
		@Override
		public void run()
		{
			// Converts the semi-planar YUV frame to four-channel RGBA so that matToBitmap can fill
			// outputBitmap.
			Imgproc.cvtColor(inputMat, convertedMat, Imgproc.COLOR_YUV420sp2RGBA, 4);
			Utils.matToBitmap(convertedMat, outputBitmap);
			
			colorMatrix.reset();
			colorMatrix.setSaturation(saturation);
			rotateHue(colorMatrix, hue);
			colorFilterPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			// Draws outputBitmap onto the canvas backed by that same bitmap, applying the
			// saturation and hue changes to it.
			canvas.drawBitmap(outputBitmap, 0, 0, colorFilterPaint);

			// Set last so that the waiting thread only moves on once the drawing is complete.
			threadDone = true;
		}
	}

	/**
	 * Prepares the camera path. It releases the previous maps and reloads them at the swapped
	 * size, so a 640 by 480 output first gives 640 rows by 480 columns, which become 480 by 640
	 * after transposing.
	 */
	@Override
	public boolean reconfigure(int w, int h, FilterRep outPutFilterSettings, Context cntxt)
	{
		filterName = "ColorSketch";
		artisticFilter = new ImageFilterBasicArtistic();

		if (sketchMapOne != null) sketchMapOne.release();
		if (sketchMapTwo != null) sketchMapTwo.release();
		if (sketchMapThree != null) sketchMapThree.release();
		if (sketchMapFour != null) sketchMapFour.release();
		sketchMapOne = new Mat();
		sketchMapTwo = new Mat();
		sketchMapThree = new Mat();
		sketchMapFour = new Mat();
		widthOut = w;
		heightOut = h;

		settings = (StrokeStyle) outPutFilterSettings;

		colorFilterPaint = new Paint();
		colorFilterPaint.setAntiAlias(true);
		colorFilterPaint.setFilterBitmap(true);
		
		colorMatrix = new ColorMatrix();
		screenPaint = new Paint();
		screenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		screenPaint.setAntiAlias(true);
		screenPaint.setFilterBitmap(true);

		overlayPaint = new Paint();
		layerOrder = -1;

		// maps are loaded rotated and then transposed to match the camera frame
		Mat sketch = Highgui.imread(settings.getTitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapOne, new Size(heightOut, widthOut));
		sketch.release();

		sketch = Highgui.imread(settings.getSubtitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapTwo, new Size(heightOut, widthOut));
		sketch.release();

		sketch = Highgui.imread(settings.getLabel3(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapThree, new Size(heightOut, widthOut));
		sketch.release();

		sketch = Highgui.imread(settings.getHint(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(sketch, sketchMapFour, new Size(heightOut, widthOut));
		sketch.release();
		// White fill value that filterObject uses to reset maskMat on every frame.
		maskValue = new Scalar(255);
		outputBitmap = Bitmap.createBitmap(widthOut, heightOut, Bitmap.Config.ARGB_8888);
		canvas = null;
		if (maskMat != null)
		{
			maskMat.release();
			maskMat = null;
		}
		// Cleared so that the next frame allocates threadBitmap at the new size.
		threadBitmap = null;
		// A missing value reads as an empty string and so takes the front-camera branch.
		if (cntxt.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE).getString("Camera_Facing", "").equalsIgnoreCase("back"))
		{

			// Transposing and then flipping with code 0 rotates each map 90° counter-clockwise.
			Mat dupe = sketchMapOne.t(); Core.flip(dupe, sketchMapOne, 0); dupe.release();
			dupe = sketchMapTwo.t(); Core.flip(dupe, sketchMapTwo, 0); dupe.release();
			dupe = sketchMapThree.t(); Core.flip(dupe, sketchMapThree, 0); dupe.release();
			dupe = sketchMapFour.t(); Core.flip(dupe, sketchMapFour, 0); dupe.release();

		}
		else
		{
			// Front camera: each map is mirrored horizontally, then transposed and flipped with
			// code 1, which together rotate it 90° clockwise.
			Core.flip(sketchMapOne, sketchMapOne, 1);
			Core.flip(sketchMapTwo, sketchMapTwo, 1);
			Core.flip(sketchMapThree, sketchMapThree, 1);
			Core.flip(sketchMapFour, sketchMapFour, 1);

			Mat dupe = sketchMapOne.t(); Core.flip(dupe, sketchMapOne, 1); dupe.release();
			dupe = sketchMapTwo.t(); Core.flip(dupe, sketchMapTwo, 1); dupe.release();
			dupe = sketchMapThree.t(); Core.flip(dupe, sketchMapThree, 1); dupe.release();
			dupe = sketchMapFour.t(); Core.flip(dupe, sketchMapFour, 1); dupe.release();
		}

		return true;
	}
}
