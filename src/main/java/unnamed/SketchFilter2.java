/*
 * Renders frames as a pencil sketch. Each frame is reduced to grayscale, and
 * ImageFilterBasicArtistic.applySketch combines it with four grayscale textures into a
 * single-channel mask. applyOverlay then paints a background color, an overlay image and a shader
 * over the bitmap made from that mask, in an order chosen by the settings. The textures come from
 * file paths in the TextStyleSetting and are loaded by the constructor, setup or reconfigure;
 * finish releases them. filterObject reuses its work, mask and output buffers across camera
 * frames, while filterBitmap and filterMat allocate per call.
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

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class SketchFilter2 extends ResultHolderFilter {

	ImageFilterBasicArtistic artisticFilter;

	private int blurRadius;
	private int edgeBlur;
	private int shadeLevel;
	private int detailLevel;
	private int width;
	private int height;
	/**
	 * minValue and maxValue bound clamp to 0..255, and piValue feeds the degree-to-radian step in
	 * buildLookupTable.
	 */
	private final int minValue = 0;
	private final double piValue = 3.14159265358979323846d;
	private final int maxValue = 255;
	private int edgeThreshold;

	private int strokeLevel;
	private int strokeWidth;
	private float lineWidth;
	TextStyleSetting settings;
	Mat maskMat = null;
	Mat workMat = null;
	Bitmap overlayBitmap = null;
	Bitmap outputBitmap = null;
	Mat outputMat = null;
	/**
	 * Picks the draw order in applyOverlay. setup and reconfigure set it to -1, and loadParams
	 * replaces it with the settings' alpha value each time it runs.
	 */
	int blendOrder;

	/**
	 * Grayscale textures at frame size handed to applySketch; each is null after finish.
	 */
	private Mat paperTexture = null;
	private Mat pencilTexture = null;
	private Mat shadeTexture = null;
	private Mat edgeTexture = null;

	/**
	 * Values copied from the settings by loadParams for the draw helpers: shader and shaderMode
	 * for drawShader, backgroundColor and backgroundMode for drawBackground.
	 */
	Shader shader = null;
	private PorterDuff.Mode shaderMode;
	private PorterDuff.Mode backgroundMode;
	private int backgroundColor;

	/**
	 * Cached canvas bound to whichever bitmap first needed one. Callers set it to null before
	 * applyOverlay so drawing lands on the bitmap they pass in.
	 */
	Canvas canvas = null;
	Paint paint = null;
	Scalar fillValue;
	String overlayPath = null;
	private PorterDuff.Mode overlayMode;
	private String filterName = "Sketch";

	public SketchFilter2() {
	}

	/**
	 * Loads the four textures as grayscale and resizes them to width by height. Unlike setup it
	 * leaves blendOrder at its default of 0 until loadParams runs.
	 */
	public SketchFilter2(int width, int height, TextStyleSetting settings,
			Context ctx) {

		artisticFilter = new ImageFilterBasicArtistic();
		paperTexture = new Mat();
		pencilTexture = new Mat();
		shadeTexture = new Mat();
		edgeTexture = new Mat();

		this.width = width;
		this.height = height;
		this.settings = settings;
		this.paint = new Paint();

		Imgproc.resize(Highgui.imread(settings.getFontName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE), paperTexture,
				new Size(this.width, this.height));
		Imgproc.resize(Highgui.imread(settings.getFontStyle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE),
				pencilTexture, new Size(this.width, this.height));
		Imgproc.resize(Highgui.imread(settings.getFontWeight(), Highgui.CV_LOAD_IMAGE_GRAYSCALE),
				shadeTexture, new Size(this.width, this.height));
		Imgproc.resize(Highgui.imread(settings.getFontVariant(), Highgui.CV_LOAD_IMAGE_GRAYSCALE),
				edgeTexture, new Size(this.width, this.height));
	}

	/**
	 * The setting must be a TextStyleSetting, otherwise the cast throws ClassCastException.
	 */
	@Override
	public boolean setup(int width, int height, FilterRep setting,
			Context ctx) {
		
		artisticFilter = new ImageFilterBasicArtistic();
		paperTexture = new Mat();
		pencilTexture = new Mat();
		shadeTexture = new Mat();
		edgeTexture = new Mat();

		this.width = width;
		this.height = height;
		this.settings = (TextStyleSetting) setting;
		this.paint = new Paint();
		this.blendOrder = -1;

		Imgproc.resize(Highgui.imread(settings.getFontName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE), paperTexture,
				new Size(this.width, this.height));
		Imgproc.resize(Highgui.imread(settings.getFontStyle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE),
				pencilTexture, new Size(this.width, this.height));
		Imgproc.resize(Highgui.imread(settings.getFontWeight(), Highgui.CV_LOAD_IMAGE_GRAYSCALE),
				shadeTexture, new Size(this.width, this.height));
		Imgproc.resize(Highgui.imread(settings.getFontVariant(), Highgui.CV_LOAD_IMAGE_GRAYSCALE),
				edgeTexture, new Size(this.width, this.height));

		return true;
	}

	/**
	 * Draws the sketch back into the given bitmap and returns that same object, so the bitmap must
	 * match the configured width and height. If copying it into a Mat throws, the bitmap comes
	 * back unchanged.
	 */
	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		if (workMat == null) {
			workMat = new Mat();
		}

		try {
			// The third argument unpremultiplies alpha, so color values are not scaled down by
			// transparency before the gray conversion.
			Utils.bitmapToMat(bitmap, workMat, true);
		} catch (Exception e) {
			return bitmap;
		}
		Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2GRAY);

		Mat maskMat = new Mat(this.height, this.width, CvType.CV_8UC1,
				new Scalar(255));

		this.loadParams();

		artisticFilter.applySketch(workMat, maskMat, paperTexture,
				pencilTexture, shadeTexture, edgeTexture, strokeLevel,
				shadeLevel, detailLevel, edgeThreshold, edgeBlur, blurRadius,
				strokeWidth, (int) lineWidth);

		workMat.release();

		Utils.matToBitmap(maskMat, bitmap);
		maskMat.release();

		// Cleared so applyOverlay binds a fresh canvas to this bitmap instead of one left from an
		// earlier bitmap.
		canvas = null;
		this.applyOverlay(bitmap);

		return bitmap;
	}

	/**
	 * Converts matFrame to gray in place, then releases it and returns a new BGR Mat. Its call to
	 * finish releases the textures and drops artisticFilter, so another call needs setup or
	 * reconfigure first.
	 */
	@Override
	public Mat filterMat(Mat matFrame) {
		Imgproc.cvtColor(matFrame, matFrame, Imgproc.COLOR_BGR2GRAY);

		Mat maskMat = new Mat(this.height, this.width, CvType.CV_8UC1,
				new Scalar(255));

		this.loadParams();

		artisticFilter.applySketch(matFrame, maskMat, paperTexture,
				pencilTexture, shadeTexture, edgeTexture, strokeLevel,
				shadeLevel, detailLevel, edgeThreshold, edgeBlur, blurRadius,
				strokeWidth, (int) lineWidth);

		this.finish();

		matFrame.release();

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(maskMat, bitmap);
		maskMat.release();

		canvas = null;
		this.applyOverlay(bitmap);

		canvas = null;
		paint = null;

		if (overlayBitmap != null) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}

		Mat dstMat = new Mat();
		Utils.bitmapToMat(bitmap, dstMat);
		bitmap.recycle();

		Imgproc.cvtColor(dstMat, dstMat, Imgproc.COLOR_RGBA2BGR);
		return dstMat;
	}

	/**
	 * Nulls each texture after releasing it so a later finish or dispose skips it. Recycling the
	 * cached overlay means applyOverlay decodes a new one on next use.
	 */
	@Override
	public boolean finish() {
		if (paperTexture != null) {
			paperTexture.release();
			paperTexture = null;
		}
		if (pencilTexture != null) {
			pencilTexture.release();
			pencilTexture = null;
		}
		if (shadeTexture != null) {
			shadeTexture.release();
			shadeTexture = null;
		}
		if (edgeTexture != null) {
			edgeTexture.release();
			edgeTexture = null;
		}
		artisticFilter = null;

		canvas = null;
		paint = null;

		if (overlayBitmap != null) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		return true;
	}

	/**
	 * Runs finish first, then frees the per-frame buffers kept for filterObject.
	 */
	@Override
	public boolean dispose() {
		this.finish();
		if (workMat != null) {
			workMat.release();
			workMat = null;
		}
		if (maskMat != null) {
			maskMat.release();
			maskMat = null;
		}
		if (outputBitmap != null) {
			outputBitmap.recycle();
			outputBitmap = null;
		}
		if (outputMat != null) {
			outputMat.release();
			outputMat = null;
		}
		fillValue = null;
		return super.dispose();
	}

	/**
	 * The converted frame is read as YUV 4:2:0, and only its luma becomes the grayscale input.
	 * fillValue must already have been set by reconfigure; the mask and output bitmap are created
	 * here on first use. Locked settings get an RGB Mat, otherwise the shared outputBitmap itself,
	 * and both are overwritten by the next frame.
	 */
	@Override
	public Object filterObject(Object frame) {
		Object srcFrame = ImageConverter.convertFrame(settings, width, height,
				this.resultBitmap, this.resultMat, frame);

		if(workMat == null) {
			workMat = new Mat();
		}
		Imgproc.cvtColor((Mat)srcFrame, workMat, Imgproc.COLOR_YUV2GRAY_420);

		if (maskMat == null) {
			this.maskMat = new Mat(this.height, this.width, CvType.CV_8UC1);
		}
		// Refilled each frame so the reused mask starts from the same value the per-call paths get
		// from a fresh Mat.
		maskMat.setTo(fillValue);

		this.loadParams();

		artisticFilter.applySketch(workMat, maskMat, paperTexture,
				pencilTexture, shadeTexture, edgeTexture, strokeLevel,
				shadeLevel, detailLevel, edgeThreshold, edgeBlur, blurRadius,
				strokeWidth, (int) lineWidth);

		Object output;
		if (outputBitmap == null) {
			outputBitmap = Bitmap.createBitmap(this.width, this.height,
					Bitmap.Config.ARGB_8888);
		}
		// Both branches draw the sketch and overlay into outputBitmap; the locked branch also
		// copies it back into a Mat and drops alpha.
		if (settings.locked) {
			Utils.matToBitmap(maskMat, outputBitmap);

			canvas = null;
			this.applyOverlay(outputBitmap);

			if (outputMat == null) {
				outputMat = new Mat();
			}
			Utils.bitmapToMat(outputBitmap, outputMat);
			Imgproc.cvtColor(outputMat, outputMat, Imgproc.COLOR_RGBA2RGB);
			output = outputMat;
		} else {
			Utils.matToBitmap(maskMat, outputBitmap);
			canvas = null;
			this.applyOverlay(outputBitmap);
			output = outputBitmap;
		}

		return output;
	}

	/**
	 * Rereads every setting before each sketch, so edits take effect on the next frame. Widths
	 * scale at 15 px per 800 px: a 1280 by 720 frame gives strokeWidth 24 and lineWidth 13.5,
	 * which is truncated to 13 when passed on.
	 */
	public void loadParams() {
		this.edgeThreshold = settings.getStart().getValue();
		this.strokeLevel = settings.getBottom().getValue();
		this.shadeLevel = settings.getTop().getValue();
		this.detailLevel = settings.getEnd().getValue();
		this.edgeBlur = settings.getCenter().getValue();
		this.blurRadius = settings.getSize();
		this.overlayMode = settings.getFillMode();
		this.backgroundMode = settings.getStrokeMode();
		this.backgroundColor = settings.getIndex();
		this.overlayPath = settings.getText();
		this.blendOrder = settings.getAlpha();
		this.shader = settings.getShader();
		this.shaderMode = settings.getShadowMode();

		this.strokeWidth = (int) (this.width * 15.0 / 800.0);
		this.lineWidth = (float) (this.height * 15.0 / 800.0);
	}

	// loads the overlay image scaled to the frame size, or drops it when the path is null
	public void setOverlayPath(String overlayPath) {
		this.overlayPath = overlayPath;
		if (overlayPath != null) {
			if (overlayBitmap != null) {
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inMutable makes the decoded bitmap mutable. createScaledBitmap then fits it to the
			// frame size, and a failed decode leaves overlayBitmap null.
			options.inMutable = true;
			overlayBitmap = BitmapFactory.decodeFile(overlayPath, options);
			if (overlayBitmap != null) {
				overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap,
						this.width, this.height, true);
			}
		} else {
			if (overlayBitmap != null) {
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
		}
	}

	public void applyOverlay(Bitmap result) {
		// blendOrder selects the order in which background color, overlay
		// image and shader are drawn; values <= 0 draw nothing
		if (blendOrder > 0) {
			// A cached overlay is reused as is; it is decoded again only after setOverlayPath or
			// finish has cleared it.
			if (overlayPath != null) {
				if (overlayBitmap == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inMutable = true;
					overlayBitmap = BitmapFactory
							.decodeFile(overlayPath, options);
					if (overlayBitmap != null) {
						overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap,
								width, height, true);
					}
				}
			} else {
				if (overlayBitmap != null) {
					overlayBitmap.recycle();
					overlayBitmap = null;
				}
			}

			// Each value from 1 to 6 is one permutation of the three draws, with later draws
			// landing on top; 3 draws the shader, then the overlay, then the background last.
			// Values above 6 still load the overlay but draw nothing.
			if (blendOrder == 1) {
				this.drawBackground(result);
				this.drawOverlay(result);
				this.drawShader(result);
			} else if (blendOrder == 2) {
				this.drawBackground(result);
				this.drawShader(result);
				this.drawOverlay(result);
			} else if (blendOrder == 3) {
				this.drawShader(result);
				this.drawOverlay(result);
				this.drawBackground(result);
			} else if (blendOrder == 4) {
				this.drawOverlay(result);
				this.drawShader(result);
				this.drawBackground(result);
			} else if (blendOrder == 5) {
				this.drawOverlay(result);
				this.drawBackground(result);
				this.drawShader(result);
			} else if (blendOrder == 6) {
				this.drawShader(result);
				this.drawBackground(result);
				this.drawOverlay(result);
			}
		}
	}

	/**
	 * Opaque black and 0 both count as no color and are not drawn. Any other color fills the whole
	 * bitmap, blended by backgroundMode.
	 */
	void drawBackground(Bitmap result) {
		if (backgroundColor != Color.argb(255, 0, 0, 0)
				&& backgroundColor != 0) {
			if (canvas == null) {
				canvas = new Canvas(result);
			}
			canvas.drawColor(backgroundColor, backgroundMode);
		}
	}

	/**
	 * paint is shared with drawShader, so reset clears any shader and transfer mode before the
	 * overlay's mode is set.
	 */
	void drawOverlay(Bitmap result) {
		if (overlayBitmap != null) {
			if (canvas == null) {
				canvas = new Canvas(result);
			}
			if (paint == null) {
				paint = new Paint();
			}
			paint.reset();
			paint.setXfermode(new PorterDuffXfermode(overlayMode));

			if (overlayBitmap != null) {
				canvas.drawBitmap(overlayBitmap, 0, 0, paint);
			}
		}
	}

	/**
	 * drawPaint covers the whole canvas with the shader, blended into the existing pixels by
	 * shaderMode. The paint is reset first so no earlier mode or shader remains.
	 */
	void drawShader(Bitmap result) {
		if (shader != null) {
			if (paint == null) {
				paint = new Paint();
			}
			paint.reset();

			paint.setXfermode(new PorterDuffXfermode(shaderMode));
			paint.setShader(shader);

			if (canvas == null) {
				canvas = new Canvas(result);
			}

			canvas.drawPaint(paint);

		}
	}

	/**
	 * Limits values to 0..255: 300 becomes 255 and -4 becomes 0.
	 */
	private int clamp(int pValue) {
		if (pValue > maxValue) {
			return maxValue;
		}
		if (pValue < minValue) {
			return minValue;
		}

		return pValue;
	}

	/**
	 * Returns one 256-entry curve clamped to 0..255. Value 0 gives angle 45 and the identity.
	 * Value 100 gives angle 0, tan 0 and offset 255, so every entry is 255, and -100 makes every
	 * entry 0. Value -50 gives angle 22 and a slope of about 0.404, so input 255 maps to 103.
	 */
	public List<Integer> buildLookupTable(int pBrightness) {
		float totalPixels = 255;

		int angle = 45 * (100 - Math.abs(pBrightness)) / 100;
		double angleInRadians = piValue * angle / 180;

		double tan = Math.tan(angleInRadians);
		float p2 = 0;
		if (pBrightness > 0) {
			p2 = (float) (totalPixels - totalPixels * tan);
		}

		List<Integer> chanelBrightnessFunction = new ArrayList<Integer>();

		for (int i = 0; i < 256; i++) {
			int fluxVector = (int) (i * tan + p2);
			chanelBrightnessFunction.add(clamp(fluxVector));
		}

		return chanelBrightnessFunction;
	}

	/**
	 * Reloads the textures for a new frame size and the stored camera facing. Each is resized to
	 * height by width and then transposed, so for a 1280 by 720 frame a texture goes from 1280
	 * rows by 720 columns to 720 by 1280.
	 */
	@Override
	public boolean reconfigure(int width2, int height2, FilterRep setting,
			Context ctx) {
		
		artisticFilter = new ImageFilterBasicArtistic();
		paperTexture = new Mat();
		pencilTexture = new Mat();
		shadeTexture = new Mat();
		edgeTexture = new Mat();

		this.width = width2;
		this.height = height2;
		this.settings = (TextStyleSetting) setting;
		this.paint = new Paint();
		this.blendOrder = -1;

		Imgproc.resize(Highgui.imread(settings.getFontName(), Highgui.CV_LOAD_IMAGE_GRAYSCALE), paperTexture,
				new Size(this.height, this.width));
		Imgproc.resize(Highgui.imread(settings.getFontStyle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE),
				pencilTexture, new Size(this.height, this.width));
		Imgproc.resize(Highgui.imread(settings.getFontWeight(), Highgui.CV_LOAD_IMAGE_GRAYSCALE),
				shadeTexture, new Size(this.height, this.width));
		Imgproc.resize(Highgui.imread(settings.getFontVariant(), Highgui.CV_LOAD_IMAGE_GRAYSCALE),
				edgeTexture, new Size(this.height, this.width));
		// orient the textures to match the camera facing
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				"ArtisticCameraPrefFile", Context.MODE_PRIVATE);
		// A missing preference reads as empty and takes the front branch. Back-facing transposes
		// and flips around the x axis, a quarter turn counter-clockwise; front-facing mirrors left
		// to right first, then transposes and flips around the y axis.
		if (sharedPreferences.getString("Camera_Facing", "")
				.equalsIgnoreCase("back")) {
			Core.flip(paperTexture.t(), paperTexture, 0);
			Core.flip(pencilTexture.t(), pencilTexture, 0);
			Core.flip(shadeTexture.t(), shadeTexture, 0);
			Core.flip(edgeTexture.t(), edgeTexture, 0);

		} else {
			Core.flip(paperTexture, paperTexture, 1);
			Core.flip(pencilTexture, pencilTexture, 1);
			Core.flip(shadeTexture, shadeTexture, 1);
			Core.flip(edgeTexture, edgeTexture, 1);
			Core.flip(paperTexture.t(), paperTexture, 1);
			Core.flip(pencilTexture.t(), pencilTexture, 1);
			Core.flip(shadeTexture.t(), shadeTexture, 1);
			Core.flip(edgeTexture.t(), edgeTexture, 1);
		}
		// The mask and output bitmap are rebuilt at the new size on the next filterObject call.
		if (maskMat != null) {
			maskMat.release();
			maskMat = null;
		}
		outputBitmap = null;
		fillValue = new Scalar(255);

		return true;
	}
}
