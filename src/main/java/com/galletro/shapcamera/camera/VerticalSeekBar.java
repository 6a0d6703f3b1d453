/*
 * Turns a SeekBar vertical by swapping width and height when it is measured and sized, and by
 * rotating the canvas before the superclass draws. Touch Y is mapped to progress with the top as
 * the maximum. Each down, move or up event reports the change to the hosting CameraActivity, so
 * this view must be created with a CameraActivity context.
 */
package com.galletro.shapcamera.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public int startProgress = 0;
    public int progress = 0;
    Context context;

    public VerticalSeekBar (Context context){
        super(context);
        this.context=context;
    }
    public VerticalSeekBar (Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        this.context=context;
    }
    public VerticalSeekBar (Context context, AttributeSet attrs){
        super(context,attrs);
        this.context=context;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the size to the superclass with width and height swapped, so it lays out the
        // track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back, so the view takes its track
        // length from its height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());}


    @Override
    protected void onDraw(Canvas c) {
        // The −90° rotation and the shift by the height make the horizontal track drawn by the
        // superclass run from bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (isEnabled()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Measures from the top. For example, with max 100 and height 500, a touch at y =
                // 100 gives 100 − 20 = 80. The result is then clamped to 0..100.
                progress = this.getMax() - (int) (this.getMax() * event.getY() / this
                        .getHeight());
                // Ensure progress stays within boundaries
                progress = Math.min(progress, 100);
                progress = Math.max(progress, 0);

            setProgress(progress);  // Draw progress
            // Calling onSizeChanged again with the current size has the superclass lay out the
            // track and thumb for the new progress.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            // The context is cast to CameraActivity to save the exposure progress, so any other
            // host context throws a ClassCastException here.
            Log.i("verticalseekbar.java",""+progress);
            ((CameraActivity)context).saveExposureProgress();
            }
            // Every event on an enabled bar counts as handled, even actions outside the switch.
            result = true;
        }
        return result;
    }


}
