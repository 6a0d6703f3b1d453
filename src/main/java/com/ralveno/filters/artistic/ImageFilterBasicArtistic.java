package com.ralveno.filters.artistic;

import org.opencv.core.Mat;

/**
 * The pixel work of the artistic engines (ArtisticColorFilter, ArtisticColorFilter2, ArtisticFilter,
 * CharcoalFilter, ColorSketchFilter, CurvesFilter, DodgeFilter2, SketchFilter2), done by natives of
 * the EditFilters library that take the Mats' native addresses, as the engines of
 * com.ralveno.filters.edit do. Every call works on its Mats in place; sizes are the engine's width
 * x height. Calls of the same argument shape run the same native: apply/applyCurves,
 * applySketch/applyCharcoal and createMask/createEdgeMask.
 */
public class ImageFilterBasicArtistic {

	public ImageFilterBasicArtistic() {
	}

	/**
	 * Pencil strokes of a grey image (src) into a single-channel sketch (dst, white on entry, the
	 * strokes darken it), drawn with six grey stroke textures: five tone levels, then the stroke
	 * strength, blur size and blur radius.
	 */
	protected native void nativeApplyStrokes(long src, long dst, long t1, long t2, long t3, long t4,
			long t5, long t6, int level1, int level2, int level3, int level4, int level5,
			int strength, int blurSize, int blurRadius);

	/** Sketch of a grey image into a single-channel white mask with four textures: eight levels. */
	protected native void nativeApplySketch(long src, long dst, long t1, long t2, long t3, long t4,
			int level1, int level2, int level3, int level4, int level5, int level6, int level7,
			int level8);

	/** Colour dodge of a grey image by its blurred negative into dst (white on entry). */
	protected native void nativeApplyDodge(long src, long dst, int lowLevel, int brightnessLevel,
			int blurSize, int blurRadius, int sharpnessLevel, int mode);

	/** Edge mask of a grey image into dst (single channel, preset by the caller). */
	protected native void nativeCreateMask(long src, long dst, int low, int threshold, int blurSize,
			int blurRadius, int high, int orientation);

	/** Blends the colour layer (layer, BGR) with the source through the mask into layer. */
	protected native void nativeBlend(long source, long layer, long mask, long grey, int contrast,
			int opacity, int blendMode);

	/** As nativeBlend, the result into output (BGRA) and layer left as it is. */
	protected native void nativeBlendInto(long source, long layer, long output, long mask, long grey,
			int contrast, int opacity, int blendMode);

	/** Three textures blended through the grey image and the edge mask into textureC (BGR). */
	protected native void nativeBlendTextures(long textureA, long textureB, long textureC, long grey,
			long mask, int strokeLevel, int edgeLevel, int contrast);

	/** As nativeBlendTextures, the result into output (BGR) and the textures left as they are. */
	protected native void nativeBlendTexturesInto(long textureA, long textureB, long textureC,
			long output, long grey, long mask, int strokeLevel, int edgeLevel, int contrast);

	public void apply(Mat src, Mat dst, Mat t1, Mat t2, Mat t3, Mat t4, Mat t5, Mat t6, int level1,
			int level2, int level3, int level4, int level5, int strength, int blurSize, int blurRadius) {
		nativeApplyStrokes(src.getNativeObjAddr(), dst.getNativeObjAddr(), t1.getNativeObjAddr(),
				t2.getNativeObjAddr(), t3.getNativeObjAddr(), t4.getNativeObjAddr(),
				t5.getNativeObjAddr(), t6.getNativeObjAddr(), level1, level2, level3, level4, level5,
				strength, blurSize, blurRadius);
	}

	public void applyCurves(Mat src, Mat dst, Mat t1, Mat t2, Mat t3, Mat t4, Mat t5, Mat t6,
			int level1, int level2, int level3, int level4, int level5, int strength, int blurSize,
			int blurRadius) {
		apply(src, dst, t1, t2, t3, t4, t5, t6, level1, level2, level3, level4, level5, strength,
				blurSize, blurRadius);
	}

	public void applySketch(Mat src, Mat dst, Mat t1, Mat t2, Mat t3, Mat t4, int level1, int level2,
			int level3, int level4, int level5, int level6, int level7, int level8) {
		nativeApplySketch(src.getNativeObjAddr(), dst.getNativeObjAddr(), t1.getNativeObjAddr(),
				t2.getNativeObjAddr(), t3.getNativeObjAddr(), t4.getNativeObjAddr(), level1, level2,
				level3, level4, level5, level6, level7, level8);
	}

	public void applyCharcoal(Mat src, Mat dst, Mat t1, Mat t2, Mat t3, Mat t4, int level1,
			int level2, int level3, int level4, int level5, int level6, int level7, int level8) {
		applySketch(src, dst, t1, t2, t3, t4, level1, level2, level3, level4, level5, level6, level7,
				level8);
	}

	public void applyDodge(Mat src, Mat dst, int lowLevel, int brightnessLevel, int blurSize,
			int blurRadius, int sharpnessLevel, int mode) {
		nativeApplyDodge(src.getNativeObjAddr(), dst.getNativeObjAddr(), lowLevel, brightnessLevel,
				blurSize, blurRadius, sharpnessLevel, mode);
	}

	public void createMask(Mat src, Mat dst, int low, int threshold, int blurSize, int blurRadius,
			int high, int orientation) {
		nativeCreateMask(src.getNativeObjAddr(), dst.getNativeObjAddr(), low, threshold, blurSize,
				blurRadius, high, orientation);
	}

	public void createEdgeMask(Mat src, Mat dst, int low, int threshold, int blurSize, int blurRadius,
			int high, int orientation) {
		createMask(src, dst, low, threshold, blurSize, blurRadius, high, orientation);
	}

	public void blend(Mat source, Mat layer, Mat mask, Mat grey, int contrast, int opacity,
			int blendMode) {
		nativeBlend(source.getNativeObjAddr(), layer.getNativeObjAddr(), mask.getNativeObjAddr(),
				grey.getNativeObjAddr(), contrast, opacity, blendMode);
	}

	public void blendInto(Mat source, Mat layer, Mat output, Mat mask, Mat grey, int contrast,
			int opacity, int blendMode) {
		nativeBlendInto(source.getNativeObjAddr(), layer.getNativeObjAddr(),
				output.getNativeObjAddr(), mask.getNativeObjAddr(), grey.getNativeObjAddr(),
				contrast, opacity, blendMode);
	}

	public void blendTextures(Mat textureA, Mat textureB, Mat textureC, Mat grey, Mat mask,
			int strokeLevel, int edgeLevel, int contrast) {
		nativeBlendTextures(textureA.getNativeObjAddr(), textureB.getNativeObjAddr(),
				textureC.getNativeObjAddr(), grey.getNativeObjAddr(), mask.getNativeObjAddr(),
				strokeLevel, edgeLevel, contrast);
	}

	public void blendTexturesInto(Mat textureA, Mat textureB, Mat textureC, Mat output, Mat grey,
			Mat mask, int strokeLevel, int edgeLevel, int contrast) {
		nativeBlendTexturesInto(textureA.getNativeObjAddr(), textureB.getNativeObjAddr(),
				textureC.getNativeObjAddr(), output.getNativeObjAddr(), grey.getNativeObjAddr(),
				mask.getNativeObjAddr(), strokeLevel, edgeLevel, contrast);
	}
}
