package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

/**
 * Does nothing by default. The filter methods return null, and setup, reconfigure and finish
 * return false. Only dispose (and release, which calls it) does work.
 */
public class ResultHolderFilter implements ImageEffect
{
	public Bitmap resultBitmap = null;
	public Mat resultMat = new Mat();

	@Override
	public Bitmap filterBitmap(Bitmap image)
	{
		return null;
	}

	@Override
	public Object filterObject(Object image)
	{
		return null;
	}

	@Override
	public Mat filterMat(Mat image)
	{
		return null;
	}

	@Override
	public boolean setup(int bitmap_width, int bitmap_height, FilterRep rep, Context context)
	{
		return false;
	}

	@Override
	public boolean reconfigure(int bitmap_width, int bitmap_height, FilterRep rep, Context context)
	{
		return false;
	}

	@Override
	public boolean finish()
	{
		return false;
	}

	// releases the held output bitmap and matrix
	@Override
	public boolean dispose()
	{
		if(resultBitmap != null)
		{
			resultBitmap.recycle(); resultBitmap = null;
		}
		// Each field is nulled after release, so a second dispose call skips it.
		if(resultMat != null)
		{
			resultMat.release(); resultMat = null;
		}

		return true;
	}

	// frees the filter's buffers, as dispose does
	public boolean release()
	{
		return dispose();
	}
}
