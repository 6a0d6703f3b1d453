package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

/**
 * Does nothing by default. The filter methods return null, and setup, reconfigure and finish
 * return false. Only dispose does work.
 */
public class BaseImageEffect implements ImageEffect
{
	public Bitmap outputBitmap = null;
	public Mat outputMat = new Mat();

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
		if(outputBitmap != null)
		{
			outputBitmap.recycle(); outputBitmap = null;
		}
		// Each field is nulled after release, so a second dispose call skips it.
		if(outputMat != null)
		{
			outputMat.release(); outputMat = null;
		}

		return true;
	}
}
