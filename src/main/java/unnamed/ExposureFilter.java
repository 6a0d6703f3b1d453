/*
 * Builds a linear brightening curve from one slider value and applies it with ImageFilterBin. The
 * Bitmap path accepts an optional output path, and the Mat path sizes the bin from the Mat. The
 * table is rebuilt in the constructor, in setup and on every filter call; finish releases nothing
 * and returns false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterBin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.core.Mat;

public class ExposureFilter extends ResultHolderFilter {
	
	private OptionalRepSetting settings;
    int width;
    int height;
    private int[] lookupTable = new int[768];
    String filterName = "exposure";
	public ExposureFilter(){}
	public ExposureFilter(int mWidth,int mHeight, OptionalRepSetting settings){
		this.settings = settings;
		this.width = mWidth;
		this.height = mHeight;
		 lookupTable = buildTable(settings);
	}

	@Override
	public Bitmap filterBitmap(Bitmap mBitmap) {
		lookupTable = buildTable(settings);
		final IntArraySetting setting = new IntArraySetting("bin", lookupTable);
        if(settings.getOutputPath() != null){

            setting.setOutputPath(settings.getOutputPath());
        }
		ImageFilterBin filterBin = new ImageFilterBin(width, height,setting);
		filterBin.filterBitmap(mBitmap);
		// The value returned by filterBin.filterBitmap is discarded; the same Bitmap is returned.
		return mBitmap;
	}

	@Override
	public Mat filterMat(Mat inputMat) {
		lookupTable = buildTable(settings);
		ImageFilterBin filterBin = new ImageFilterBin(inputMat.cols(), inputMat.rows(), new IntArraySetting("bin", lookupTable));
		return filterBin.filterMat(inputMat);
}

	@Override
	public boolean finish() {
		return false;
	}

	@Override
	public boolean dispose() {
		
		return super.dispose();
	}

	public String getFilterName() {
		return filterName;
	}
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}
	public OptionalRepSetting getSettings() {
		return settings;
	}
	public void setSettings(OptionalRepSetting settings) {
		this.settings = settings;
	}
	@Override
	public boolean setup(int width, int height, FilterRep newParameters, Context mContext) {
		// Sets "Exposure" with a capital letter, while the field starts as "exposure", so
		// getFilterName differs depending on whether setup ran.
		filterName = "Exposure";
		this.settings= (OptionalRepSetting) newParameters;
		this.width = width;
		this.height = height;
		 lookupTable = buildTable(settings);
		 return true;
	}
	 private int[] buildTable(OptionalRepSetting settings) {

		 List<Integer> redc = new ArrayList<Integer>();
		 
         // The divisor 255 - v stretches the range. For example, v = 0 leaves each value
         // unchanged; v = 55 gives out = i × 255 / 200, so input 100 becomes 127 and anything from
         // 200 up reaches 255 after clamping. At v = 255 the divisor is zero: i = 0 gives NaN,
         // which casts to 0, and other inputs give Infinity, which casts to Integer.MAX_VALUE.
         float a = (255.0f - settings.getRep().getValue());
         for (int i =0;i < 256;++i){
        	 
            int red =(int) ((i * 255)/a);
            red = ImageConverter.clamp(red);
            redc.add(red);
         }
         
         // Each addAll doubles the list by appending it to itself: 256, then 512, then 1024
         // entries of the same curve.
         redc.addAll(redc);
         redc.addAll(redc);
         int[] a1 = ArrayUtils.toPrimitive(redc.toArray(new Integer[0]));
		return a1;
	}
	@Override
	public Object filterObject(Object frame) {
		ImageConverter.convertFrame(settings, width, height, resultBitmap, resultMat, frame);

		return null;
	}
	@Override
	public boolean reconfigure(int height, int width, FilterRep newParameters, Context mContext) {
		// Empty for the moment.
		return false;
	}

}
