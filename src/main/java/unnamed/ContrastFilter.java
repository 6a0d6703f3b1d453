/*
 * Turns one slider value into a linear contrast curve that pivots on mid-gray and repeats it
 * through the table passed to ImageFilterBin. The table is rebuilt from settings in the
 * constructor, in setup and on every filter call. filterBitmap passes an output path through when
 * set and returns the Bitmap it was given. filterMat sizes the bin from the Mat itself rather than
 * the stored size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterBin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.core.Mat;

/**This class is in charge of contrast effect by applying a bin to a {@link Bitmap}.
 * */
public class ContrastFilter extends ResultHolderFilter{


    private RepOnlySetting settings;
    private int[] lookupTable = new int[768];
    int width;
    int height;
    String filterName = "Contrast";
	public ContrastFilter(){}
	public ContrastFilter(int mWidth,int mHeight, RepOnlySetting settings){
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
		ImageFilterBin filterBin = new ImageFilterBin(width, height, setting);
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
	public boolean setup(int width, int height, FilterRep newParameters, Context mContext) {
		filterName = "Contrast";
		this.settings= (RepOnlySetting) newParameters;
		this.width = width;
		this.height = height;
		lookupTable = buildTable(settings);
		return true;
	}

	@Override
	public boolean finish() {
		return false;
	}

	@Override
	public boolean dispose() {
		
		return super.dispose();
	}
	
	 private int[] buildTable(RepOnlySetting setting) {

		 List<Integer> redc = new ArrayList<Integer>();
		 double rad = setting.getRep().getValue();
		 // Slider value v becomes an angle of 0.45v + 45 degrees, and its tangent is the slope.
		 // For example, v = 0 gives 45°, slope 1, the identity line; v = 50 gives 67.5°, slope ≈
		 // 2.414.
		 rad = (rad *0.45)+45;
		 //Find angle
		 double angle = (Math.PI *rad)/180;
		 //find contrast value
		 double contr = Math.tan(angle);
		 // This offset keeps input 127 fixed. For slope 2.414, a1 ≈ -179.6, so i = 128 maps to
		 // about 129.4, truncated to 129, while i = 200 maps above 255 before clamping.
		 float a1 = (float)(127-127*contr);
		 
         for (int i =0;i < 256;i++){
            int red =(int) (i*contr + a1);
            int aint = ImageConverter.clamp(red);
            redc.add(aint);
         }
         // Each addAll appends the list's current contents to itself, doubling it: 256, then 512,
         // then 1024 entries, all copies of the same curve.
         redc.addAll(redc);
         redc.addAll(redc);
         int[] a =  ArrayUtils.toPrimitive(redc.toArray(new Integer[0]));
		return a;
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
