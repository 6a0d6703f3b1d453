/*
 * Turns a picture or a camera frame into a colored sketch. A grayscale copy goes through
 * ImageFilterBasicArtistic together with six grayscale textures read from paths in the PaintStyle
 * settings, which fills a single-channel layer that starts white. Meanwhile the original is
 * redrawn through a saturation and hue ColorMatrix. The layer is then laid over that color image
 * with a SCREEN blend, and applyBlends may add a flat color, a mask bitmap and a shader in an
 * order taken from the settings flags. filterBitmap, filterMat and filterObject are the entry
 * points for a Bitmap, a BGR Mat and a YUV420sp frame; each calls loadSettings first. In
 * filterObject a ConvertThread shares canvas, colorMatrix, colorPaint and outputBitmap with the
 * calling thread, which waits on the volatile convertDone flag.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ArtisticColorFilter extends ResultHolderFilter {
	/**
	 * Supplies every per-call value read by loadSettings and every texture path; setup and
	 * reconfigure cast their FilterRep to this type, so any other FilterRep fails there with
	 * ClassCastException.
	 */
	PaintStyle               settings;
	/**
	 * The constructor, setup or reconfigure read these four textures; the caption and tooltip
	 * textures below are read on the first filter call, unless reconfigure already loaded them.
	 */
	private Mat              titleTexture;
	private Mat              subtitleTexture;
	private Mat              label2Texture;
	private Mat              hintTexture;
	private Mat              captionTexture;
	private Mat              tooltipTexture;
	Paint                    colorPaint;
	/**
	 * SCREEN computes 1-(1-a)(1-b) per channel, so a white sketch pixel turns the result white, a
	 * black one leaves the color layer as is, and 0.5 over 0.5 gives 0.75.
	 */
	Paint                    screenPaint;
	ColorMatrix              colorMatrix;
	ImageFilterBasicArtistic artisticFilter;
	private int              borderLevel;
	private int              saturation;
	private int              hue;
	private float            scaleY;
	/**
	 * Copied from the settings text on every loadSettings call and decoded into maskBitmap only
	 * when a blend needs it.
	 */
	String maskPath                     = null;
	private int              foregroundLevel;
	private int              backgroundColor;
	Canvas canvas       = null;
	Bitmap maskBitmap   = null;
	Mat workMat         = null;
	Mat inputMat        = null;
	Mat convertedMat    = null;
	Bitmap outputBitmap = null;
	Bitmap sketchBitmap = null;
	private Shader               shader                 = null;
	private PorterDuff.Mode      bitmapBlendMode;
	private PorterDuff.Mode      compositeMode;
	private PorterDuff.Mode      backgroundBlendMode;
	/**
	 * Values 1 to 6 pick the draw order in applyBlends; -1 disables blends until loadSettings
	 * copies the settings flags.
	 */
	private int                  blendOrder;
	Paint blendPaint    = null;
	private int                  iconLevel;
	private int                  shadowLevel;
	private int                  backgroundLevel;
	private int                  strength;
	private int                  scaleX;
	/**
	 * Assigned only in reconfigure, so filterObject needs reconfigure to have run before
	 * sketchMat.setTo uses it.
	 */
	Scalar  whiteScalar = null;
	Mat sketchMat       = null;
	private int height;
	private int width;
	Mat outputMat       = null;
	/**
	 * Set by ConvertThread as its last step; volatile so the spinning caller in filterObject sees
	 * the write and the drawing done before it.
	 */
	volatile boolean convertDone = false;
	private String filterName = "ColorCurves";

	public ArtisticColorFilter(int width, int height, PaintStyle paintFacade, Context context) {
		this.artisticFilter = new ImageFilterBasicArtistic();
		this.titleTexture = new Mat();
		this.subtitleTexture = new Mat();
		this.label2Texture = new Mat();
		this.hintTexture = new Mat();
		this.width = width;
		this.height = height;
		this.settings = paintFacade;
		this.colorPaint = new Paint();
		this.colorPaint.setAntiAlias(true);
		this.colorPaint.setFilterBitmap(true);
		this.colorMatrix = new ColorMatrix();
		this.screenPaint = new Paint();
		this.screenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		this.screenPaint.setAntiAlias(true);
		this.screenPaint.setFilterBitmap(true);
		this.blendPaint = new Paint();
		this.blendOrder = -1;
		// Each texture is read as one 8-bit channel and stretched to Size(width, height), that is
		// width columns by height rows, so it lines up pixel for pixel with the sketch layer.
		Mat title = Highgui.imread(paintFacade.getTitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(title, this.titleTexture, new Size(width, height));
		Mat subtitle = Highgui.imread(paintFacade.getSubtitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(subtitle, this.subtitleTexture, new Size(width, height));
		Mat label2 = Highgui.imread(paintFacade.getLabel2(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(label2, this.label2Texture, new Size(width, height));
		Mat hint = Highgui.imread(paintFacade.getHint(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(hint, this.hintTexture, new Size(width, height));
	}

	/**
	 * Leaves every field null, so setup or reconfigure has to run before any filter call.
	 */
	public ArtisticColorFilter() {}

	/**
	 * Same initialization as the four-argument constructor, but driven by the FilterRep and
	 * renaming the filter; it always returns true, whatever the texture reads produced.
	 */
	@Override
	public boolean setup(int width, int height, FilterRep filterFacade, Context context) {
		this.filterName = "ColorSketch";
		this.artisticFilter = new ImageFilterBasicArtistic();
		this.titleTexture = new Mat();
		this.subtitleTexture = new Mat();
		this.label2Texture = new Mat();
		this.hintTexture = new Mat();
		this.width = width;
		this.height = height;
		this.settings = (PaintStyle)filterFacade;
		this.colorPaint = new Paint();
		this.colorPaint.setAntiAlias(true);
		this.colorPaint.setFilterBitmap(true);
		this.colorMatrix = new ColorMatrix();
		this.screenPaint = new Paint();
		this.screenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		this.screenPaint.setAntiAlias(true);
		this.screenPaint.setFilterBitmap(true);
		this.blendPaint = new Paint();
		this.blendOrder = -1;
		Mat title = Highgui.imread(this.settings.getTitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(title, this.titleTexture, new Size(this.width, this.height));
		Mat subtitle = Highgui.imread(this.settings.getSubtitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(subtitle, this.subtitleTexture, new Size(this.width, this.height));
		Mat label2 = Highgui.imread(this.settings.getLabel2(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(label2, this.label2Texture, new Size(this.width, this.height));
		Mat hint = Highgui.imread(this.settings.getHint(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(hint, this.hintTexture, new Size(this.width, this.height));
		return true;
	}

	/**
	 * The source must match width x height, because after the color layer is drawn from it, it is
	 * overwritten with the sketch and then recycled, so the caller cannot use it afterwards.
	 */
	@Override
	public Bitmap filterBitmap(Bitmap source) {
		this.workMat = new Mat();

		// conversion failures are passed on to the caller
		Utils.bitmapToMat(source, this.workMat, true);

		// The artistic filter works on one channel, so the RGBA pixels are reduced to gray in
		// place.
		Imgproc.cvtColor(this.workMat, this.workMat, Imgproc.COLOR_RGBA2GRAY);
		// Output layer for the artistic filter: height rows by width columns, prefilled with 255
		// in every pixel.
		Mat sketch = new Mat(this.height, this.width, CvType.CV_8UC1, new Scalar(255.0D));
		// Read once and kept for later calls until finish releases and nulls them.
		if(this.captionTexture == null) {
			this.captionTexture = new Mat();
			Mat caption = Highgui.imread(this.settings.getCaption(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			Imgproc.resize(caption, this.captionTexture, new Size(this.width, this.height));
		}

		if(this.tooltipTexture == null) {
			this.tooltipTexture = new Mat();
			Mat tooltip = Highgui.imread(this.settings.getTooltip(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			Imgproc.resize(tooltip, this.tooltipTexture, new Size(this.width, this.height));
		}

		// Settings are read right before apply so changes made between calls take effect; scaleY
		// is truncated to int for the call.
		this.loadSettings();
		this.artisticFilter.apply(this.workMat, sketch, this.titleTexture, this.subtitleTexture, this.label2Texture, this.hintTexture, this.captionTexture, this.tooltipTexture, this.iconLevel, this.shadowLevel, this.foregroundLevel, this.backgroundLevel, this.borderLevel, this.strength, this.scaleX, (int)this.scaleY);
		this.workMat.release();
		// Saturation is applied first and the hue rotation is post-concatenated onto it;
		// saturation 1 with hue 0 leaves the matrix at identity, and saturation 0 gives gray.
		this.colorMatrix.reset();
		this.colorMatrix.setSaturation(this.saturation);
		this.adjustHue(this.colorMatrix, this.hue);
		this.colorPaint.setColorFilter(new ColorMatrixColorFilter(this.colorMatrix));
		Bitmap result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(result);
		this.canvas.drawBitmap(source, 0.0F, 0.0F, this.colorPaint);
		// The source bitmap is reused as the buffer for the sketch, so the color draw above has to
		// come first.
		Utils.matToBitmap(sketch, source);
		sketch.release();
		this.canvas.drawBitmap(source, 0.0F, 0.0F, this.screenPaint);
		source.recycle();
		// Cleared so the first draw in applyBlends wraps a new Canvas around result.
		this.canvas = null;
		this.applyBlends(result);
		return result;
	}

	/**
	 * The BGR input must be width x height; it is overwritten with the result and returned.
	 * Because finish runs inside, setup must run again before the next filter call.
	 */
	@Override
	public Mat filterMat(Mat inMat) {
		this.workMat = new Mat();
		Imgproc.cvtColor(inMat, this.workMat, Imgproc.COLOR_BGR2GRAY);
		Mat sketch = new Mat(this.height, this.width, CvType.CV_8UC1, new Scalar(255.0D));
		if(this.captionTexture == null) {
			this.captionTexture = new Mat();
			Mat caption = Highgui.imread(this.settings.getCaption(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			Imgproc.resize(caption, this.captionTexture, new Size(this.width, this.height));
		}

		if(this.tooltipTexture == null) {
			this.tooltipTexture = new Mat();
			Mat tooltip = Highgui.imread(this.settings.getTooltip(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			Imgproc.resize(tooltip, this.tooltipTexture, new Size(this.width, this.height));
		}

		this.loadSettings();
		this.artisticFilter.apply(this.workMat, sketch, this.titleTexture, this.subtitleTexture, this.label2Texture, this.hintTexture, this.captionTexture, this.tooltipTexture, this.iconLevel, this.shadowLevel, this.foregroundLevel, this.backgroundLevel, this.borderLevel, this.strength, this.scaleX, (int)this.scaleY);
		// Releases all six textures and drops artisticFilter right after their only use in this
		// call.
		this.finish();
		this.workMat.release();
		this.colorMatrix.reset();
		this.colorMatrix.setSaturation(this.saturation);
		this.adjustHue(this.colorMatrix, this.hue);
		this.colorPaint.setColorFilter(new ColorMatrixColorFilter(this.colorMatrix));
		// Converted in place to RGBA for matToBitmap; the layer bitmap first carries this color
		// image and then the sketch.
		Imgproc.cvtColor(inMat, inMat, Imgproc.COLOR_BGR2RGBA);
		Bitmap result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(result);
		Bitmap layer = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(inMat, layer);
		this.canvas.drawBitmap(layer, 0.0F, 0.0F, this.colorPaint);
		Utils.matToBitmap(sketch, layer);
		sketch.release();
		this.canvas.drawBitmap(layer, 0.0F, 0.0F, this.screenPaint);
		layer.recycle();
		this.canvas = null;
		this.applyBlends(result);
		this.canvas = null;
		// After the blends the paint is dropped and the mask recycled; drawMask and drawShader
		// create a new paint, and applyBlends decodes the mask again from maskPath on the next
		// call.
		this.blendPaint = null;
		if(this.maskBitmap != null) {
			this.maskBitmap.recycle();
			this.maskBitmap = null;
		}

		// The finished RGBA bitmap is copied back into inMat and turned into BGR so the output
		// keeps the channel order of the input.
		Utils.bitmapToMat(result, inMat);
		result.recycle();
		Imgproc.cvtColor(inMat, inMat, Imgproc.COLOR_RGBA2BGR);
		return inMat;
	}

	/**
	 * Frees the six textures, the mask and the drawing objects; each null check lets a second call
	 * pass without error.
	 */
	@Override
	public boolean finish() {
		if(this.titleTexture != null) {
			this.titleTexture.release();
			this.titleTexture = null;
		}

		if(this.subtitleTexture != null) {
			this.subtitleTexture.release();
			this.subtitleTexture = null;
		}

		if(this.label2Texture != null) {
			this.label2Texture.release();
			this.label2Texture = null;
		}

		if(this.hintTexture != null) {
			this.hintTexture.release();
			this.hintTexture = null;
		}

		if(this.captionTexture != null) {
			this.captionTexture.release();
			this.captionTexture = null;
		}

		if(this.tooltipTexture != null) {
			this.tooltipTexture.release();
			this.tooltipTexture = null;
		}

		this.artisticFilter = null;
		this.canvas = null;
		this.blendPaint = null;
		if(this.maskBitmap != null) {
			this.maskBitmap.recycle();
			this.maskBitmap = null;
		}

		return true;
	}

	/**
	 * Runs finish, then frees the buffers that filterObject keeps between frames; inputMat is
	 * dropped without release.
	 */
	@Override
	public boolean dispose() {
		this.finish();
		if(this.outputMat != null) {
			this.outputMat.release();
			this.outputMat = null;
		}

		if(this.workMat != null) {
			this.workMat.release();
			this.workMat = null;
		}

		if(this.convertedMat != null) {
			this.convertedMat.release();
			this.convertedMat = null;
		}

		if(this.sketchBitmap != null) {
			this.sketchBitmap.recycle();
			this.sketchBitmap = null;
		}

		this.canvas = null;
		this.inputMat = null;
		if(this.outputBitmap != null) {
			this.outputBitmap.recycle();
			this.outputBitmap = null;
		}

		this.whiteScalar = null;
		if(this.sketchMat != null) {
			this.sketchMat.release();
			this.sketchMat = null;
		}

		return super.dispose();
	}

	/**
	 * Copies every per-call value from the settings into fields, which filterObject's worker
	 * thread then reads for saturation and hue.
	 */
	public void loadSettings() {
		this.backgroundLevel = this.settings.getBackground().getValue();
		this.iconLevel = this.settings.getIcon().getValue();
		this.shadowLevel = this.settings.getShadow().getValue();
		this.foregroundLevel = this.settings.getForeground().getValue();
		this.borderLevel = this.settings.getBorder().getValue();
		this.saturation = this.settings.getOverlay().getValue();
		this.hue = this.settings.getBadge().getValue();
		this.strength = this.settings.getWidth();
		this.bitmapBlendMode = this.settings.getTintMode();
		this.backgroundBlendMode = this.settings.getFilterMode();
		this.backgroundColor = this.settings.getAlpha();
		this.maskPath = this.settings.getText();
		this.blendOrder = this.settings.getFlags();
		this.shader = this.settings.getShader();
		this.compositeMode = this.settings.getCompositeMode();
		// Scale grows with the output size: width 640 gives (int)(640*15/800) = 12, and height 480
		// gives 9.0, passed to apply as 9.
		this.scaleX = (int)(this.width * 15.0D / 800.0D);
		this.scaleY = (float)(this.height * 15.0D / 800.0D);
	}

	/**
	 * Decodes the file as a mutable bitmap scaled to width x height, replacing any earlier mask; a
	 * null path or a failed decode leaves maskBitmap null, and drawMask then draws nothing.
	 */
	public void setMaskPath(String path) {
		this.maskPath = path;
		BitmapFactory.Options options;
		if(path != null) {
			if(this.maskBitmap != null) {
				this.maskBitmap.recycle();
				this.maskBitmap = null;
			}

			options = new BitmapFactory.Options();
			options.inMutable = true;
			this.maskBitmap = BitmapFactory.decodeFile(path, options);
			if(this.maskBitmap != null) {
				this.maskBitmap = Bitmap.createScaledBitmap(this.maskBitmap, this.width, this.height, true);
			}
		} else if(this.maskBitmap != null) {
			this.maskBitmap.recycle();
			this.maskBitmap = null;
		}

	}

	// The blend order selects in which sequence color, mask and shader are drawn.
	public void applyBlends(Bitmap bitmap) {
		// An order of zero or below skips every blend; values above 6 still load or free the mask
		// but draw nothing.
		if(this.blendOrder > 0) {
			if(this.maskPath != null) {
				// Decoded only when no mask is held, so a new path from loadSettings does not
				// replace a mask already loaded; setMaskPath does.
				if(this.maskBitmap == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inMutable = true;
					this.maskBitmap = BitmapFactory.decodeFile(this.maskPath, options);
					if(this.maskBitmap != null) {
						this.maskBitmap = Bitmap.createScaledBitmap(this.maskBitmap, this.width, this.height, true);
					}
				}
			} else if(this.maskBitmap != null) {
				this.maskBitmap.recycle();
				this.maskBitmap = null;
			}

			// Later draws composite over earlier ones, so each order gives a different result for
			// the same three layers.
			if(this.blendOrder == 1) {
				this.drawBackgroundColor(bitmap);
				this.drawMask(bitmap);
				this.drawShader(bitmap);
			} else if(this.blendOrder == 2) {
				this.drawBackgroundColor(bitmap);
				this.drawShader(bitmap);
				this.drawMask(bitmap);
			} else if(this.blendOrder == 3) {
				this.drawShader(bitmap);
				this.drawMask(bitmap);
				this.drawBackgroundColor(bitmap);
			} else if(this.blendOrder == 4) {
				this.drawMask(bitmap);
				this.drawShader(bitmap);
				this.drawBackgroundColor(bitmap);
			} else if(this.blendOrder == 5) {
				this.drawMask(bitmap);
				this.drawBackgroundColor(bitmap);
				this.drawShader(bitmap);
			} else if(this.blendOrder == 6) {
				this.drawShader(bitmap);
				this.drawBackgroundColor(bitmap);
				this.drawMask(bitmap);
			}
		}

	}

	/**
	 * Opaque black (0xFF000000) and 0 both count as no color; any other color is drawn over the
	 * whole canvas with backgroundBlendMode.
	 */
	void drawBackgroundColor(Bitmap bitmap) {
		if(this.backgroundColor != Color.argb(255, 0, 0, 0) && this.backgroundColor != 0) {
			if(this.canvas == null) {
				this.canvas = new Canvas(bitmap);
			}

			this.canvas.drawColor(this.backgroundColor, this.backgroundBlendMode);
		}

	}

	/**
	 * blendPaint is shared with drawShader, so it is reset first to clear any shader left from
	 * that method; the mask is drawn at the origin with bitmapBlendMode.
	 */
	void drawMask(Bitmap bitmap) {
		if(this.maskBitmap != null) {
			if(this.canvas == null) {
				this.canvas = new Canvas(bitmap);
			}

			if(this.blendPaint == null) {
				this.blendPaint = new Paint();
			}

			this.blendPaint.reset();
			this.blendPaint.setXfermode(new PorterDuffXfermode(this.bitmapBlendMode));
			if(this.maskBitmap != null) {
				this.canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.blendPaint);
			}
		}

	}

	/**
	 * Fills the whole canvas with the shader under compositeMode; it does nothing when the
	 * settings give no shader.
	 */
	void drawShader(Bitmap bitmap) {
		if(this.shader != null) {
			if(this.blendPaint == null) {
				this.blendPaint = new Paint();
			}

			this.blendPaint.reset();
			this.blendPaint.setXfermode(new PorterDuffXfermode(this.compositeMode));
			this.blendPaint.setShader(this.shader);
			if(this.canvas == null) {
				this.canvas = new Canvas(bitmap);
			}

			this.canvas.drawPaint(this.blendPaint);
		}

	}

	/**
	 * Rotates hue about the gray axis using the weights 0.213, 0.715 and 0.072. Each row sums to
	 * 1, so gray pixels pass through unchanged. For hue 90 the angle is pi/2 (cos 0, sin 1), and
	 * the first row becomes 0, 0, 1, so red output takes the blue input.
	 */
	void adjustHue(ColorMatrix matrix, float hue) {
		hue = this.clamp(hue, 180.0F) / 180.0F * 3.1415927F;
		if(hue != 0.0F) {
			float cosa = (float)Math.cos(hue);
			float sina = (float)Math.sin(hue);
			matrix.postConcat(new ColorMatrix(new float[]{0.787F * cosa + 0.213F + -0.213F * sina, -0.715F * cosa + 0.715F + -0.715F * sina, -0.072F * cosa + 0.072F + 0.928F * sina, 0.0F, 0.0F, -0.213F * cosa + 0.213F + 0.143F * sina, 0.28500003F * cosa + 0.715F + 0.14F * sina, -0.072F * cosa + 0.072F + -0.283F * sina, 0.0F, 0.0F, -0.213F * cosa + 0.213F + -0.787F * sina, -0.715F * cosa + 0.715F + sina * 0.715F, sina * 0.072F + (cosa * 0.928F + 0.072F), 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F}));
		}

	}

	/**
	 * Limits x to the range -limit to limit; with limit 180, 250 gives 180 and -300 gives -180.
	 */
	float clamp(float x, float limit) {
		return Math.min(limit, Math.max(-limit, x));
	}

	/**
	 * Camera path. reconfigure must have run to set whiteScalar and the texture sizes. Returns
	 * outputBitmap itself, or an RGB Mat when the settings are locked; both objects are reused and
	 * overwritten by the next call.
	 */
	@Override
	public Object filterObject(Object resultFrame) {
		Object frame = ImageConverter.convertFrame(this.settings, this.width, this.height, resultBitmap, resultMat, resultFrame);
		if(this.workMat == null) {
			this.workMat = new Mat();
		}

		if(this.convertedMat == null) {
			this.convertedMat = new Mat();
		}

		// The converted frame is expected in YUV420sp layout, since both conversions below read it
		// that way; ConvertThread reads it through this field.
		this.inputMat = (Mat)frame;
		if(this.outputBitmap == null) {
			this.outputBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		}

		// Has to exist before the worker starts, because the worker draws through it.
		if(this.canvas == null) {
			this.canvas = new Canvas(this.outputBitmap);
		}

		// Runs before the worker starts so the worker reads the current saturation and hue.
		this.loadSettings();
		this.convertDone = false;
		// the color layer is drawn on a second thread while the sketch is computed here
		(new ArtisticColorFilter.ConvertThread()).start();
		// YUV420sp to gray keeps only the luma plane.
		Imgproc.cvtColor(this.inputMat, this.workMat, Imgproc.COLOR_YUV420sp2GRAY);
		if(this.sketchMat == null) {
			this.sketchMat = new Mat(this.height, this.width, CvType.CV_8UC1);
		}

		// sketchMat is reused across frames, so it is reset to white each time.
		this.sketchMat.setTo(this.whiteScalar);
		this.artisticFilter.apply(this.workMat, this.sketchMat, this.titleTexture, this.subtitleTexture, this.label2Texture, this.hintTexture, this.captionTexture, this.tooltipTexture, this.iconLevel, this.shadowLevel, this.foregroundLevel, this.backgroundLevel, this.borderLevel, this.strength, this.scaleX, (int)this.scaleY);
		if(this.sketchBitmap == null) {
			this.sketchBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		}

		Utils.matToBitmap(this.sketchMat, this.sketchBitmap);

		// Spins without sleeping until the worker sets the flag; if the worker throws before
		// setting it, this loop does not exit.
		while(!this.convertDone) {
			;
		}

		// Drawn only after the color layer is complete, so the SCREEN blend sees the finished
		// color frame.
		this.canvas.drawBitmap(this.sketchBitmap, 0.0F, 0.0F, this.screenPaint);
		// Cleared so applyBlends wraps outputBitmap in a new Canvas when it first draws.
		this.canvas = null;
		this.applyBlends(this.outputBitmap);
		Object result;
		if(!this.settings.locked) {
			result = this.outputBitmap;
		} else {
			if(this.outputMat == null) {
				this.outputMat = new Mat();
			}

			Utils.bitmapToMat(this.outputBitmap, this.outputMat);
			Imgproc.cvtColor(this.outputMat, this.outputMat, Imgproc.COLOR_RGBA2RGB);
			result = this.outputMat;
		}

		return result;
	}

	/**
	 * Reloads every texture at a transposed size and then rotates it. For 640x480, Size(480, 640)
	 * gives 480 columns by 640 rows, and the transpose brings it back to 640 by 480.
	 */
	@Override
	public boolean reconfigure(int width, int height, FilterRep filterFacade, Context context) {
		this.filterName = "ColorSketch";
		this.artisticFilter = new ImageFilterBasicArtistic();
		if(this.titleTexture != null) this.titleTexture.release();
		if(this.subtitleTexture != null) this.subtitleTexture.release();
		if(this.label2Texture != null) this.label2Texture.release();
		if(this.hintTexture != null) this.hintTexture.release();
		this.titleTexture = new Mat();
		this.subtitleTexture = new Mat();
		this.label2Texture = new Mat();
		this.hintTexture = new Mat();
		this.width = width;
		this.height = height;
		this.settings = (PaintStyle)filterFacade;
		this.colorPaint = new Paint();
		this.colorPaint.setAntiAlias(true);
		this.colorPaint.setFilterBitmap(true);
		this.colorMatrix = new ColorMatrix();
		this.screenPaint = new Paint();
		this.screenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		this.screenPaint.setAntiAlias(true);
		this.screenPaint.setFilterBitmap(true);
		this.blendPaint = new Paint();
		this.blendOrder = -1;
		Mat title = Highgui.imread(this.settings.getTitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(title, this.titleTexture, new Size(this.height, this.width));
		title.release();
		Mat subtitle = Highgui.imread(this.settings.getSubtitle(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(subtitle, this.subtitleTexture, new Size(this.height, this.width));
		subtitle.release();
		Mat label2 = Highgui.imread(this.settings.getLabel2(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(label2, this.label2Texture, new Size(this.height, this.width));
		label2.release();
		Mat hint = Highgui.imread(this.settings.getHint(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(hint, this.hintTexture, new Size(this.height, this.width));
		hint.release();
		if(this.captionTexture != null) this.captionTexture.release();
		this.captionTexture = new Mat();
		Mat caption = Highgui.imread(this.settings.getCaption(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(caption, this.captionTexture, new Size(this.height, this.width));
		caption.release();
		if(this.tooltipTexture != null) this.tooltipTexture.release();
		this.tooltipTexture = new Mat();
		Mat tooltip = Highgui.imread(this.settings.getTooltip(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
		Imgproc.resize(tooltip, this.tooltipTexture, new Size(this.height, this.width));
		tooltip.release();
		// Per-frame buffers are replaced or cleared here so filterObject recreates them at the new
		// size.
		this.whiteScalar = new Scalar(255.0D);
		this.outputBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		this.canvas = null;
		if(this.sketchMat != null) {
			this.sketchMat.release();
			this.sketchMat = null;
		}
		this.sketchBitmap = null;
		// "back" transposes and flips around the x-axis, a 90 degree counterclockwise turn. Any
		// other value, including the empty default for a missing key, mirrors horizontally and
		// then transposes and flips around the y-axis, a clockwise turn.
		SharedPreferences prefs = context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
		String facing = prefs.getString("Camera_Facing", "");
		if(facing.equalsIgnoreCase("back")) {
			Mat dupe = this.titleTexture.t(); Core.flip(dupe, this.titleTexture, 0); dupe.release();
			dupe = this.subtitleTexture.t(); Core.flip(dupe, this.subtitleTexture, 0); dupe.release();
			dupe = this.label2Texture.t(); Core.flip(dupe, this.label2Texture, 0); dupe.release();
			dupe = this.hintTexture.t(); Core.flip(dupe, this.hintTexture, 0); dupe.release();
			dupe = this.captionTexture.t(); Core.flip(dupe, this.captionTexture, 0); dupe.release();
			dupe = this.tooltipTexture.t(); Core.flip(dupe, this.tooltipTexture, 0); dupe.release();
		} else {
			Core.flip(this.titleTexture, this.titleTexture, 1);
			Core.flip(this.subtitleTexture, this.subtitleTexture, 1);
			Core.flip(this.label2Texture, this.label2Texture, 1);
			Core.flip(this.hintTexture, this.hintTexture, 1);
			Core.flip(this.captionTexture, this.captionTexture, 1);
			Core.flip(this.tooltipTexture, this.tooltipTexture, 1);
			Mat dupe = this.titleTexture.t(); Core.flip(dupe, this.titleTexture, 1); dupe.release();
			dupe = this.subtitleTexture.t(); Core.flip(dupe, this.subtitleTexture, 1); dupe.release();
			dupe = this.label2Texture.t(); Core.flip(dupe, this.label2Texture, 1); dupe.release();
			dupe = this.hintTexture.t(); Core.flip(dupe, this.hintTexture, 1); dupe.release();
			dupe = this.captionTexture.t(); Core.flip(dupe, this.captionTexture, 1); dupe.release();
			dupe = this.tooltipTexture.t(); Core.flip(dupe, this.tooltipTexture, 1); dupe.release();
		}

		return true;
	}

	/**
	 * Draws the color half of a filterObject frame while the calling thread computes the sketch,
	 * using only fields that filterObject prepared before starting it.
	 */
	class ConvertThread extends Thread {
		ConvertThread() {
		}

		@Override
		public void run() {
			// Converts the YUV420sp frame to RGBA, copies it into outputBitmap and redraws it
			// through the saturation and hue paint; the flag is set last, so the waiting thread
			// sees the finished drawing.
			Imgproc.cvtColor(inputMat, convertedMat, Imgproc.COLOR_YUV420sp2RGBA, 4);
			Utils.matToBitmap(convertedMat, outputBitmap);
			colorMatrix.reset();
			colorMatrix.setSaturation(saturation);
			adjustHue(colorMatrix, hue);
			colorPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			canvas.drawBitmap(outputBitmap, 0.0F, 0.0F, colorPaint);
			convertDone = true;
		}
	}
}
