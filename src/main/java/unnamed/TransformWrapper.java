/*
 * Rotates or mirrors a bitmap according to the rep's mode string, matched case-insensitively. Only
 * the three-argument constructor stores a rep: setup ignores its arguments and returns false, and
 * filterMat returns null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.opencv.core.Mat;

public class TransformWrapper extends ResultHolderFilter {
	private String name = "Transform";
	
	private int width;
	private int height;
	StraightenSetting rep;

	public TransformWrapper(){
		
	}
	public TransformWrapper(int width,int height,StraightenSetting repHolderRep){
		this.width = width;
		this.height = height;
		this.rep=repHolderRep;
	}
	@Override
	public Bitmap filterBitmap(Bitmap bmp) {

		// Each branch builds a new bitmap through a Matrix. A 90-degree turn swaps width and
		// height, and the last argument turns on filtering.
		if (rep.getMode().equalsIgnoreCase("rotateclockwise")) {
			Matrix matrix = new Matrix();

			matrix.postRotate(90);

			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		}
		else if (rep.getMode().equalsIgnoreCase("rotateanticlockwise")) {
			Matrix matrix = new Matrix();

			matrix.postRotate(-90);

			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		}
		else if (rep.getMode().equalsIgnoreCase("flipvertical"))
		{
			Matrix matrix = new Matrix();

			// Scaling y by -1 mirrors the image top to bottom. The horizontal flip scales x
			// instead.
			matrix.preScale(1.0f, -1.0f);

			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		}
		else if (rep.getMode().equalsIgnoreCase("fliphorizontal"))
		{
			Matrix matrix = new Matrix();
			matrix.preScale(-1.0f, 1.0f);

			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		}
		else if (rep.getMode().equalsIgnoreCase("straighten"))
		{
			
		}
		// For straighten or an unrecognised mode, the input bitmap is returned untouched. A null
		// mode throws at the first comparison.
		return bmp;
	}
	
	
	
	@Override
	public Mat filterMat(Mat mat) {
		
		return null;
	}
	@Override
	public boolean setup(int width, int height, FilterRep rep,
			Context context) {
		
		return false;
	}
	@Override
	public boolean finish() {
		return false;
	}
	@Override
	public boolean dispose(){
		return super.dispose();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
