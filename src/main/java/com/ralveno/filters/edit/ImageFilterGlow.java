/*
 * Applies a native glow effect whose strength is the index of an IndexItem setting. It works in
 * place on a bitmap, on a Mat, or on live frames. For frames, filterObject has ImageConverter turn
 * the frame into a Mat, filters it, and, unless the setting is locked, copies it into a cached
 * ARGB_8888 bitmap of width x height. setup and reconfigure only store size and settings; dispose
 * recycles the cached bitmap.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import unnamed.FilterRep;
import unnamed.ImageConverter;
import unnamed.IndexItem;
import unnamed.ResultHolderFilter;

public class ImageFilterGlow extends ResultHolderFilter {
	IndexItem settings;
	/**
	 * Owned by this filter; every unlocked frame returns this same object, and dispose recycles
	 * it.
	 */
	Bitmap cachedBitmap=null;
	int width,height;
	public ImageFilterGlow() {

	}

	public ImageFilterGlow(int width,int height,IndexItem item) {
		this.width=width;
		this.height=height;
		this.settings=item;
	}
	protected native void nativeApplyFilterLive(long matAddrInput, int blur);

	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		Mat mat = new Mat();
		// Uses the two-argument form, so no un-premultiply flag is passed, unlike the other
		// filters here.
		Utils.bitmapToMat(bmp, mat);
		// The setting's index is passed as the blur amount.
		nativeApplyFilterLive(mat.getNativeObjAddr(), this.settings.getIndex());
		Utils.matToBitmap(mat, bmp);
		mat.release();
		return bmp;
	}

	@Override
	public Object filterObject(final Object frame) {
		Object resultObject = ImageConverter.convertFrame(this.settings, this.width, this.height, this.resultBitmap, this.resultMat, frame);
		// The cast requires convertFrame to return a Mat; the frame is filtered in place.
		nativeApplyFilterLive(((Mat) resultObject).getNativeObjAddr(), this.settings.getIndex());
		// while locked the processed Mat itself is returned
		if (!this.settings.locked) {
			// Allocated at the first unlocked frame's width x height, and again when the size changes.
			// Later frames of the same size reuse and overwrite the same bitmap.
			if (this.cachedBitmap == null || this.cachedBitmap.getWidth() != this.width
					|| this.cachedBitmap.getHeight() != this.height) {
				this.cachedBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
			}
			Utils.matToBitmap((Mat) resultObject, this.cachedBitmap);
			resultObject=cachedBitmap;
		}


		return resultObject;
	}

	@Override
	public Mat filterMat(final Mat mat) {
		nativeApplyFilterLive(mat.getNativeObjAddr(), this.settings.getIndex());
		
		return mat;
	}

	@Override
	public boolean setup(int width, int height, final FilterRep settings, final Context context) {
		this.width=width;
		this.height=height;
		this.settings=(IndexItem)settings;
		
		return true;
	}

	@Override
	public boolean reconfigure(final int width, final int height, final FilterRep settings, final Context context) {
		// A size change reaches the live path through filterObject's size check, which reallocates
		// the cached bitmap on the next unlocked frame.
		this.width=width;
		this.height=height;
		this.settings=(IndexItem)settings;
		
		return true;
	
	}

	@Override
	public boolean finish() {
		return true;
	}

	@Override
	public boolean dispose() {
		if (this.cachedBitmap != null) {
			this.cachedBitmap.recycle();
			this.cachedBitmap = null;
		}
		return super.dispose();
	}
}
