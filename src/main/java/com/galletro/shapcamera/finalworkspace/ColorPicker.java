/*
 * Draws a square HSV colour picker and lets touch change the colour held in hsv. onSizeChanged
 * derives every radius from the width and prebuilds the hue wheel bitmap, the rotation matrix and
 * the two half-ring paths, so it must run before onDraw. The centre disc picks hue from the touch
 * angle and saturation from its distance. The right half ring picks value from the angle, and the
 * left half ring is filled with the current colour. getColor, setColor and the saved Bundle all
 * work on the same hsv array.
 */
package com.galletro.shapcamera.finalworkspace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

	/**
	 * Stroke width of the value indicator line; the thumb outline uses half of it.
	 */
	private final int borderWidth = 4;
	private final int centerMarkSize = 5;
	private final int shadowSteps = 2;
	private final int maxHueSteps = 10;
	
	private int wheelRadius;
	private int innerRadius;
	private int outerRadius;
	private int ringThickness;
	private int wheelGap;
	private int strokeGap;
	private int triangleSize;
	
	/**
	 * Hue in degrees from 0 to 360, saturation and value from 0 to 1; the starting colour is
	 * white.
	 */
	private float[] hsv = {0f, 0f, 1f};
	
	private Paint thumbPaint;
	private Paint indicatorPaint;
	private Paint trianglePaint;
	private Paint wheelPaint;
	private Paint sweepPaint;
	private Paint huePaint;
	private Path hueRingPath;
	private Path sweepPath;
	private Path trianglePath;
	/**
	 * Built in onSizeChanged and null until the view has a size.
	 */
	private Bitmap wheelBitmap;
	
	private RectF outerRect;
	private RectF innerRect;
	private RectF thumbRect;
	
	private Matrix rotationMatrix;
	
	public ColorPicker(Context context) {
		super(context);
		initPaints();
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints(){
		thumbPaint = new Paint();
		thumbPaint.setStyle(Paint.Style.STROKE);
		thumbPaint.setStrokeWidth(borderWidth / 2);
		thumbPaint.setARGB(128, 0, 0, 0);
		thumbPaint.setDither(true);
		thumbPaint.setAntiAlias(true);
		
		indicatorPaint = new Paint();
		indicatorPaint.setStyle(Paint.Style.STROKE);
		indicatorPaint.setStrokeWidth(borderWidth);
		indicatorPaint.setDither(true);
		indicatorPaint.setAntiAlias(true);
		
		trianglePaint = new Paint();
		
		wheelPaint = new Paint();
		wheelPaint.setAntiAlias(true);
		wheelPaint.setDither(true);
		
		sweepPaint = new Paint();
		sweepPaint.setAntiAlias(true);
		sweepPaint.setDither(true);
		
		huePaint = new Paint();
		huePaint.setAntiAlias(true);
		huePaint.setDither(true);
		
		hueRingPath = new Path();
		sweepPath = new Path();
		trianglePath = new Path();
		
		outerRect = new RectF();
		innerRect = new RectF();
		thumbRect = new RectF();
	}
	
	/**
	 * Uses the smaller of the offered width and height for both sides, so the view is square and
	 * the radii computed from the width also fit its height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec),
							MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		
		// The bitmap is 2 * wheelRadius wide, so this offset centres it on the view.
		canvas.drawBitmap(wheelBitmap, x - wheelRadius, y - wheelRadius, null);
		
		//draw ring filled with the selected color
		huePaint.setColor(Color.HSVToColor(hsv));
		canvas.drawPath(hueRingPath, huePaint);
		
		//draw sweep gradient for value
		float[] tmpHsv = {hsv[0], hsv[1], 1f};
		// Value is fixed at 1 so the gradient's middle stop is the fully bright hue.
		SweepGradient sweep = new SweepGradient(x, y, 
					new int[]{Color.BLACK, Color.HSVToColor(tmpHsv), Color.WHITE}, null);
		// After the 270 degree turn, the gradient starts black at the top and reaches the bright
		// hue at the bottom, passing the right side. Only that half lies inside sweepPath, so the
		// white stop is never seen.
		sweep.setLocalMatrix(rotationMatrix);
		sweepPaint.setShader(sweep);
		canvas.drawPath(sweepPath, sweepPaint);
		
		//draw selected color thumb
		float angle = (float) Math.toRadians(hsv[0]);
		// The thumb diameter is 7.5% of wheelRadius; with wheelRadius 145, half is about 5.4 px.
		float half = wheelRadius * 0.075f / 2;
		// The minus signs put hue 180 on the right and hue 0 on the left, matching the wheel
		// bitmap; saturation scales the distance from the centre.
		int thumbX = (int) ((int) (-Math.cos(angle) * hsv[1] * wheelRadius) + x - 
				            half);
		int thumbY = (int) ((int) (-Math.sin(angle) * hsv[1] * wheelRadius) + y -
				            half);
		thumbRect.set(thumbX, thumbY, thumbX + half * 2, thumbY + half * 2);
		canvas.drawOval(thumbRect, thumbPaint);
		
		//draw value indicator line
		tmpHsv[0] = 0f;
		tmpHsv[1] = 0f;
		// The line takes the inverse grey of the value: white over the dark top of the ring, black
		// near the bright bottom.
		tmpHsv[2] = 1f - hsv[2];
		indicatorPaint.setColor(Color.HSVToColor(tmpHsv));
		// Value 0 to 1 maps to -90 to 90 degrees, running from the top through the right to the
		// bottom; value 0.5 points right.
		double fi = (hsv[2] - 0.5f) * Math.PI;
		float fcos = (float) Math.cos(fi);
		float fsin = (float) Math.sin(fi);
		canvas.drawLine(x + innerRadius * fcos, y + innerRadius * fsin, 
				         x + outerRadius * fcos, y + outerRadius * fsin, indicatorPaint);
		
		//draw value marker triangle
		if(triangleSize > 0){
			// triangleSize is 4% of the width, so the marker is skipped only on views narrower
			// than 25 px.
			drawTriangle(canvas);
		}
	}//onDraw
	
	/**
	 * The triangle's tip sits on the outer ring edge at the value angle, and its base lies
	 * triangleSize further out, spread PI/96 (1.875 degrees) to each side. It is filled with the
	 * chosen colour and then outlined in black.
	 */
	private void drawTriangle(Canvas canvas){
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		
		//fill the triangle with the selected color
		double fi = (hsv[2] - 0.5f) * Math.PI;
		double fi1 = fi + Math.PI / 96;
		double fi2 = fi - Math.PI / 96;
		double x1 = Math.cos(fi) * outerRadius;
		double y1 = Math.sin(fi) * outerRadius;
		double x2 = Math.cos(fi1) * (outerRadius + triangleSize);
		double y2 = Math.sin(fi1) * (outerRadius + triangleSize);
		double x3 = Math.cos(fi2) * (outerRadius + triangleSize);
		double y3 = Math.sin(fi2) * (outerRadius + triangleSize);
		
		trianglePath.reset();
		trianglePath.moveTo((float)x1 + x, (float)y1 + y);
		trianglePath.lineTo((float)x2 + x, (float)y2 + y);
		trianglePath.lineTo((float)x3 + x, (float)y3 + y);
		// Returns to the tip to close the outline for the stroke pass.
		trianglePath.lineTo(x + (float)x1, y + (float)y1);

		trianglePaint.setColor(Color.HSVToColor(hsv));
		trianglePaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(trianglePath, trianglePaint);
		
		//draw border for the triangle
		trianglePaint.setStyle(Paint.Style.STROKE);
		trianglePaint.setStrokeJoin(Paint.Join.ROUND);
		trianglePaint.setColor(Color.BLACK);
		canvas.drawPath(trianglePath, trianglePaint);
		
	}
	
	/**
	 * Every size is a percentage of the width. Example for w = 500: gaps of 25 and 10, a triangle
	 * of 20 and a ring of 50 give outerRadius 220, innerRadius 170 and wheelRadius 145, so the
	 * wheel bitmap is 290 px square.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int x = w / 2;
		int y = h / 2;
		wheelGap = w * 5 / 100;
		strokeGap = w * 2 / 100;
		triangleSize = w * 4 / 100;
		ringThickness = w * 10 / 100;
		
		outerRadius = w / 2 - strokeGap - triangleSize;
		innerRadius = outerRadius - ringThickness;
		wheelRadius = innerRadius - wheelGap;
		
		outerRect.set(x- outerRadius, y - outerRadius, x + outerRadius,
				      y + outerRadius);
		innerRect.set(x- innerRadius, y - innerRadius, x + innerRadius,
			        y + innerRadius);
		
		wheelBitmap = createHueWheel(wheelRadius * 2, wheelRadius * 2);
		rotationMatrix = new Matrix();
		rotationMatrix.preRotate(270f, w / 2, h / 2);
		
		//prepare path for hue ring
		hueRingPath.reset();
		// The hue ring runs from the top counter-clockwise along the outer edge to the bottom and
		// back along the inner edge, covering the left half.
		hueRingPath.arcTo(outerRect, 270f, -180f);
		hueRingPath.arcTo(innerRect, 90f, 180f);
		
		//prepare path for gradient sweep
		sweepPath.reset();
		// The value ring is the mirror image, covering the right half, where touches set value.
		sweepPath.arcTo(outerRect, 270f, 180f);
		sweepPath.arcTo(innerRect, 90f, -180f);
	}//onSizeChanged

	/**
	 * Paints a disc whose angle gives hue and whose centre fades to white: a 13-stop sweep of full
	 * colours with, composed over it, a radial gradient from opaque white at the centre to clear
	 * white at wheelRadius.
	 */
	private Bitmap createHueWheel(int width, int height){
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		int[] colors = new int[13];
		float[] tmp = {0f, 1f, 1f};
		//alter starting position of hue scale
		for(int i = 0; i < colors.length; i++){
			// Stops are 30 degrees apart, starting at hue 180: i = 0 gives 180, i = 6 gives 0 and
			// i = 12 gives 540 % 360 = 180 again.
			tmp[0] = (i * 30 + 180) % 360;
			colors[i] = Color.HSVToColor(tmp);
		}
		//ensure that first and last gradient colors matches
		colors[colors.length - 1] = colors[0];   
		//create sweep gradient for hue wheel
		SweepGradient sweep = new SweepGradient(width/2, height/2, colors, null);
		RadialGradient radial = new RadialGradient(width/2, height/2, wheelRadius, 
				                                0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
		
		wheelPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
		
		Canvas tmpCanvas = new Canvas(bitmap);
		tmpCanvas.drawCircle(width / 2, height / 2, wheelRadius, wheelPaint);
		
		return bitmap;
	}//createHueWheel
	
	/**
	 * Down and move events inside the wheel set hue and saturation; those on the right half at or
	 * beyond innerRadius set value as 0.5 + atan2 / PI. There atan2 lies between -PI/2 and PI/2,
	 * giving 0 at the top, 0.5 at the right and 1 at the bottom, with no outer limit. Touches in
	 * the gap and on the left ring change nothing but are still consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int dx = ((int) event.getX()) - getWidth() / 2;
				int dy = (int) event.getY() - getHeight() / 2;
				double dist = Math.sqrt(dx * dx + dy * dy);
				// atan2 in degrees spans -180 to 180, so adding 180 gives 0 to 360 with hue 180 at
				// the right; a touch straight below the centre gives 270. Saturation is dist /
				// wheelRadius, already at most 1 here.
				if(dist <= wheelRadius){
					//select hue
					hsv[0] = (float) (Math.toDegrees(Math.atan2(dy, dx)) + 180f);
					hsv[1] = Math.max(0f, Math.min(1f, (float)(dist / wheelRadius)));
					invalidate();
				}else if(((int) event.getX() >= getWidth() / 2) && (dist >= innerRadius)){
					//select value along pick circle
					hsv[2] = (float) Math.max(0d, Math.min(1d,
							(0.5d + Math.atan2(dy, dx) / Math.PI)));
					invalidate();
				}
				
				break;
			// Other actions go to the default View handling.
			default:
				return super.onTouchEvent(event);
		}
		
		return true;
	}//onTouchEvent
	
	/**
	 * HSVToColor always returns full alpha, so a colour passed to setColor comes back opaque.
	 */
	public int getColor(){
		return Color.HSVToColor(hsv);
	}//getColor
	
	public void setColor(int color){
		// Writes hue, saturation and value into the existing array, dropping alpha.
		Color.colorToHSV(color, hsv);
		invalidate();
	}//setColor
	
	/**
	 * Saves hsv under color and the parent state under super; onRestoreInstanceState reads both
	 * keys back.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();
		b.putFloatArray("color", hsv);
		b.putParcelable("super", super.onSaveInstanceState());
		
		return b;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if(state instanceof Bundle){
			Bundle b = (Bundle)state;
			// Replaces the hsv array with the restored one before the parent state is applied.
			hsv = b.getFloatArray("color");
			super.onRestoreInstanceState(b.getParcelable("super"));
		}else
			super.onRestoreInstanceState(state);
	}
	
	
}
