package unnamed;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Helpers shared by the filters: clamping a channel value and turning the frame handed to
 * filterObject into a Mat.
 */
public class ImageConverter
{
	/** Clamps a channel value to 0..255. */
	public static int clamp(int value)
	{
		return Math.max(0, Math.min(255, value));
	}

	/**
	 * Returns the frame as a Mat, using the filter's own buffer resultMat where a copy is needed:
	 * a Mat (a camera frame, NV21 as the camera gives it, or a Mat an earlier filter returned) is
	 * returned as it is; a Bitmap (what an earlier filter in a chain returned) becomes an RGBA Mat
	 * of its pixels; a byte[] of NV21 camera data for a width x height frame becomes the
	 * (height * 3 / 2) x width single-channel Mat the NV21 conversions take. settings and
	 * resultBitmap are the filter's own; the conversion does not depend on them.
	 */
	public static Object convertFrame(FilterRep settings, int width, int height, Bitmap resultBitmap,
			Mat resultMat, Object frame)
	{
		if (frame instanceof Bitmap)
		{
			Utils.bitmapToMat((Bitmap) frame, resultMat);
			return resultMat;
		}
		if (frame instanceof byte[])
		{
			resultMat.create(height * 3 / 2, width, CvType.CV_8UC1);
			resultMat.put(0, 0, (byte[]) frame);
			return resultMat;
		}
		return frame;
	}
}
