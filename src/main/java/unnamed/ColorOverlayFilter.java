/*
 * Fills a width×height ARGB bitmap with the color taken from settings.getIndex() and saves it to
 * the app cache as temp_single_color.png. It then stores that path as the overlay of the nested
 * named rep, which ChannelBlendWrapper blends with the image. The constructor and setup both write
 * this file, and finish deletes it and releases overlayMat. filterMat can take its source from the
 * settings' input path and send its result to the output path instead of returning it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;

public class ColorOverlayFilter extends ResultHolderFilter{
	private WrapperSetting settings;
    private int width;
    private int height;
    Context context;
    private Mat overlayMat = new Mat();
    private String overlayName;
    private String filterName = "ImageFilterColorOverlay";
	public ColorOverlayFilter(int mWidth, int mHeight, WrapperSetting settings, Context context) {
		overlayName = "Color Overlay";
		this.settings = settings;
		this.width = mWidth;
		this.height = mHeight;
		// The index value is used directly as the ARGB color int passed to eraseColor.
		final int color = settings.getIndex();
		
		Bitmap temp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		temp.eraseColor(color);

		// The same cache path string is rebuilt here, in setup and in finish; keep all three
		// identical or finish will not delete the file.
		ImageCalibrationIo.saveBitmapAsJpeg(temp, FileUtils2.getCacheDirPath(context) + "temp_single_color.png", context,false);
		this.settings.getNamedRep().setOverlayPath(FileUtils2.getCacheDirPath(context) + "temp_single_color.png");
		this.context = context;
		// The color is now on disk, so the bitmap is recycled at once to free its pixel memory.
		temp.recycle();
		temp = null;
		
	}
	public ColorOverlayFilter() {
		this.overlayName = "ImageFilterColorOverlay";
	}
	
	@Override
	public Bitmap filterBitmap(Bitmap mBitmap) {
		// A new wrapper is built on every call from the stored width, height and context; the
		// overlay path set earlier travels inside getNamedRep().
		ChannelBlendWrapper openfx = new ChannelBlendWrapper(width, height, settings.getNamedRep(), context);
		return openfx.filterBitmap(mBitmap);
	}

	@Override
	public Mat filterMat(Mat inputMat) {

        // With an input path the source is read from disk as 3-channel color. Otherwise a clone is
        // used, so inputMat itself is never modified.
        if(settings.getInputPath() != null){
            overlayMat = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        }
        else{
            overlayMat = inputMat.clone();
        }
        // Sized from the source Mat rather than the stored width and height, because a file read
        // from disk can differ in size.
        ChannelBlendWrapper openfx = new ChannelBlendWrapper(overlayMat.cols(), overlayMat.rows(), settings.getNamedRep(),context);
		overlayMat = openfx.filterMat(overlayMat);
        // With an output path the result goes to that file and the caller gets inputMat back
        // unchanged. Otherwise a clone of the result is returned. Both branches leave overlayMat
        // null, which is why finish checks for null.
        if(settings.getOutputPath() != null){
            Highgui.imwrite(settings.getOutputPath(), overlayMat);
            overlayMat.release();
            overlayMat = null;
        }
        else {
            inputMat = overlayMat.clone();
            overlayMat.release();
            overlayMat = null;
        }
        return inputMat;

	}

	@Override
	public boolean setup(int width, int height, FilterRep newParameters, Context mContext) {
		overlayName = "Color Overlay";
		this.context = mContext;
		settings = (WrapperSetting) newParameters;
		this.width = width;
		this.height = height;
		final int color = settings.getIndex();
		
		Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		temp.eraseColor(color);
		
		ImageCalibrationIo.saveBitmapAsJpeg(temp, FileUtils2.getCacheDirPath(context) + "temp_single_color.png", context,false);
		settings.getNamedRep().setOverlayPath(FileUtils2.getCacheDirPath(context) + "temp_single_color.png");
		this.context = mContext;
		temp.recycle();
		temp = null;
		return true;
	}

	@Override
	public boolean finish() {
		// Deletes the solid-color file written by the constructor or setup, if it is present.
		java.io.File fdelete = new java.io.File(FileUtils2.getCacheDirPath(context) + "temp_single_color.png");
        if (fdelete.exists()) {
            fdelete.delete();
        }
        
		if(overlayMat != null){
			overlayMat.release();
			overlayMat = null;
		}
		
		
		return true;
	}

	@Override
	public boolean dispose() {
		
		return super.dispose();
	}

	public String getOverlayName() {
		return overlayName;
	}
	public void setOverlayName(String overlayName) {
		this.overlayName = overlayName;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public Mat getOverlayMat() {
		return overlayMat;
	}
	public void setOverlayMat(Mat overlayMat) {
		this.overlayMat = overlayMat;
	}
	public WrapperSetting getSettings() {
		return settings;
	}
	public void setSettings(WrapperSetting settings) {
		this.settings = settings;
	}
	@Override
	public Object filterObject(Object frame) {
		// Only converts the frame through ImageConverter; no overlay is applied and null is
		// returned.
		ImageConverter.convertFrame(settings, width, height, resultBitmap, resultMat, frame);

		return null;
	}

	@Override
	public boolean reconfigure(int height, int width, FilterRep newParameters, Context mContext) {
		// Empty for the moment.
		return false;
	}
}
