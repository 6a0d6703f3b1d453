/*
 * Applies an OpenCV median blur whose kernel size comes from the seek-bar value of a
 * RepHolderSetting. filterBitmap reads pixels from the bitmap or from the rep's input path. It
 * sends the result to the output path or back into the bitmap, converting the color order to
 * match. filterMat blurs the given Mat in place.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class MedianBlurWrapper extends ResultHolderFilter {
	private String label;
	
	private int width;
	private int height;
	private RepHolderSetting rep;
	/**
	 * Reused as the source buffer and released at the end of each filterBitmap call that gets past
	 * the conversion.
	 */
	private Mat mat=new Mat();
	public MedianBlurWrapper(){
		setLabel("Median Blur");
	}
	public MedianBlurWrapper(int width,int height,RepHolderSetting rep){
		setLabel("Median Blur");
		this.width = width;
		this.height = height;
		this.rep=rep;
	}
	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		// With no input path the pixels come from bmp. A conversion exception returns bmp unfiltered.
		if (rep.getInputPath()==null){
			try {
				Utils.bitmapToMat(bmp, mat,true);
			} catch (Exception e) { return bmp; }
		}
		else {
			mat=Highgui.imread(rep.getInputPath(),Highgui.CV_LOAD_IMAGE_COLOR);
		}
		float val= rep.getRep().getValue();
		// medianBlur needs an odd kernel size, so an even value is raised by one: 4 becomes 5,
		// while 3 stays 3.
		if (val % 2 == 0) val++;
		Mat retMat = new Mat(mat.rows(), mat.cols(), mat.type());
		Imgproc.medianBlur(mat, retMat,(int)val);
		if (rep.getOutputPath()!=null){
			// Bitmap pixels are in RGBA order but imwrite expects BGR order, so they are swapped.
			// A file read by imread is already in BGR order.
			if (rep.getInputPath()==null) Imgproc.cvtColor(retMat, retMat, Imgproc.COLOR_RGBA2BGRA);
			Highgui.imwrite(rep.getOutputPath(), retMat);
			retMat.release();
			mat.release();
		}
		else {
			// imread gives BGR order, and the bitmap needs RGBA.
			if (rep.getInputPath()!=null) Imgproc.cvtColor(retMat, retMat, Imgproc.COLOR_BGR2RGBA);
			Utils.matToBitmap(retMat, bmp, true);
			retMat.release();
			mat.release();
		}
		// With an output path set, the bitmap comes back unchanged, because the result was written
		// to the file.
		return bmp;
	}
	

	
	@Override
	public Mat filterMat(Mat mat) {
		int val = rep.getRep().getValue();
		if (val % 2 == 0) val++;
		Imgproc.medianBlur(mat, mat, val);
		return mat;
	}
	@Override
	public boolean dispose(){
		return super.dispose();
	}
	@Override
	public boolean setup(int width, int height, FilterRep rep,
			Context context) {
		setLabel("Median Blur");
		this.width = width;
		this.height = height;
		this.rep=(RepHolderSetting) rep;
		return true;
	}
	@Override
	public boolean finish() {
		return false;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public RepHolderSetting getRep() {
		return rep;
	}
	public void setRep(RepHolderSetting gammaRep) {
		this.rep = gammaRep;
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
