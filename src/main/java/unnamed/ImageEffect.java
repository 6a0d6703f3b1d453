/*
 * Defines the calls every image effect takes: setup or reconfigure with size, settings and
 * context; filter a Bitmap, Mat or object; then finish and dispose.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

public interface ImageEffect
{
	public Bitmap filterBitmap(Bitmap image);
	public Mat filterMat(Mat image);
	public Object filterObject(Object image);
	public boolean finish();
	public boolean setup(int bitmap_width, int bitmap_height, FilterRep rep, Context context);
	public boolean dispose();
	public boolean reconfigure(int bitmap_width, int bitmap_height, FilterRep rep, Context context);
}
