/*
 * Loads an image into an OpenCV Mat at a size that fits both an area cap of
 * AppConstants.OUTPUT_SIZE squared and the memory needed for a given number of ARGB bitmaps of
 * that size. Each loader reads bounds only, scales to the area cap, then calls calibrateSize,
 * which probes real allocations and shrinks until they succeed. The size is then made even and
 * shrunk 5% before the image is read and resized, with a subsampled Bitmap decode as fallback on
 * OutOfMemoryError. loadCalibratedMat works on cache/input_hd.png and writes the resized image
 * back there; loadCalibratedMatFromPath leaves its file untouched. The save helpers write the
 * fixed cache names that getScaleRatio later reads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageCalibrationIo {
	/**
	 * Applied only when the probed width is below the source width. For example, 1866×1400 becomes
	 * about 1772.7×1330.
	 */
	private static final float SCALE_FACTOR = 0.95f;

	/**
	 * Writes JPEG at quality 90. The path goes into preferences
	 * "lastSavedPref"/"lastSavedLocation" only when compression succeeded and isGallery is set.
	 * Returns false on any exception, and the stream is closed in every case.
	 */
	public static boolean saveBitmapAsJpeg(Bitmap image, String path,
			Context context, boolean isGallery) {
		FileOutputStream outStream = null;
		boolean success = false;
		try {
			outStream = new FileOutputStream(path);
			boolean compressed = image.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
			if (compressed && isGallery) {
				SharedPreferences prefs = context.getSharedPreferences(
						"lastSavedPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("lastSavedLocation", path);
				editor.apply();
			}
			success = compressed;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	/**
	 * Finds a size at which noOfBitmaps ARGB_8888 bitmaps (4 bytes per pixel) can be held at once.
	 * It allocates them, frees them at once, and on OutOfMemoryError frees whatever was made,
	 * lowers the height by 100, keeps the aspect ratio and retries. Returns null for counts other
	 * than 1 to 5.
	 */
	private static Size calibrateSize(int noOfBitmaps, int width, int height) {

		Size size = null;
		if (noOfBitmaps == 1) {
			Bitmap b = null;
			Boolean checkerBoolean = true;
			while (checkerBoolean) {
				try {
					b = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					// Only whether the allocation succeeds matters, so each probe bitmap is
					// released immediately.
					b.recycle();
					b = null;
					checkerBoolean = false;
				} catch (OutOfMemoryError e) {
					if (b != null) {
						b.recycle();
						b = null;
					}
					// The ratio is recomputed from the already truncated width on each retry.
					// Example: 2000×1500 fails, so the ratio is 1.3333 and the next try is
					// 1866×1400. If that fails, the ratio is 1.3329 and the next try is 1732×1300.
					float ratio = (float) width / (float) height;
					height = height - 100;
					width = (int) (ratio * (float) height);
				}
			}
			Log.i("Calibration for 1 Bitmap", "Width = " + width + "height = "
					+ height);
			size = new Size(width, height);
		} else if (noOfBitmaps == 2) {
			Bitmap b = null;
			Bitmap b2 = null;
			Boolean checkerBoolean = true;
			while (checkerBoolean) {
				try {
					b = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b2 = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b.recycle();
					b2.recycle();
					b = null;
					b2 = null;
					checkerBoolean = false;
				} catch (OutOfMemoryError e) {
					if (b != null) {
						b.recycle();
						b = null;
					}
					if (b2 != null) {
						b2.recycle();
						b2 = null;
					}
					float ratio = (float) width / (float) height;
					height = height - 100;
					width = (int) (ratio * (float) height);
				}
			}
			Log.i("Calibration for 2 Bitmaps", "Width = " + width + "height = "
					+ height);
			size = new Size(width, height);
		} else if (noOfBitmaps == 3) {
			Bitmap b = null;
			Bitmap b2 = null;
			Bitmap b3 = null;
			Boolean checkerBoolean = true;
			while (checkerBoolean) {
				try {
					b = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b2 = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b3 = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b.recycle();
					b = null;
					b2.recycle();
					b2 = null;
					b3.recycle();
					b3 = null;
					b2 = null;
					b = null;
					checkerBoolean = false;
				} catch (OutOfMemoryError e) {
					if (b != null) {
						b.recycle();
						b = null;
					}
					if (b2 != null) {
						b2.recycle();
						b2 = null;
					}
					if (b3 != null) {
						b3.recycle();
						b3 = null;
					}
					float ratio = (float) width / (float) height;
					height = height - 100;
					width = (int) (ratio * (float) height);
				}
			}
			Log.i("Calibration for 3 Bitmaps", "Width = " + width + "height = "
					+ height);
			size = new Size(width, height);
		} else if (noOfBitmaps == 4) {
			Bitmap b = null;
			Bitmap b2 = null;
			Bitmap b3 = null;
			Bitmap b4 = null;
			Boolean checkerBoolean = true;
			while (checkerBoolean) {
				try {
					b = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b2 = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b3 = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b4 = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b.recycle();
					b = null;
					b2.recycle();
					b2 = null;
					b3.recycle();
					b3 = null;
					b4.recycle();
					b4 = null;
					b2 = null;
					b = null;
					checkerBoolean = false;
				} catch (OutOfMemoryError e) {
					if (b != null) {
						b.recycle();
						b = null;
					}
					if (b2 != null) {
						b2.recycle();
						b2 = null;
					}
					if (b3 != null) {
						b3.recycle();
						b3 = null;
					}
					if (b4 != null) {
						b4.recycle();
						b4 = null;
					}
					float ratio = (float) width / (float) height;
					height = height - 100;
					width = (int) (ratio * (float) height);
				}
			}
			Log.i("Calibration for 4 Bitmaps", "Width = " + width + "height = "
					+ height);
			size = new Size(width, height);
		} else if (noOfBitmaps == 5) {
			Bitmap b = null;
			Bitmap b2 = null;
			Bitmap b3 = null;
			Bitmap b4 = null;
			Bitmap b5 = null;
			Boolean checkerBoolean = true;
			while (checkerBoolean) {
				try {
					b = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b2 = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b3 = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b4 = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b5 = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					b.recycle();
					b = null;
					b2.recycle();
					b2 = null;
					b3.recycle();
					b3 = null;
					b4.recycle();
					b4 = null;
					b5.recycle();
					b5 = null;
					b2 = null;
					b = null;
					checkerBoolean = false;
				} catch (OutOfMemoryError e) {
					if (b != null) {
						b.recycle();
						b = null;
					}
					if (b2 != null) {
						b2.recycle();
						b2 = null;
					}
					if (b3 != null) {
						b3.recycle();
						b3 = null;
					}
					if (b4 != null) {
						b4.recycle();
						b4 = null;
					}
					if (b5 != null) {
						b5.recycle();
						b5 = null;
					}
					float ratio = (float) width / (float) height;
					height = height - 100;
					width = (int) (ratio * (float) height);
				}
			}
			Log.i("Calibration for 5 Bitmaps", "Width = " + width + "height = "
					+ height);
			size = new Size(width, height);
		}
		return size;
	}

	/**
	 * A missing input_hd.png raises AppException with code 1005, rethrown unchecked.
	 */
	public static Mat loadCalibratedMat(int noOfBitmaps, Context c) {
		Long startTime = System.currentTimeMillis();
		if (noOfBitmaps < 2) {
			// A single bitmap (or none) is probed as two, so noOfBitmaps is at least 2 from here on.
			noOfBitmaps = 2;
		}
		BitmapFactory.Options optiOptions = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
		optiOptions.inJustDecodeBounds = true;
		File input_hd = new File(c.getCacheDir() + "/input_hd.png");
		if (input_hd.exists()) {
		} else {
			AppException appException = new AppException();
			appException.setErrorCode(1005);
			throw sneakyThrow(appException);
		}
		BitmapFactory.decodeFile(c.getCacheDir() + "/input_hd.png", optiOptions);
		final int init_sourceWidth = optiOptions.outWidth;
		final int init_sourceHeight = optiOptions.outHeight;

		int imageWidth = 0;
		int imageHeight = 0;

		// checking is image size is large or lesser
		if (init_sourceWidth * init_sourceHeight > (AppConstants.OUTPUT_SIZE * AppConstants.OUTPUT_SIZE)) {
			// Scales both sides by sqrt(cap area / source area), so the area lands near the cap
			// with the aspect kept. If OUTPUT_SIZE were 1000, 4000×3000 (12,000,000 pixels) gives
			// a ratio of 0.2887, which becomes 1154×866.
			double ratio = Math.sqrt((AppConstants.OUTPUT_SIZE * AppConstants.OUTPUT_SIZE)
					/ ((double) init_sourceWidth * init_sourceHeight * 1.0));
			imageWidth = (int) (init_sourceWidth * ratio);
			imageHeight = (int) (init_sourceHeight * ratio);
		} else {
			// image size is less than this
			imageWidth = init_sourceWidth;
			imageHeight = init_sourceHeight;
		}

		Size previousSize = calibrateSize(noOfBitmaps, imageWidth, imageHeight);
		Mat rgb = null;
		if (previousSize == null) {
			return null;
		} else {
			// Odd dimensions are bumped to even, e.g. 1733 to 1734. Size holds doubles, so only
			// exact odd integers match this test.
			if (previousSize.height % 2 == 1)
				previousSize.height = previousSize.height + 1;
			if (previousSize.width % 2 == 1)
				previousSize.width = previousSize.width + 1;

			int widthInt = (int) previousSize.width;
			int heightInt = (int) previousSize.height;
			// Width below the source means the image will be downscaled, and the 5% shrink is
			// applied only then.
			if (widthInt < init_sourceWidth) {
				previousSize.height = SCALE_FACTOR * heightInt;
				previousSize.width = SCALE_FACTOR * widthInt;
			}
			if (previousSize.height % 2 == 1)
				previousSize.height = previousSize.height + 1;
			if (previousSize.width % 2 == 1)
				previousSize.width = previousSize.width + 1;
			// check if previous Size is the same or not
			if (previousSize.width == init_sourceWidth
					&& previousSize.height == init_sourceHeight) {

				Long imreadStartTime = System.currentTimeMillis();
				rgb = Highgui.imread(c.getCacheDir() + "/input_hd.png",
						Highgui.CV_LOAD_IMAGE_COLOR);
				Long imreadEndTime = System.currentTimeMillis();
				Log.i("calibration time", "calibration time  "
						+ (imreadEndTime - startTime) + "   imread==  "
						+ (imreadEndTime - imreadStartTime));

			} else {
				// The resized image overwrites input_hd.png, so later reads and getScaleRatio see
				// the calibrated size.
				rgb = new Mat();
				try {
					rgb = Highgui.imread(c.getCacheDir() + "/input_hd.png",
							Highgui.CV_LOAD_IMAGE_COLOR);
					if (!rgb.empty()) {
						Imgproc.resize(rgb, rgb, previousSize);
						Highgui.imwrite(c.getCacheDir() + "/input_hd.png", rgb);
					}
				} catch (OutOfMemoryError e) {
					if (noOfBitmaps == 1) {
						previousSize = calibrateSize(2, init_sourceWidth,
								init_sourceHeight);
						if (previousSize.height % 2 == 1)
							previousSize.height = previousSize.height + 1;
						if (previousSize.width % 2 == 1)
							previousSize.width = previousSize.width + 1;
					}
					rgb = new Mat();
					// computeInSampleSize must run before the options are reused for the full
					// decode, because that decode overwrites outWidth and outHeight from the
					// bounds pass.
					optiOptions.inSampleSize = computeInSampleSize(optiOptions,
							(int) previousSize.width,
							(int) previousSize.height);
					optiOptions.inJustDecodeBounds = false;
					optiOptions.inMutable = true;
					Long decodingStartTime = System.currentTimeMillis();
					Bitmap b = BitmapFactory.decodeFile(c.getCacheDir()
							+ "/input_hd.png", optiOptions);
					Long decodingEndTime = System.currentTimeMillis();
					Log.i("decode file time == ", " "
							+ (decodingEndTime - decodingStartTime));
					Utils.bitmapToMat(b, rgb);
					b.recycle();
					// bitmapToMat yields four-channel RGBA while the imread path yields
					// three-channel BGR. Converting here gives callers the same layout from both
					// paths.
					Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGBA2BGR);
					if (rgb.width() > previousSize.width)
						Imgproc.resize(rgb, rgb, previousSize);
					Highgui.imwrite(c.getCacheDir() + "/input_hd.png", rgb);
				}

				Long endTime = System.currentTimeMillis();
				Log.i("calibration time", "calibration time  "
						+ (endTime - startTime));
			}
		}
		return rgb;

	}

	/**
	 * Same pipeline for any path, but noOfBitmaps is not raised to 2, so a count of 1 is probed as
	 * one bitmap. The file is never rewritten.
	 */
	public static Mat loadCalibratedMatFromPath(int noOfBitmaps,
			String imagePath, Context c) {
		Long startTime = System.currentTimeMillis();
		BitmapFactory.Options optiOptions = new BitmapFactory.Options();
		optiOptions.inJustDecodeBounds = true;
		File input_hd = new File(imagePath);
		if (input_hd.exists()) {
		} else {
			AppException appException = new AppException();
			appException.setErrorCode(1005);
			throw sneakyThrow(appException);
		}
		BitmapFactory.decodeFile(imagePath, optiOptions);
		final int init_sourceWidth = optiOptions.outWidth;
		final int init_sourceHeight = optiOptions.outHeight;

		int imageWidth = 0;
		int imageHeight = 0;

		if (init_sourceWidth * init_sourceHeight > (AppConstants.OUTPUT_SIZE * AppConstants.OUTPUT_SIZE)) {
			double ratio = Math.sqrt((AppConstants.OUTPUT_SIZE * AppConstants.OUTPUT_SIZE)
					/ ((double) init_sourceWidth * init_sourceHeight * 1.0));
			imageWidth = (int) (init_sourceWidth * ratio);
			imageHeight = (int) (init_sourceHeight * ratio);
		} else {
			// image is not larger than the limit
			imageWidth = init_sourceWidth;
			imageHeight = init_sourceHeight;
		}
		Size previousSize = calibrateSize(noOfBitmaps, imageWidth, imageHeight);
		Mat rgb = null;

		if (previousSize == null) {
			return null;
		}
		if (previousSize.height % 2 == 1)
			previousSize.height = previousSize.height + 1;
		if (previousSize.width % 2 == 1)
			previousSize.width = previousSize.width + 1;

		int widthInt = (int) previousSize.width;
		int heightInt = (int) previousSize.height;
		if (widthInt < init_sourceWidth) {
			previousSize.height = SCALE_FACTOR * heightInt;
			previousSize.width = SCALE_FACTOR * widthInt;
		}
		if (previousSize.height % 2 == 1)
			previousSize.height = previousSize.height + 1;
		if (previousSize.width % 2 == 1)
			previousSize.width = previousSize.width + 1;
		if (previousSize.width == init_sourceWidth
				&& previousSize.height == init_sourceHeight) {

			rgb = Highgui.imread(imagePath, Highgui.CV_LOAD_IMAGE_COLOR);
			Long endTime = System.currentTimeMillis();
			Log.i("calibration time", "calibration time  "
					+ (endTime - startTime));
		} else {
			rgb = new Mat();
			try {
				rgb = Highgui.imread(imagePath, Highgui.CV_LOAD_IMAGE_COLOR);
				if (!rgb.empty()) {
					Imgproc.resize(rgb, rgb, previousSize);

				}

			} catch (OutOfMemoryError e) {
				// With a single bitmap, the fallback probes again for two bitmaps from the full
				// source dimensions before subsampling.
				if (noOfBitmaps == 1) {
					previousSize = calibrateSize(2, init_sourceWidth,
							init_sourceHeight);
					if (previousSize.height % 2 == 1)
						previousSize.height = previousSize.height + 1;
					if (previousSize.width % 2 == 1)
						previousSize.width = previousSize.width + 1;
				}
				rgb = new Mat();

				optiOptions.inSampleSize = computeInSampleSize(optiOptions,
						(int) previousSize.width, (int) previousSize.height);
				optiOptions.inJustDecodeBounds = false;
				optiOptions.inMutable = true;
				Bitmap b = BitmapFactory.decodeFile(imagePath, optiOptions);
				Utils.bitmapToMat(b, rgb);
				b.recycle();
				Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGBA2BGR);
				if (rgb.width() > previousSize.width)
					Imgproc.resize(rgb, rgb, previousSize);

			}
			Long endTime = System.currentTimeMillis();
			Log.i("calibration time", "calibration time  "
					+ (endTime - startTime));
		}
		return rgb;
	}

	/**
	 * Returns a power of two that keeps both halved dimensions at or above the requested size.
	 * Example: 4000×3000 with request 1000×750 halves to 2000×1500. At 2, 1500/2 = 750 ≥ 750 but
	 * 2000/2 = 1000 is not > 1000, so it returns 2, and decoding gives 2000×1500.
	 */
	public static int computeInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			inSampleSize = 2;
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while (halfHeight / inSampleSize >= reqHeight
					&& halfWidth / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}

		}

		return inSampleSize;
	}

	/**
	 * Each save helper writes to a fixed cache file name and returns imwrite's success flag.
	 */
	public static boolean saveResultHd(Mat outputImage, Context c) {
		return Highgui.imwrite(c.getCacheDir() + "/result_hd.png", outputImage);
	}

	public static boolean saveResult(Mat outputImage, Context c) {
		return Highgui.imwrite(c.getCacheDir() + "/result.png", outputImage);
	}

	public static boolean saveInputHd(Mat outputImage, Context c) {
		return Highgui.imwrite(c.getCacheDir() + "/input_hd.png", outputImage);
	}

	public static boolean saveInput(Mat outputImage, Context c) {
		return Highgui.imwrite(c.getCacheDir() + "/input.png", outputImage);
	}

	/**
	 * The ratio of the HD width to the low-resolution width, e.g. 2000/500 = 4.0. It reads the two
	 * files written by saveInputHd and saveInput, so both must exist.
	 */
	public static float getScaleRatio(Context c) {
		BitmapFactory.Options optiOptions = new BitmapFactory.Options();
		optiOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(c.getCacheDir() + "/input.png", optiOptions);
		int lowWidth = optiOptions.outWidth;
		BitmapFactory.decodeFile(c.getCacheDir() + "/input_hd.png",
				optiOptions);
		int HdWidth = optiOptions.outWidth;
		return (float) HdWidth / (float) lowWidth;
	}

	// Rethrows any throwable without requiring it to be declared
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
