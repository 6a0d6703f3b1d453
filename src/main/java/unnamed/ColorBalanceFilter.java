/*
 * Builds a contrast-style curve from three slider values and a channel label. It hands the curve
 * to ImageFilterBin as one table, which is applied to a Bitmap or to a Mat. The table holds three
 * 256-entry slots in red, green, blue order, and each slot holds either the curve or the identity
 * ramp. The table is rebuilt from the current settings in the constructor, in setup and on every
 * filterBitmap and filterMat call, so values changed through setSettings or inside the settings
 * object take effect on the next call. filterObject only forwards the frame to
 * ImageConverter.convertFrame.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterBin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.core.Mat;

public class ColorBalanceFilter extends ResultHolderFilter{

    
	private MultiRepSetting settings;
    private int width;
    private int height;
    /**
     * Concatenated per-channel table; every filter call rebuilds it from settings before handing
     * it to ImageFilterBin.
     */
    private int[] lookupTable = new int[768];
    String filterName = "ColorBalance";
	public ColorBalanceFilter(){}
	public ColorBalanceFilter(int width, int height, MultiRepSetting settings){
		this.settings = settings;
		this.width = width;
		this.height = height;
		lookupTable = buildTable(settings);
	}

	@Override
	public Bitmap filterBitmap(Bitmap inputBitmap) {		
		// Rebuilt here so settings swapped through setSettings, or values changed inside the same
		// settings object, are picked up.
		lookupTable = buildTable(settings);

		ImageFilterBin filterBin = new ImageFilterBin(width, height, new IntArraySetting("bin", lookupTable));
		filterBin.filterBitmap(inputBitmap);
		// The value returned by filterBin.filterBitmap is discarded; the caller gets back the same
		// Bitmap it passed in.
		return inputBitmap;
	}

	@Override
	public Mat filterMat(Mat inputMat) {
		lookupTable = buildTable(settings);

		ImageFilterBin filterBin = new ImageFilterBin(width, height, new IntArraySetting("bin", lookupTable));
		return filterBin.filterMat(inputMat);


	}

	@Override
	public boolean setup(int width, int height, FilterRep newParameters, Context mContext) {
		this.filterName = "ColorBalance";
		this.settings = (MultiRepSetting) newParameters;
		this.width = width;
		this.height = height;
		lookupTable = buildTable(settings);
		return true;
	}

	@Override
	public boolean finish() {
		// Returns false and releases nothing, since the table is plain Java memory.
		return false;
	}

	@Override
	public boolean dispose() {

		return super.dispose();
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
	public MultiRepSetting getSettings() {
		return settings;
	}
	public void setSettings(MultiRepSetting settings) {
		this.settings = settings;
	}
	private int[] buildTable(MultiRepSetting settings){

		List<Integer> lstLightTable = new ArrayList<Integer>();
		List<Integer> lstBothTable = new ArrayList<Integer>();
		List<Integer> lstDefTable = new ArrayList<Integer>();
		// Each slider is negated. The second slider drives the middle band, the third the shadows
		// and the first the highlights, so band order does not follow getter order.
		int cyanred = -settings.getSecond().getValue();
		int magentagreen = -settings.getThird().getValue();
		int yellowblue = -settings.getFirst().getValue();
		String pctspread = settings.getLabel8();
		for(int i =0; i < 256; ++i){
			lstDefTable.add(i);
		}
		// Exponent is 10^(v/100). For example, v = 0 gives 1, an identity segment; v = 100 gives
		// 10, which bends the segment down (darker); v = -100 gives 0.1, which bends it up.
		double magentagreenupper = Math.pow(10,magentagreen/100.0);
		double yellowblueupper = Math.pow(10,yellowblue/100.0);

		double cyanredupper = Math.pow(10,cyanred/100.0);

		// There are three bands: 0–74 maps into 0–75, 75–180 into 75–180, and 181–255 into
		// 180–255. Each uses out = start + span * t^exponent, with t the position within the band.
		// For example, with the first slider at -100 the exponent is 10, and i = 218 gives t ≈
		// 0.507, t^10 ≈ 0.0011, and 75 × 0.0011 truncates to 0, so out = 180.
		for(int i = 0; i < 256; ++i)
		{
			if(i > 180)
			{
				double b1 = (double)(i-180.0)/(255.0-180.0);

				int a = (int)(75.0 * Math.pow(b1, yellowblueupper))+180;

				if(a>255){
					a = 255;
				}
				lstLightTable.add(a);
			}
			else if(i < 75)
			{
				double b2 = (double)(i-0.0)/(75.0-0.0);

				int openfx = (int)(75.0 * Math.pow(b2, magentagreenupper))+0;

				if(openfx>255){
					openfx = 255;
				}
				lstLightTable.add(openfx);
			}
			else
			{
				double b3 = (double) (i-75.0)/(180.0-75.0);
				int modint = (int)(105.0 * Math.pow(b3, cyanredupper))+75;
				if(modint>255){
					modint = 255;
				}
				lstLightTable.add(modint);
			}
		}
		// Matching is case-insensitive. "value" puts the curve in all three slots, and a channel
		// name puts it in that slot with identity in the other two. Any other label leaves the
		// list empty, so a zero-length array is returned.
		if(pctspread.equalsIgnoreCase("value")){
			lstBothTable.addAll(lstLightTable);
			lstBothTable.addAll(lstLightTable);
			lstBothTable.addAll(lstLightTable);
		}else if(pctspread.equalsIgnoreCase("red")){
			lstBothTable.addAll(lstLightTable);
			lstBothTable.addAll(lstDefTable);
			lstBothTable.addAll(lstDefTable);
		}else if(pctspread.equalsIgnoreCase("green")){
			lstBothTable.addAll(lstDefTable);
			lstBothTable.addAll(lstLightTable);
			lstBothTable.addAll(lstDefTable);
		}else if(pctspread.equalsIgnoreCase("blue")){
			lstBothTable.addAll(lstDefTable);
			lstBothTable.addAll(lstDefTable);
			lstBothTable.addAll(lstLightTable);
		}
		int[] a = ArrayUtils.toPrimitive(lstBothTable.toArray(new Integer[0]));
		return a;
	}
	@Override
	public Object filterObject(Object frame) {
		// Only converts the frame through ImageConverter; no color balance is applied and the
		// method always returns null.
		ImageConverter.convertFrame(settings, width, height, resultBitmap, resultMat, frame);

		return null;
	}

	/**
	 * Ignores its arguments and keeps the current settings and size.
	 */
	@Override
	public boolean reconfigure(int height, int width, FilterRep newParameters, Context mContext) {
		// Empty for the moment.
		return false;
	}
}
