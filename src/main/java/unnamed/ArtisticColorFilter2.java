/*
 * Turns frames into a textured artistic rendering. Each frame is reduced to grayscale, and
 * ImageFilterBasicArtistic builds an edge mask from it. blendTextures or blendTexturesInto then
 * combine three texture images under that mask, and an Android ColorMatrix applies saturation and
 * hue to the result. The constructor, setup and reconfigure load the textures from paths in the
 * LayeredSetting, and each of the three filter methods runs loadParams to read the current slider
 * values. filterObject is the per-frame camera path and reuses the work, mask and output buffers
 * that reconfigure sizes; filterBitmap and filterMat allocate per call and free their inputs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.ralveno.filters.artistic.ImageFilterBasicArtistic;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ArtisticColorFilter2 extends ResultHolderFilter {

	ImageFilterBasicArtistic artisticFilter;

	int lineWidth;
	int edgeLevel;
	int detailLevel;
	int blendMode;
	int contrast;
	int hueAngle;
	float saturation;
	float edgeWidth;

	private int width;
	private int height;
	LayeredSetting settings;

	int strokeLevel;
	Paint paint;
	ColorMatrix colorMatrix;
	/**
	 * Texture images read from the settings paths. A and B are loaded by the constructor, setup
	 * and reconfigure. C is re-read from the caption path on each filterBitmap or filterMat call
	 * and is preloaded only in reconfigure, which is the copy filterObject uses.
	 */
	Mat textureA = null;
	Mat textureB = null;
	Mat textureC = null;
	Mat blendMat;

	/**
	 * Buffers reused across filterObject frames so each camera frame avoids new allocations;
	 * dispose releases them. filterBitmap and filterMat declare their own local maskMat and leave
	 * this field untouched.
	 */
	Mat maskMat = null;
	Mat workMat = null;
	Mat outputMat = null;
	/**
	 * Value the reused mask is refilled with before each filterObject frame; reconfigure sets it
	 * to 255.
	 */
	Scalar fillValue = null;
	Bitmap outputBitmap = null;
	Canvas canvas = null;

	public ArtisticColorFilter2() {

	}

	/**
	 * Builds a usable filter without a separate setup call. Textures A and B are read in color and
	 * resized to width by height; textureC stays null until a filter call creates it.
	 */
	public ArtisticColorFilter2(int width2, int height2,
			LayeredSetting setting, Context ctx) {
		artisticFilter = new ImageFilterBasicArtistic();
		this.width = width2;
		this.height = height2;
		this.settings = setting;

		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		colorMatrix = new ColorMatrix();

		textureA = new Mat();
		textureB = new Mat();

		Imgproc.resize(Highgui.imread(this.settings.getLabel5(),
				Highgui.IMREAD_COLOR), textureA, new Size(this.width,
				this.height));
		Imgproc.resize(Highgui.imread(this.settings.getHint(),
				Highgui.IMREAD_COLOR), textureB, new Size(this.width,
				this.height));
	}

	/**
	 * The setting must be a LayeredSetting, otherwise the cast throws ClassCastException; the rest
	 * repeats the constructor.
	 */
	@Override
	public boolean setup(int width2, int height2, FilterRep setting,
			Context ctx) {
		artisticFilter = new ImageFilterBasicArtistic();
		this.width = width2;
		this.height = height2;
		this.settings = (LayeredSetting) setting;

		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		colorMatrix = new ColorMatrix();

		textureA = new Mat();
		textureB = new Mat();

		Imgproc.resize(Highgui.imread(this.settings.getLabel5(),
				Highgui.IMREAD_COLOR), textureA, new Size(this.width,
				this.height));
		Imgproc.resize(Highgui.imread(this.settings.getHint(),
				Highgui.IMREAD_COLOR), textureB, new Size(this.width,
				this.height));

		return false;
	}

	/**
	 * Copies the current slider values into fields, so changes made between frames take effect on
	 * the next call. Line and edge widths scale with the frame at 15 px per 800 px: a 1280 by 720
	 * frame gives lineWidth 24 and edgeWidth 13.5, which the filter calls truncate to 13.
	 */
	public void loadParams() {
		this.detailLevel = settings.getShadow().getValue();
		this.contrast = settings.getOutline().getValue();
		this.edgeLevel = settings.getGlow().getValue();
		this.saturation = toSaturation(settings.getOverlay().getValue());
		this.hueAngle = (settings.getHighlight().getValue());
		this.strokeLevel = (settings.getBase().getValue());
		this.blendMode = settings.getCount();
		this.lineWidth = (int) (this.width * 15.0 / 800.0);
		this.edgeWidth = (float) (this.height * 15.0 / 800.0);
	}

	/**
	 * The input bitmap is recycled right after it is copied into workMat, so the caller must not
	 * use it afterwards. The result is a new ARGB_8888 bitmap of the configured size.
	 */
	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		this.loadParams();
		if (workMat == null) {
			workMat = new Mat();
		}
		if (textureC == null) {
			this.textureC = new Mat();
		}

		Utils.bitmapToMat(bitmap, workMat);

		bitmap.recycle();

		Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2GRAY);

		Mat maskMat = new Mat(this.height, this.width, CvType.CV_8UC1,
				new Scalar(255));

		artisticFilter.createEdgeMask(workMat, maskMat, 0,
				detailLevel, (int) this.lineWidth, (int) this.edgeWidth, 247,
				blendMode);

		// The blend result is read back from textureC below, so the texture is reloaded from disk
		// and resized before every blend and released once it has been copied out.
		Imgproc.resize(
				Highgui.imread(
						settings.getCaption(),
						Highgui.IMREAD_COLOR), this.textureC,
				new Size(width, height));

		artisticFilter.blendTextures(this.textureA,
				this.textureB, this.textureC, workMat,
				maskMat, this.strokeLevel, this.edgeLevel, this.contrast);

		workMat.release();
		maskMat.release();

		// OpenCV keeps channels in BGR order; reordering to RGBA puts the colors in the right
		// channels of the Android bitmap.
		Imgproc.cvtColor(textureC, textureC, Imgproc.COLOR_BGR2RGBA);

		Bitmap newResult = Bitmap.createBitmap(this.width, this.height,
				Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(textureC, newResult);
		textureC.release();

		// The bitmap is drawn onto its own canvas through the color filter, so each pixel is
		// replaced by its saturation- and hue-adjusted value in place.
		Canvas canvas = new Canvas(newResult);
		colorMatrix.reset();
		colorMatrix.setSaturation(this.saturation);
		applyHue(colorMatrix, this.hueAngle);
		this.paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(newResult, 0, 0, this.paint);
		return newResult;
	}

	/**
	 * Consumes matFrame, which is released here, and returns a new BGR Mat. It also releases and
	 * nulls textureA and textureB, so they must be reloaded by setup or reconfigure before another
	 * blend uses them.
	 */
	@Override
	public Mat filterMat(Mat matFrame) {
		this.loadParams();
		if (workMat == null) {
			workMat = new Mat();
		}
		if (textureC == null) {
			this.textureC = new Mat();
		}

		// The Mat path starts from a BGR frame, while filterBitmap starts from RGBA pixels, hence
		// the different gray conversions.
		Imgproc.cvtColor(matFrame, workMat, Imgproc.COLOR_BGR2GRAY);

		matFrame.release();

		Mat maskMat = new Mat(this.height, this.width, CvType.CV_8UC1,
				new Scalar(255));

		artisticFilter.createEdgeMask(workMat, maskMat, 0,
				detailLevel, (int) this.lineWidth, (int) this.edgeWidth, 247,
				blendMode);

		Imgproc.resize(
				Highgui.imread(
						settings.getCaption(),
						Highgui.IMREAD_COLOR), this.textureC,
				new Size(width, height));

		artisticFilter.blendTextures(this.textureA,
				this.textureB, this.textureC, workMat,
				maskMat, this.strokeLevel, this.edgeLevel, this.contrast);
		workMat.release();
		maskMat.release();
		this.textureA.release();
		this.textureA = null;

		this.textureB.release();
		this.textureB = null;

		Imgproc.cvtColor(textureC, textureC, Imgproc.COLOR_BGR2RGBA);

		Bitmap newResult = Bitmap.createBitmap(this.width, this.height,
				Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(textureC, newResult);
		textureC.release();
		Canvas canvas = new Canvas(newResult);
		colorMatrix.reset();
		colorMatrix.setSaturation(this.saturation);
		applyHue(colorMatrix, this.hueAngle);
		this.paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(newResult, 0, 0, this.paint);

		// The adjusted bitmap goes back into a new Mat and is converted from RGBA to BGR, so the
		// caller gets the channel order it passed in.
		Mat dstMat = new Mat();
		Utils.bitmapToMat(newResult, dstMat);
		newResult.recycle();

		Imgproc.cvtColor(dstMat, dstMat, Imgproc.COLOR_RGBA2BGR);

		return dstMat;
	}

	/**
	 * Releases textures A and B and drops the filter, paint and color matrix, so the filter calls
	 * need setup or reconfigure again. textureC and the frame buffers are left for dispose.
	 */
	@Override
	public boolean finish() {
		if (textureA != null) {
			textureA.release();
		}
		if (textureB != null) {
			textureB.release();
		}
		artisticFilter = null;

		paint = null;
		colorMatrix = null;

		return true;
	}

	/**
	 * Releases and nulls every native Mat and recycles the output bitmap, so a repeated dispose
	 * finds nothing left, then defers to the superclass.
	 */
	@Override
	public boolean dispose() {
		if (this.blendMat != null) {
			this.blendMat.release();
			this.blendMat = null;
		}

		if (this.workMat != null) {
			this.workMat.release();
			this.workMat = null;
		}

		if (this.outputMat != null) {
			this.outputMat.release();
			this.outputMat = null;
		}

		if (this.maskMat != null) {
			this.maskMat.release();
			this.maskMat = null;
		}
		this.canvas = null;
		this.fillValue = null;

		if (this.outputBitmap != null) {
			this.outputBitmap.recycle();
			this.outputBitmap = null;
		}

		if (this.textureA != null) {
			textureA.release();
			textureA = null;
		}

		if (this.textureB != null) {
			textureB.release();
			textureB = null;
		}

		if (this.textureC != null) {
			textureC.release();
			textureC = null;
		}
		this.colorMatrix = null;
		this.paint = null;

		return super.dispose();
	}

	/**
	 * Converts hueAngle, clamped to [-180, 180] degrees, into radians and post-concatenates a hue
	 * rotation, so it acts after the saturation already set on the matrix. An angle of 0 leaves
	 * the matrix unchanged. At 90 degrees cosH is 0 and sinH is 1, so the first row becomes 0, 0,
	 * 1 and blue is sent into red; the alpha row passes alpha through.
	 */
	void applyHue(ColorMatrix colorMatrix, float hueAngle) {
		float hueAngleNum = clampFloat(hueAngle, 180) / 180 * 3.1415927f;

		if (hueAngleNum != 0) {
			float cosH = (float) Math.cos(hueAngleNum);
			float sinH = (float) Math.sin(hueAngleNum);

			float hueMatrix[] = { 0.787f * cosH + 0.213f + -0.213f * sinH,
					-0.715f * cosH + 0.715f + -0.715f * sinH,
					-0.072f * cosH + 0.072f + 0.928f * sinH, 0.0f, 0.0f,
					-0.213f * cosH + 0.213f + 0.143f * sinH,
					0.28500003f * cosH + 0.715f + 0.14f * sinH,
					-0.072f * cosH + 0.072f + -0.283f * sinH, 0.0f, 0.0f,
					-0.213f * cosH + 0.213f + -0.787f * sinH,
					-0.715f * cosH + 0.715f + sinH * 0.715f,
					sinH * 0.072f + (cosH * 0.928f + 0.072f), 0.0f, 0.0f,
					0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
					0.0f, 0.0f, 0.0f, 0.0f, 1.0f };
			colorMatrix.postConcat(new ColorMatrix(hueMatrix));
		}
	}

	/**
	 * Clamps x to [-a, a]; with a = 180, 250 becomes 180 and -200 becomes -180.
	 */
	float clampFloat(float x, float a) {
		return Math.min(a, Math.max(-a, x));
	}

	/**
	 * Maps a slider value to a ColorMatrix saturation factor. Positive values raise it by 1.5% per
	 * step (40 gives 1.6, 100 gives 2.5). Negative values lower it linearly toward grayscale (-30
	 * gives 0.7, -100 gives 0). Zero gives 1.0, the identity that lets filterObject skip color
	 * adjustment.
	 */
	public float toSaturation(int saturation) {
		if (saturation > 0) {
			return saturation * 1.5f / 100.0f + 1.0f;
		} else if (saturation < 0) {
			return (saturation + 100) / 100.0f;
		} else {
			return 1.0f;
		}
	}

	/**
	 * The converted frame is treated as a YUV 4:2:0 Mat whose luma plane becomes the grayscale
	 * input. This path relies on reconfigure having created textureC, outputBitmap and fillValue.
	 * Unlocked settings get the shared outputBitmap and locked ones a three-channel Mat, and both
	 * are overwritten by the next call.
	 */
	@Override
	public Object filterObject(Object frame) {
		Object srcFrame = ImageConverter.convertFrame(settings, width, height,
				this.resultBitmap, this.resultMat, frame);

		this.loadParams();
		if(workMat == null) {
			workMat = new Mat();			
		}
		if(this.outputMat == null) {
			outputMat = new Mat(this.height, this.width, CvType.CV_8UC3);
		}
		Imgproc.cvtColor((Mat) srcFrame, workMat, Imgproc.COLOR_YUV2GRAY_420);

		if (maskMat == null) {
			this.maskMat = new Mat(this.height, this.width, CvType.CV_8UC1);
		}
		// The reused mask is refilled every frame so it starts from the same value the per-call
		// paths get from their freshly built Mat.
		maskMat.setTo(fillValue);

		artisticFilter.createEdgeMask(workMat, maskMat, 0, this.detailLevel, this.lineWidth,
				(int) this.edgeWidth, 247, this.blendMode);

		artisticFilter.blendTexturesInto(this.textureA, this.textureB, this.textureC,
				outputMat, workMat, maskMat, this.strokeLevel,
				this.edgeLevel, this.contrast);

		Object output;
		// Unlocked output is always refreshed into the bitmap. Locked output stays a Mat, and the
		// bitmap round trip is paid only when a color adjustment is needed.
		if (!settings.locked) {

			Utils.matToBitmap(outputMat, this.outputBitmap);

			// A saturation of 1.0 with hue 0 is the identity, so the extra draw is skipped.
			if (this.saturation != 1.0f || this.hueAngle != 0) {
				// The canvas is cached and bound to outputBitmap; reconfigure clears it whenever
				// it replaces that bitmap.
				if (canvas == null) {
					canvas = new Canvas(this.outputBitmap);
				}
				colorMatrix.reset();
				colorMatrix.setSaturation(this.saturation);
				applyHue(colorMatrix, this.hueAngle);
				this.paint
						.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				canvas.drawBitmap(this.outputBitmap, 0, 0, this.paint);
			}
			output = this.outputBitmap;
		} else {
			if(saturation != 1.0f || hueAngle != 0) {
				Utils.matToBitmap(this.outputMat, outputBitmap);
				if(canvas == null) {
					canvas = new Canvas(this.outputBitmap);
				}
				colorMatrix.reset();
				colorMatrix.setSaturation(this.saturation);
				applyHue(colorMatrix, this.hueAngle);
				this.paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				canvas.drawBitmap(outputBitmap, 0, 0, paint);
				if(blendMat == null) {
					blendMat = new Mat();					
				}
				Utils.bitmapToMat(this.outputBitmap, blendMat);
				// bitmapToMat yields RGBA, so alpha is dropped to match the three-channel
				// outputMat returned when no adjustment is made.
				Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_RGBA2RGB);
				output = blendMat;
			} else {
				output = outputMat;
			}
		}
		
		return output;
	}

	/**
	 * Rebuilds state for a new frame size and camera facing. Textures are resized to height by
	 * width and then transposed. For a 1280 by 720 frame they are first 1280 rows by 720 columns
	 * and end up 720 rows by 1280 columns, matching the outputBitmap created below.
	 */
	@Override
	public boolean reconfigure(int width2, int height2, FilterRep setting,
			Context ctx) {
		artisticFilter = new ImageFilterBasicArtistic();
		this.width = width2;
		this.height = height2;
		this.settings = (LayeredSetting) setting;

		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		colorMatrix = new ColorMatrix();

		if (textureA != null) {
			textureA.release();
		}
		if (textureB != null) {
			textureB.release();
		}
		if (textureC != null) {
			textureC.release();
		}
		textureA = new Mat();
		textureB = new Mat();
		textureC = new Mat();

		Imgproc.resize(Highgui.imread(this.settings.getLabel5(),
				Highgui.IMREAD_COLOR), textureA, new Size(this.height,
				this.width));
		Imgproc.resize(Highgui.imread(this.settings.getHint(),
				Highgui.IMREAD_COLOR), textureB, new Size(this.height,
				this.width));

		Imgproc.resize(Highgui.imread(settings.getCaption(),
				Highgui.IMREAD_COLOR), this.textureC, new Size(this.height,
				this.width));

		// imread returns BGR data; the textures are converted to RGB here.
		Imgproc.cvtColor(textureA, textureA, Imgproc.COLOR_BGR2RGB);
		Imgproc.cvtColor(textureB, textureB, Imgproc.COLOR_BGR2RGB);
		Imgproc.cvtColor(textureC, textureC, Imgproc.COLOR_BGR2RGB);

		if (outputBitmap != null) {
			outputBitmap.recycle();
		}
		outputBitmap = Bitmap.createBitmap(this.width, this.height,
				Bitmap.Config.ARGB_8888);
		// Clearing the canvas and the mask makes filterObject bind a new canvas to the new bitmap
		// and allocate a mask at the new size.
		canvas = null;
		if (maskMat != null) { maskMat.release(); maskMat = null; }

		fillValue = new Scalar(255);

		// orient the textures to match the camera facing
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				"ArtisticCameraPrefFile", Context.MODE_PRIVATE);
		// A missing preference reads as the empty string and takes the front branch. Back-facing
		// transposes and then flips around the x axis, which is a quarter turn counter-clockwise.
		if (sharedPreferences.getString("Camera_Facing", "")
				.equalsIgnoreCase("back")) {
			// t() returns a new Mat, so each transpose is flipped back into the texture and the
			// temporary is released at once.
			Mat dupe = this.textureA.t(); Core.flip(dupe, this.textureA, 0); dupe.release();
			dupe = this.textureB.t(); Core.flip(dupe, this.textureB, 0); dupe.release();
			dupe = this.textureC.t(); Core.flip(dupe, this.textureC, 0); dupe.release();

		} else {
			// Front-facing mirrors left to right, then transposes and flips around the y axis,
			// which is a quarter turn clockwise of the mirrored image.
			Core.flip(this.textureA, this.textureA, 1);
			Mat dupe = this.textureA.t(); Core.flip(dupe, this.textureA, 1); dupe.release();
			Core.flip(this.textureB, this.textureB, 1);
			dupe = this.textureB.t(); Core.flip(dupe, this.textureB, 1); dupe.release();
			Core.flip(this.textureC, this.textureC, 1);
			dupe = this.textureC.t(); Core.flip(dupe, this.textureC, 1); dupe.release();
		}

		return true;
	}
}
