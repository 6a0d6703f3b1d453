package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * The adjustment processor (scripts of type 3000): runs the script through a FilterPipeline, which
 * picks the adapter by the script's mode (its sizeY, which RenderEngine hands on as mode). The
 * script path is kept, since RenderEngine passes none on later calls. "Execute" without a seekbar
 * name builds the pipeline afresh from the script; with one it tunes the current pipeline.
 * "Apply" renders the script on the full-size input_hd.png, as the Fx and Mask processors do.
 */
public class FilterProcessor {
	FilterPipeline pipeline = new FilterPipeline();
	String script;

	public Bitmap processBitmap(String event, int progress, String seekBarName, String data, int mode,
			Bitmap src, Context context) throws AppException {
		if (data != null) {
			script = data;
		}
		if (event.equalsIgnoreCase("Apply")) {
			Mat full = ImageCalibrationIo.loadCalibratedMat(2, context);
			Bitmap output = toBitmap(full, full.cols(), full.rows());
			full.release();
			FilterPipeline applyPipeline = new FilterPipeline();
			try {
				return applyPipeline.applyFilter(event, -1, null, script, output, context);
			} finally {
				applyPipeline.releaseAdapters();
			}
		}
		if (seekBarName == null) {
			release();
			pipeline = new FilterPipeline();
		}
		return pipeline.applyFilter(event, progress, seekBarName, script, src, context);
	}

	/** src is a BGR(A) Mat, as the engine's Mats are; it is rendered at width x height. */
	public Bitmap processMat(String event, int progress, String seekBarName, String data, int mode,
			Mat src, Context context, int width, int height) throws AppException {
		return processBitmap(event, progress, seekBarName, data, mode, toBitmap(src, width, height),
				context);
	}

	private static Bitmap toBitmap(Mat mat, int width, int height) {
		Mat rgba = new Mat();
		Imgproc.cvtColor(mat, rgba, mat.channels() == 4 ? Imgproc.COLOR_BGRA2RGBA : Imgproc.COLOR_BGR2RGBA);
		if (rgba.cols() != width || rgba.rows() != height) {
			Imgproc.resize(rgba, rgba, new Size(width, height));
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(rgba, bitmap);
		rgba.release();
		return bitmap;
	}

	/** Frees the engines of the current pipeline. */
	public boolean release() {
		pipeline.releaseAdapters();
		return true;
	}

	/** As release, and forgets the script. */
	public boolean recycle() {
		release();
		script = null;
		return true;
	}
}
