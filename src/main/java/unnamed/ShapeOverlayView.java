/*
 * Draws a movable vector shape over the camera preview, and later bakes the same shape and blur
 * into a captured frame. configure must run first, because it creates the paints, matrices and
 * offscreen bitmap; updateBitmapMatrix must also run before a shape is loaded, since
 * updateMatrices maps the shape through its inverse. Position, scale and rotation come from touch
 * gestures, seekbar setters or applyParams. Each change is copied into the activity through
 * syncToActivity. onDraw composes the preview frame, the shape region and the colour overlay in
 * bitmap space, then draws the outline in view space. applyEffect repeats the composition at frame
 * resolution with OpenCV blurs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galletro.shapcamera.camera.CameraActivity;
import com.ralveno.filters.edit.ImageFilterBlurTypes;

import java.text.DecimalFormat;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ShapeOverlayView extends ImageView
{
	CameraActivity activity;
	public float pivotX = 250f;
	public float pivotY = 250f;
	/**
	 * -100000 marks the position as unset, so loadPath centres the shape; the same sentinel is
	 * used for rotation.
	 */
	public float translateX = -100000f;
	public float translateY = -100000f;

	int viewHeight;
	int viewWidth;
	int screenHeight;
	int screenWidth;
	int bitmapHeight;
	int bitmapWidth;

	public boolean dragging =false;

	Paint strokePaint;
	Paint fillPaint;
	int pathColor;
	int overlayColor;
	int strokeAlpha=255;
	int overlayAlpha =0;

	Paint glowPaint;
	float glowWidth;
	int glowColor;
	
	int pathType;
	public Path shapePath;
	public Path transformedPath;
	Path boundingPath;
	public boolean inverseFill = true;
	/**
	 * -1 marks the scale as unset, so loadPath derives one from the view size.
	 */
	public float scale =-1f;
	public float rotation =-100000f;
	Matrix shapeMatrix;
	Matrix bitmapMatrix;
	float touchDownX;
	float touchDownY;
	float touchX;
	float touchY;
	PathIcons shapeSet;
	public float strokeWidth =2f;

	Bitmap sourceBitmap;

	Bitmap sourceBitmapCopy;
	Canvas drawCanvas;
	ArtisticImageView settings;
	/**
	 * Pinch zoom clamps the scale to this range, and the seekbar mapping stretches each half of
	 * its 0..100 range across it.
	 */
	float maxScale=2;
	float minScale=0.1f;
	String rotationMinusKey="rotationMinus";
	String rotationPlusKey="rotationPlus";

	float currentAngle =-1000;
	float lastAngle =-1000;

	float deltaX = 0;
	float deltaY = 0;

	/**
	 * Fed every touch event; pinches reach ScaleListener.onScale.
	 */
	ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
	public String blurType =null;
	public int blurAmount =0;
	public int blurRadius =0;
	boolean showBlurredBase = false;

	String defaultModeValue = "1";
	String modeOneValue = "1";
	String modeTwoValue = "2";
	String modeThreeValue = "3";
	String modeFourValue = "4";

	public int linearStrength=0;
	/**
	 * Selects which frames applyEffect uses for the base and the blurred layer; values 1 to 4 are
	 * handled.
	 */
	public int blurMode =1;
	
	Bitmap overlayBitmap =null;

	public ShapeOverlayView(Context context)
	{
		super(context);
		// Without this, the view would not call onDraw for its own content.
		setWillNotDraw(false);

		if (Build.VERSION.SDK_INT <= 17)
		{
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

	}

	/**
	 * Creates the offscreen bitmap at the frame size rather than the view size, because the shape
	 * region and overlay are painted onto it in bitmap coordinates.
	 */
	public void configure(ArtisticImageView settings, int viewWidth, int viewHeight, int bitmapWidth, int bitmapHeight, CameraActivity activity)
	{

		this.settings = settings;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
		this.activity = activity;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		shapeSet = new PathIcons();

		shapeMatrix = new Matrix();
		bitmapMatrix = new Matrix();

		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);

		glowPaint = new Paint();
		glowPaint.setStyle(Paint.Style.STROKE);
		glowPaint.setAntiAlias(true);
		glowPaint.setStrokeJoin(Paint.Join.ROUND);
		glowPaint.setStrokeCap(Paint.Cap.ROUND);


		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setStrokeJoin(Paint.Join.ROUND);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);


		sourceBitmapCopy = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(sourceBitmapCopy);

	}

	/**
	 * Negative alpha, width and blur values keep the current setting. Colour strings are four
	 * comma-separated integers in argb order, but the alpha they carry is then replaced by the
	 * separate alpha argument. Percent alphas become 0..255 through *2.55; for example, 50 gives
	 * 127. Shape settings apply only when pathType is positive, while the blur type is always
	 * stored, even when it is null.
	 */
	public void applyParams(CameraActivity activity, int pathType, String blurType, int blurAmount, int blurRadius, int overlayAlpha, String overlayColor, int strokeWidth, int strokeAlpha, String strokeColor, float rotation, float scale, float x, float y)
	{

		if(pathType>0)
		{
			this.rotation = rotation;
			this.scale = scale;
			this.translateX=x;
			this.translateY=y;
			Log.i("pathType",pathType+"*****");
			this.pathType=pathType;
			loadPath(pathType);

			if(overlayAlpha>=0)
				this.overlayAlpha = (int)(overlayAlpha*2.55);

			String[] colorValues = overlayColor.split(",");

			this.overlayColor = Color.argb(Integer.parseInt(colorValues[0]), Integer.parseInt(colorValues[1]), Integer.parseInt(colorValues[2]), Integer.parseInt(colorValues[3]));

			if(strokeWidth>=0)
				this.strokeWidth = 0.1f + (strokeWidth / 5.0f * ((viewWidth + viewHeight) / 2.0f / 800.0f));

			if(strokeAlpha>=0)
				this.strokeAlpha = (int)(strokeAlpha*2.55);

			colorValues =strokeColor.split(",");

			pathColor =Color.argb(Integer.parseInt(colorValues[0]),Integer.parseInt(colorValues[1]),Integer.parseInt(colorValues[2]),Integer.parseInt(colorValues[3]));

			strokePaint.setStrokeWidth(this.strokeWidth);
			strokePaint.setColor(pathColor);
			strokePaint.setAlpha(this.strokeAlpha);

			fillPaint.setColor(this.overlayColor);
			fillPaint.setAlpha(this.overlayAlpha);

		}
		this.blurType=blurType;

		if(blurAmount>=0)
			this.blurAmount=blurAmount;

		if(blurRadius>=0)
			this.blurRadius=blurRadius;

		if(this.blurType!=null)
			activity.applyBlurType(this.blurType,this.blurAmount,this.blurRadius);

	}
	
	/**
	 * Resets the stroke, glow and overlay to their defaults for a newly chosen shape, taking the
	 * colours from the activity's colour strings when an activity is set. postInvalidate lets this
	 * run off the UI thread.
	 */
	public void setType(int pathType)
	{
		Log.w("msg",""+pathType);
		this.pathType = pathType;
		loadPath(pathType);
		strokeWidth = 4.0f * ((viewWidth + viewHeight) / 2.0f / 800.0f);
		// Types 801 to 899 keep a fixed 1-pixel outline instead of the scaled 4 * factor width.
		if(pathType<900&&pathType>800)
			strokeWidth = 1.0f;

		strokeAlpha=255;

		pathColor = Color.argb(255, 255, 255, 255);

		if (activity != null)
		{
			String[] colorValues = activity.strokeColorText.split(",");
			pathColor = Color.argb(Integer.parseInt(colorValues[0]), Integer.parseInt(colorValues[1]), Integer.parseInt(colorValues[2]), Integer.parseInt(colorValues[3]));
		}

		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(pathColor);
		strokePaint.setAlpha(strokeAlpha);

		glowColor = pathColor;
		glowWidth = 0;
		
		glowPaint.setColor(glowColor);
		glowPaint.setStrokeWidth(glowWidth);
		// The +1 keeps the blur radius at least 1 while the glow width is 0.
		glowPaint.setMaskFilter(new BlurMaskFilter(glowWidth * 1.5f + 1, BlurMaskFilter.Blur.OUTER));

		overlayColor = Color.argb(255, 0, 0, 0);
		overlayAlpha =0;

		if (activity != null)
		{
			String[] colorValues = activity.overlayColorText.split(",");
			overlayColor = Color.argb(Integer.parseInt(colorValues[0]), Integer.parseInt(colorValues[1]), Integer.parseInt(colorValues[2]), Integer.parseInt(colorValues[3]));
			if(activity.colorOverlayAmount>=0)
				overlayAlpha = (int)(activity.colorOverlayAmount*2.55);
		}

		fillPaint.setColor(overlayColor);
		fillPaint.setAlpha(overlayAlpha);
		postInvalidate();
	}
	public void rotateBy(String key)
	{
		// Any key other than the plus key rotates the shape by -5 degrees.
		if(key.equals(rotationPlusKey ))
		{
			rotation +=5;
			updateMatrices();
			syncToActivity();
			invalidate();
		}
		else
		{
			rotation  -=5;
			updateMatrices();
			syncToActivity();
			invalidate();
		}

	}

	public int getSeekbarShapeSize()
	{
		// Maps the scale onto 0..100, with scale 1 at 50. For example, scale 1.5 gives (0.5 / 1) *
		// 50 + 50 = 75, and scale 0.55 gives (0.45 / 0.9) * 50 = 25.
		return scale >1? (int)((scale -1)/(maxScale-1)*50+50):(int)((scale -minScale)/(1-minScale)*50);
	}

	public void setSeekbarShapeSize(int seekbarValue)
	{
		if(seekbarValue>50)
		{
			// Inverse of getSeekbarShapeSize: a value of 75 gives 25 / 50 * 1 + 1 = 1.5.
			this.scale =(seekbarValue-50.0f)/50.0f*(maxScale-1)+1;
			updateMatrices();
			syncToActivity();
			invalidate();
		}
		else
		{
			this.scale =seekbarValue/50.0f*(1-minScale)+minScale;
			updateMatrices();
			syncToActivity();
			invalidate();
		}

	}

	/**
	 * Clears all three paths, so when pathType is 0 or less no shape is drawn and touches are
	 * ignored. Shape coordinates are rotated about (250, 250), so a shape filling 500 by 500 units
	 * is centred on first load. For a 1080 by 1920 view, the default scale is 1500 / 500 * 0.5 =
	 * 1.5 and the offsets are (1080 - 750) / 2 = 165 and (1920 - 750) / 2 = 585.
	 */
	public void loadPath(int pathType)
	{

		shapePath =null;
		transformedPath=null;
		boundingPath =null;

		if(pathType>0)
		{
			Log.i("path type","path type===  "+pathType);

			if (shapeSet == null) shapeSet = new PathIcons();

			shapePath = shapeSet.getShape(pathType);

			if(rotation ==-100000f)
				rotation=0.0f;

			pivotX =250.0f;
			pivotY =250.0f;
			if (scale ==-1f)
				scale =(float)((viewWidth +viewHeight)/2.0/500.0*0.5);

			if(translateX ==-100000f)
				translateX =(float)((viewWidth -scale *500.0)/2.0);

			if(translateY ==-100000f)
				translateY =(float)((viewHeight -scale *500.0)/2.0);

			// Both target paths must exist before updateMatrices writes transformed copies into
			// them.
			transformedPath = new Path();
			boundingPath = new Path();
			syncToActivity();
			updateMatrices();
		}

	}

	/**
	 * Copies scale, x, y and rotation into activity fields, so later calls to applyParams can
	 * restore the shape.
	 */
	public void syncToActivity()
	{
		if (activity != null)
		{
			activity.lastBlurWidth = scale;
			activity.savedBlurA = translateX;
			activity.savedBlurB = translateY;
			activity.lastZoomValue = rotation;
		}
	}
	public void setStrokeWidth(float strokeWidth)
	{
		this.strokeWidth = 0.1f + (strokeWidth / 5.0f * ((viewWidth + viewHeight) / 2.0f / 800.0f));
		strokePaint.setStrokeWidth(this.strokeWidth);
		invalidate();
	}

	public void setStrokeAlpha(int strokeAlpha)
	{
		// The compound assignment truncates back to int; 100 becomes 255.
		strokeAlpha *= 2.55;
		this.strokeAlpha = strokeAlpha;
		strokePaint.setAlpha(strokeAlpha);
		invalidate();
	}

	public void setPathColor(int color)
	{
		pathColor = color;
		strokePaint.setColor(pathColor);
		strokePaint.setAlpha(strokeAlpha);
		// The glow follows the outline colour only while the glow is off.
		if (glowWidth == 0) {
			glowColor = color;
			glowPaint.setColor(glowColor);
		}
		invalidate();
	}

	public void setColorOverlay(int color)
	{

		overlayColor = color;
		fillPaint.setColor(overlayColor);
		fillPaint.setAlpha(overlayAlpha);
		invalidate();
	}

	public void setOverlayAlpha(int alpha)
	{
		alpha *= 2.55;
		overlayAlpha = alpha;
		fillPaint.setAlpha(overlayAlpha);
		invalidate();
	}
	public void setGlowColor(int color)
	{
		glowColor = color;
		glowPaint.setColor(glowColor);
		invalidate();
	}	

	public void setGlowAmount(int glowAmount) {
		// Glow width is twice the stroke scaling; settings that give under half a pixel switch the
		// glow off.
		glowWidth = (glowAmount / 5.0f * ((viewWidth + viewHeight) / 2.0f / 800.0f))* 2;
		if (glowWidth < 0.5f) glowWidth = 0;
		if (glowAmount == 0) glowWidth = 0;

		glowPaint.setStrokeWidth(glowWidth);
		glowPaint.setMaskFilter(new BlurMaskFilter(glowWidth * 1.5f + 1, BlurMaskFilter.Blur.OUTER));
		invalidate();		
	}

	public void toggleFill()
	{
		// updateMatrices reapplies the fill type for the new state.
		inverseFill = (!inverseFill);
		updateMatrices();
		this.postInvalidate();
	}

	// angle in degrees of the line between the first two pointers
	float pointerAngle(MotionEvent act)
	{
		float p1x, p1y, p2x, p2y;
		float angle;
		p1x = act.getY(0);
		p1y = act.getY(1);
		p2x = act.getX(0);
		p2y = act.getX(1);
		// Uses atan2 of the y difference over the x difference between pointer 0 and pointer 1.
		angle = (float) Math.toDegrees(Math.atan2(p1x - p1y, p2x - p2y));
		return angle;
	}

	float rotationOffset =0f;
	float scaleOffset =0f;
	boolean moveLocked =false;

	/**
	 * The matrix rotates first about the shape pivot, then scales from the origin, then
	 * translates. transformedPath holds the outline in view coordinates. boundingPath is built
	 * from the shape set's own path and mapped back through inverseMatrix into preview-bitmap
	 * coordinates, so onDraw can paint it onto the offscreen frame before bitmapMatrix maps it
	 * back to the view.
	 */
	public void updateMatrices()
	{
		if (shapePath != null)
		{
			if (shapeMatrix == null) shapeMatrix = new Matrix();
			shapeMatrix.reset();
			shapeMatrix.postRotate(rotation, pivotX, pivotY);
			shapeMatrix.postScale(scale, scale);
			shapeMatrix.postTranslate(translateX, translateY);

			shapePath.transform(shapeMatrix, transformedPath);
			shapeSet.shapePath.transform(shapeMatrix, boundingPath);
			boundingPath.transform(inverseMatrix);

			if (inverseFill)
				boundingPath.setFillType(shapeSet.inverseFillType);
			else
				boundingPath.setFillType(shapeSet.fillType);
		}
	}


	// maps the rotated preview frame onto the view; the front camera is mirrored
	public void updateBitmapMatrix(int previewWidth, int previewHeight, int viewWidth, int viewHeight, String cameraType)
	{
		// After the 90 degree turn, the preview height spans the view width. For example, a 1280
		// by 720 preview on a 1080-wide view scales by 1.5, so 720 * 1.5 = 1080.
		float bmVWR = (viewWidth *1.0f)/(previewHeight*1.0f);
		if (cameraType.equalsIgnoreCase("back"))
		{
			bitmapMatrix.reset();
			bitmapMatrix.postScale(bmVWR, bmVWR);
			bitmapMatrix.postRotate(90);
			// Rotating 90 degrees about the origin moves the image to negative x, and this shift
			// brings it back into view.
			bitmapMatrix.postTranslate(viewWidth, 0);
			inverseMatrix = new Matrix();
			bitmapMatrix.invert(inverseMatrix);
		}
		else
		{
			bitmapMatrix.reset();
			bitmapMatrix.postScale(bmVWR, bmVWR);
			bitmapMatrix.postRotate(90);
			// The front camera is also flipped vertically, so it needs the extra shift by
			// viewHeight.
			bitmapMatrix.postScale(1, -1);
			bitmapMatrix.postTranslate(viewWidth, viewHeight);
			inverseMatrix = new Matrix();
			bitmapMatrix.invert(inverseMatrix);
		}
	}

	Matrix inverseMatrix;

	@Override
	protected void onDraw(Canvas canvas)
	{


		if (drawCanvas != null)
		{
			// The offscreen copy is rebuilt every frame: first the raw preview, then the shape
			// region, then the colour overlay, all in bitmap coordinates.
			if (sourceBitmap != null)
				drawCanvas.drawBitmap(sourceBitmap, 0, 0, null);

			if (boundingPath != null && showBlurredBase)
				drawCanvas.drawPath(boundingPath, shapeSet.paint);

			if (overlayAlpha > 0 && boundingPath != null)
				drawCanvas.drawPath(boundingPath, fillPaint);

			if (sourceBitmap != null)
				canvas.drawBitmap(sourceBitmapCopy, bitmapMatrix, null);

			// The outline is drawn last, directly in view coordinates, so it sits above the
			// transformed frame.
			if (transformedPath != null && strokePaint != null)
				canvas.drawPath(transformedPath, strokePaint);

		}
	}

	/**
	 * After this, onDraw draws nothing because drawCanvas is null.
	 */
	public void release()
	{
		shapePath = null;
		boundingPath = null;
		shapeSet = null;
		drawCanvas = null;
		transformedPath = null;
		strokePaint = null;
		fillPaint = null;

		if (sourceBitmap != null)
		{
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (sourceBitmapCopy != null)
		{
			sourceBitmapCopy.recycle();
			sourceBitmapCopy = null;
		}
	}

	public void setBitmapFromMat(Mat previewBitmap, boolean showImage)
	{
		// The bitmap is allocated once from the first Mat's size and reused, so later frames must
		// have the same dimensions.
		if (sourceBitmap == null)
			sourceBitmap = Bitmap.createBitmap(previewBitmap.width(), previewBitmap.height(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(previewBitmap, sourceBitmap);
		showBlurredBase = showImage;
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches are consumed but ignored until a shape is loaded.
		if (shapePath == null)
			return true;

		if(scaleDetector!=null)
			scaleDetector.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// While a second finger is down, single-finger tracking is frozen.
			if (!dragging)
			{
				touchDownX = event.getX();
				touchDownY = event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Rotation is applied as the change in pointer angle since the last event, which
			// ACTION_POINTER_DOWN seeds.
			if (event.getPointerCount() == 2)
			{
				currentAngle = pointerAngle(event);

				if(!moveLocked)
					rotation = rotation + currentAngle - lastAngle;

				lastAngle = currentAngle;

				syncToActivity();
				updateMatrices();
				invalidate();
			}
			if (!dragging)
			{
				touchX = event.getX();
				touchY = event.getY();

				deltaX = touchX - touchDownX;
				deltaY = touchY - touchDownY;
				if(!moveLocked)
				{
					// The drag is incremental: each move adds the offset from the previous event,
					// then that event becomes the new reference.
					translateX += deltaX;
					translateY += deltaY;
				}
				touchDownX = touchX;
				touchDownY = touchY;
				updateMatrices();
				syncToActivity();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dragging = true;
			lastAngle = pointerAngle(event);
			break;
		case MotionEvent.ACTION_UP:
			// Only the last finger lifting clears dragging; a second finger lifting alone leaves
			// it set.
			dragging = false;
			break;
		}
		return true;
	}

	float scaleFactor = 1;

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		private ScaleListener()
		{
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			if (detector != null)
				scaleFactor = detector.getScaleFactor();
			// The scale is multiplied by this event's pinch factor and clamped to the min and max
			// scale. The result is then pushed to the activity's seekbar, which requires activity
			// to be set.
			scale *= scaleFactor;
			scale = Math.max(minScale, Math.min(scale, maxScale));
			updateMatrices();
			activity.setSeekBarValue(getSeekbarShapeSize());
			syncToActivity();
			invalidate();


			return true;
		}
	}



	/**
	 * Renders the final capture in place in frame. The base layer and the blurred layer are built
	 * from colour or grey copies according to blurMode: mode 1 uses colour for both, mode 2 grey
	 * base with blurred colour, mode 3 colour base with blurred grey, and mode 4 grey for both.
	 * The overlay, shape region and outline are painted onto the blurred layer, which is laid over
	 * the base, so the base shows wherever the blurred layer is left transparent. Finally the
	 * result is converted to 3-channel BGR.
	 */
	public void applyEffect(Mat frame)
	{
		Bitmap baseBitmap = null;
		Bitmap blurOutputBitmap = null;

		if (blurMode == 1)
		{
			// The base must be copied before applyBlur, because applyBlur modifies frame in place.
			baseBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(frame, baseBitmap);
			baseBitmap.setHasAlpha(true);

			applyBlur(blurType, blurAmount, blurRadius, frame, true,0);
			blurOutputBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(frame, blurOutputBitmap);
			blurOutputBitmap.setHasAlpha(true);

		}
		else if (blurMode == 2)
		{
			Mat blackAndWhite = new Mat();
			// In mode 2 the grey copy is taken before frame is blurred, so the base stays sharp.
			Imgproc.cvtColor(frame, blackAndWhite, Imgproc.COLOR_RGB2GRAY);

			applyBlur(blurType, blurAmount, blurRadius, frame, true,0);
			blurOutputBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(frame, blurOutputBitmap);
			blurOutputBitmap.setHasAlpha(true);

			baseBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(blackAndWhite, baseBitmap);
			blackAndWhite.release();
			baseBitmap.setHasAlpha(true);

		}
		else if (blurMode == 3)
		{
			Mat blackAndWhite = new Mat();
			Imgproc.cvtColor(frame, blackAndWhite, Imgproc.COLOR_RGB2GRAY);

			applyBlur(blurType, blurAmount, blurRadius, blackAndWhite, true,1);
			blurOutputBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(blackAndWhite, blurOutputBitmap);
			blurOutputBitmap.setHasAlpha(true);

			blackAndWhite.release();

			baseBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(frame, baseBitmap);
			baseBitmap.setHasAlpha(true);

		}
		else if (blurMode == 4)
		{

			Mat blackAndWhite = new Mat();
			Imgproc.cvtColor(frame, blackAndWhite, Imgproc.COLOR_RGB2GRAY);

			baseBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(blackAndWhite, baseBitmap);
			baseBitmap.setHasAlpha(true);

			applyBlur(blurType, blurAmount, blurRadius, blackAndWhite, true,1);
			blurOutputBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(blackAndWhite, blurOutputBitmap);
			blurOutputBitmap.setHasAlpha(true);

			blackAndWhite.release();

		}


		// Reports the blur type, mode, shape category and overlay use through
		// NetworkUtils.postData.
		if (blurType != null)
			NetworkUtils.postData("Camera_Blur", blurType, null, getContext());

		NetworkUtils.postData("Camera_modes", "mode_" + blurMode, null, getContext());
		
		// Converts view-space position and scale to frame pixels; for example, a 2160-wide frame
		// with a 1080-wide view gives 2, so translateX 165 becomes 330.
		float widthRatio = frame.width()*1.0f/viewWidth;


		Path localCopyPath = null;
		Path localBoundingPath = null;
		if (shapePath != null)
		{

			localCopyPath = new Path();
			localBoundingPath = new Path();

			// Rebuilds shapeMatrix at frame scale without inverseMatrix, so the shape is
			// positioned directly in frame coordinates.
			shapeMatrix.reset();
			shapeMatrix.postRotate(rotation, pivotX, pivotY);
			shapeMatrix.postScale(scale*widthRatio, scale*widthRatio);
			shapeMatrix.postTranslate(translateX*widthRatio, translateY*widthRatio);
			shapePath.transform(shapeMatrix, localCopyPath);
			shapeSet.shapePath.transform(shapeMatrix, localBoundingPath);

			if (inverseFill)
				localBoundingPath.setFillType(shapeSet.fillType);
			else
				localBoundingPath.setFillType(shapeSet.inverseFillType);

			if (shapeSet != null)
				NetworkUtils.postData("CAMERA_" + shapeSet.getCategoryName(pathType), String.valueOf(pathType), null, getContext());
		}

		if (overlayAlpha > 0)
			NetworkUtils.postData("CAMERA_ColorOverlay", "yes", null, getContext());
		else
			NetworkUtils.postData("CAMERA_ColorOverlay", "no", null, getContext());


		if (blurType != null && shapePath != null && shapeSet != null)
			NetworkUtils.postData("CAMERA_" + blurType, shapeSet.getCategoryName(pathType), String.valueOf(pathType), getContext());


		Canvas baseCanvas = new Canvas(baseBitmap);
		Canvas blurCanvas = new Canvas(blurOutputBitmap);

		if (overlayAlpha > 0)
		{
			blurCanvas.drawPaint(fillPaint);
			Log.i("colorOverlayAlpha","colorOverlayAlpha");
		}
		if (localBoundingPath != null && shapeSet != null)
		{
			blurCanvas.drawPath(localBoundingPath, shapeSet.paint);
			Log.i("localBoundingPath","localBoundingPath");
		}
		if (localCopyPath != null && strokePaint != null)
		{
			// The stroke width is scaled by the same ratio, so the outline keeps its on-screen
			// thickness relative to the image.
			Paint scaleStrokeWidthPaint = new Paint(strokePaint);
			scaleStrokeWidthPaint.setStrokeWidth(widthRatio * strokeWidth);
			blurCanvas.drawPath(localCopyPath, scaleStrokeWidthPaint);
			Log.i("localCopyPath","localCopyPath");
		}

		
		baseCanvas.drawBitmap(blurOutputBitmap, 0, 0, null);
		if (blurOutputBitmap != null)
			blurOutputBitmap.recycle();
		Utils.bitmapToMat(baseBitmap, frame);
		baseBitmap.recycle();

		// bitmapToMat yields RGBA; this drops alpha and reorders the channels to BGR, the order
		// OpenCV's image writers expect.
		Imgproc.cvtColor(frame, frame, Imgproc.COLOR_RGBA2BGR);

	}

	/**
	 * Stores the settings, then selects a filter by substring match on blurType. Radial, Zoom and
	 * Linear map blurRadius to 0, 2, 4 or 8 steps at the thresholds 25, 50 and 75. Callers pass
	 * channelOrder 0 for the colour frame and 1 for grey Mats. Any exception from a filter is
	 * rethrown unchecked.
	 */
	public void applyBlur(String blurType, int blurAmount, int blurRadius, Mat frame,boolean isOpenCVBuild,int channelOrder)
	{

		this.blurType = blurType;
		this.blurAmount = blurAmount;
		this.blurRadius = blurRadius;

		if (blurType == null)
			return;

		Log.i("CAMERA val1 val2", blurAmount+"       "+blurRadius+"   "+frame.width()+"   "+frame.height());
		int width = frame.width();
		int height = frame.height();

		if (blurType.contains("Radial"))
		{
			int steps =8;
			if(blurRadius<=25)steps=0;
			else if(blurRadius<=50)steps=2;
			else if(blurRadius<=75)steps=4;

			// Radial strength runs from 0 to 45; for example, blurAmount 60 gives 27.
			double strength = 45 * (blurAmount / 100.0);
			FilterRepCurves fc = new FilterRepCurves("radialBlur", "radialBlur", null, new IntSeekBarRep("", 0, steps, 8), new IntSeekBarRep("", -1, 1, 1), new DoubleSeekBarRep("", 0, strength, 45.0));
			ImageFilterBlurTypes imageFilter = new ImageFilterBlurTypes();
			imageFilter.setup(width, height, fc, getContext());
			imageFilter.channelOrder=channelOrder;
			
			try
			{
				imageFilter.applyTo(frame);
				imageFilter.release();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		else if (blurType.contains("Zoom"))
		{
			int steps =8;
			if(blurRadius<=25)steps=0;
			else if(blurRadius<=50)steps=2;
			else if(blurRadius<=75)steps=4;

			IntSeekBarRep stepsRep = (new IntSeekBarRep("", 0, steps, 8));
			FilterRepCurves fc = new FilterRepCurves("zoomBlur", "zoomBlur", null, stepsRep, new DoubleSeekBarRep("", 0, blurAmount, 100.0), new IntSeekBarRep("", 1, 1, -1));
			ImageFilterBlurTypes imageFilter = new ImageFilterBlurTypes();
			imageFilter.setup(width, height, fc, getContext());
			imageFilter.channelOrder=channelOrder;
			
			try
			{
				imageFilter.applyTo(frame);
				imageFilter.release();

			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		else if (blurType.contains("Linear"))
		{
			int steps =8;
			if(blurRadius<=25)steps=0;
			else if(blurRadius<=50)steps=2;
			else if(blurRadius<=75)steps=4;

			FilterRepCurves fc = new FilterRepCurves("linearBlur", "linearBlur", null, new IntSeekBarRep("", 0, steps, 8), new FloatSeekBarRep("", 0, blurAmount, 100.0f), new DoubleSeekBarRep("", 0, linearStrength, 100.0));
			ImageFilterBlurTypes imageFilter = new ImageFilterBlurTypes();
			imageFilter.setup(width, height, fc, getContext());
			imageFilter.channelOrder=channelOrder;
			
			try
			{
				imageFilter.applyTo(frame);
				imageFilter.release();

			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		else if (blurType.contains("Gaussian"))
		{


			// Kernel sizes come from the full frame size, using integer halves. For 1080 by 1920
			// at amount 100: 540 / 500 * 75 = 81 and 960 / 500 * 75 = 144.
			double blurWidth =75*(blurAmount/100.0);
			int blurStrengthX = (int)(width/2/500.0*blurWidth);
			int blurStrengthY = (int)(blurWidth*(height/2/500.0));

			if (blurStrengthX != 0 || blurStrengthY != 0)
			{
				// blur at half resolution, then scale back up
				Size downsizeSize = new Size(width / 2, height / 2);
				Imgproc.resize(frame, frame, downsizeSize);

				// OpenCV's GaussianBlur needs odd kernel sizes, so 144 becomes 145, and a zero
				// side becomes 1. Sigma is then 81 / 15 * 3.5 = 18.9.
				if (blurStrengthX % 2 == 0) blurStrengthX += 1;
				float sigmaX = blurStrengthX / 15.0f * 3.5f;

				if (blurStrengthY % 2 == 0) blurStrengthY += 1;
				float sigmaY = blurStrengthY / 15.0f * 3.5f;

				Imgproc.GaussianBlur(frame, frame, new Size(blurStrengthX, blurStrengthY), sigmaX, sigmaY);

				Size currentSize = new Size(width, height);
				Imgproc.resize(frame, frame, currentSize);
			}


		}


	}
	
	public void logMemory(String tag)
	{
		// Native heap figures use floating division, so they keep their fraction.
		Double allocatedMB = new Double(Double.valueOf(Debug.getNativeHeapAllocatedSize())/Double.valueOf(1048576.0));
		Double nativeHeapSize = new Double(Double.valueOf(Debug.getNativeHeapSize()/Double.valueOf(1048576.0)));
		Double nativeHeapFreeSize = new Double(Double.valueOf(Debug.getNativeHeapFreeSize())/Double.valueOf(1048576.0));

		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		Log.d("Camera activity", tag+"   debug. =================================");
		Log.d("Camera activity", tag+"   debug.heap native: allocated " + df.format(allocatedMB) + "MB of " + df.format(nativeHeapSize) + "MB (" + df.format(nativeHeapFreeSize) + "MB free)");
		// Java runtime figures are divided as longs before formatting, so they always print as
		// whole megabytes such as 5.00.
		Log.d("Camera activity", tag+"   debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) + "MB free)");
	}
	
}
