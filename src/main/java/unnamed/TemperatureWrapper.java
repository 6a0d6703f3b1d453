/*
 * Shifts color channels by building a 768-entry lookup table from the rep's seek-bar value and
 * applying it through ImageFilterBin. Each filter call rebuilds the table, so the current rep
 * value is always used. The table is then wrapped in an IntArraySetting named "bin" for a new
 * engine.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterBin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opencv.core.Mat;

public class TemperatureWrapper  extends ResultHolderFilter {
	private int width;
	private int height;
	private AltRepSetting rep;
	/**
	 * Three blocks of 256 entries, one per channel, built by buildLut.
	 */
	private int[] lut=new int[768];
	private String lutName = "tempreature";
	public TemperatureWrapper(){
	}
	public TemperatureWrapper(int width, int height, AltRepSetting altFilterRep) {
		this.width = width;
		this.height = height;
		this.setRep(altFilterRep);
		this.lut=buildLut(altFilterRep);
	}
	
	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		lut=buildLut(rep);
		IntArraySetting filterRep=new IntArraySetting("bin",lut);
		if (rep.getOutputPath()!=null)
		{
			filterRep.setOutputPath(rep.getOutputPath());
		}
		ImageFilterBin engine = new ImageFilterBin(width,height, filterRep);
		// The engine's return value is ignored and the same bitmap is returned. When an output
		// path is set, it is passed on to the engine.
		engine.filterBitmap(bmp);
		return bmp;
	}
	@Override
	public Mat filterMat(Mat mat) {
		lut=buildLut(rep);
		IntArraySetting filterRep=new IntArraySetting("bin",lut);
		// The engine is sized from the Mat itself, not from the stored width and height.
		ImageFilterBin engine = new ImageFilterBin(mat.cols(),mat.rows(), filterRep);
		mat= engine.filterMat(mat);
		return mat;
	}
	
	@Override
	public boolean finish() {
		return false;
	}
	@Override
	public boolean dispose(){
		return super.dispose();
	}
	public String getLutName() {
		return lutName;
	}
	public void setLutName(String lutName) {
		this.lutName = lutName;
	}
	public AltRepSetting getRep() {
		return rep;
	}
	public void setRep(AltRepSetting gammaRep) {
		this.rep = gammaRep;
	}
	@Override
	public boolean setup(int width, int height, FilterRep altFilterRep,
			Context context) {
		lutName = "tempreature";
		
		this.width=width;
		this.height=height;
		this.setRep((AltRepSetting)altFilterRep);
		this.lut=buildLut(rep);
		return true;
	}
	
	/**
	 * Builds three blocks of 256 entries: an identity block running from 0 to 255, and a shifted
	 * block of ImageConverter.clamp(|offset| + i). With offset 20, the shifted block starts at 20
	 * and entry 240 is clamp(260). A negative offset also shifts by its magnitude, so -20 adds 20
	 * as well, but only to the third block.
	 */
	private int[] buildLut(AltRepSetting altFilterRep) {
		int offset=altFilterRep.getRep().getValue();
		List<Integer> tailValues=new ArrayList<Integer>();
		List<Integer> headValues=new ArrayList<Integer>();
		List<Integer> bodyValues=new ArrayList<Integer>();
		for (int i=0;i<256;i++)
		{
			bodyValues.add(i);
		}
		for (int i=0;i<256;i++)
		{
			tailValues.add(ImageConverter.clamp(Math.abs(offset) + i));
		}
		// a positive offset shifts the first two channels, a negative one the third
		if (offset>0){
			headValues.addAll(tailValues);
			headValues.addAll(tailValues);
			headValues.addAll(bodyValues);
		}
		else if (offset<0) {
			headValues.addAll(bodyValues);
			headValues.addAll(bodyValues);
			headValues.addAll(tailValues);
		}
		else if (offset==0) {
			headValues.addAll(bodyValues);
			headValues.addAll(bodyValues);
			headValues.addAll(bodyValues);
		}
		Integer[] lessArray=new Integer[0];
		return ArrayUtils.toPrimitive(headValues.toArray(lessArray));
	}
	

	@Override
	public Object filterObject(Object frame){
		frame=ImageConverter.convertFrame(rep, width, height, resultBitmap, resultMat, frame);
		return null;
	}
	@Override
	public boolean reconfigure(int width, int height, FilterRep rep,
			Context context) {
		return false;
	}
	
}
