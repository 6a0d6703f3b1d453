/*
 * Runs a MagicEffect built from a CompositeSetting. That setting copies the three values, scale
 * and level of a TripleRepFloatSetting, and names two PNG files in the app cache directory as its
 * title and subtitle. The constructor and setup build the same engine and then delete any existing
 * copies of those files. finish deletes them again after finishing the engine. Bitmap and Mat
 * calls go straight to the engine, which must exist, so the no-argument constructor must be
 * followed by setup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;

import org.opencv.core.Mat;

public class MagicFilterWrapper  extends ResultHolderFilter {
	String filterName = "Magic";
	int width;
	int height;
	TripleRepFloatSetting rep;
	Context context;
	CompositeSetting magicParams;
	MagicEffect engine;
	public MagicFilterWrapper(){
		
	}
	public MagicFilterWrapper(int width, int height,  TripleRepFloatSetting compositeRep,
			Context context) {
		super();
		this.width = width;
		this.height = height;
		this.rep = compositeRep;
		this.context=context;
		// The rep must be non-null here. Its first, second and third values become the three parts
		// of the composite.
		magicParams=new CompositeSetting("magic", rep.getFirst(), rep.getSecond(), rep.getThird());
		magicParams.setScale(rep.getScale());
		magicParams.setLevel(rep.getLevel());
		// The file paths reach the engine through the title and subtitle fields rather than as
		// separate arguments.
		magicParams.setTitle(FileUtils2.getCacheDirPath(context)+"temp_clahe_1.png");
		magicParams.setSubtitle(FileUtils2.getCacheDirPath(context)+"temp_clahe_2.png");
		engine = new MagicEffect(width,height,magicParams);
		// The deletion happens after the engine is constructed and before any filtering call.
		if (new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_1.png").exists()) {
			new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_1.png")
					.delete();
		}
		if (new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_2.png").exists()) {
			new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_2.png")
					.delete();
		}
		Log.i("ImageFilterMagicWrap","mageFilterMagicWrapper initialized");
	}
	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		Log.i("ImageFilterMagicWrap","mageFilterMagicWrapper apply called");
		return engine.filterBitmap(bmp);
	}
	
	@Override
	public Object filterObject(Object frame){
		frame=ImageConverter.convertFrame(rep, width, height, resultBitmap, resultMat, frame);
		return null;
	}

	@Override
	public boolean finish() {
		// The engine is finished before its two files are deleted.
		engine.finish();
		if (new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_1.png").exists()) {
			new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_1.png")
					.delete();
		}
		if (new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_2.png").exists()) {
			new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_2.png")
					.delete();
		}
		return true;
	}
	@Override
	public Mat filterMat(Mat mat) {
		return engine.filterMat(mat);
	
	}
	@Override
	public boolean dispose(){
		return super.dispose();
	}
	
	@Override
	public boolean setup(int width, int height, FilterRep rep, Context context) {
		filterName="Magic";
		this.width = width;
		this.height = height;
		this.rep = (TripleRepFloatSetting) rep;
		this.context=context;
		magicParams=new CompositeSetting("magic", this.rep.getFirst(), this.rep.getSecond(), this.rep.getThird());
		magicParams.setScale(this.rep.getScale());
		magicParams.setLevel(this.rep.getLevel());
		magicParams.setTitle(FileUtils2.getCacheDirPath(context)+"temp_clahe_1.png");
		magicParams.setSubtitle(FileUtils2.getCacheDirPath(context)+"temp_clahe_2.png");
		engine = new MagicEffect(width,height,magicParams);
		if (new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_1.png").exists()) {
			new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_1.png")
					.delete();
		}
		if (new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_2.png").exists()) {
			new File(FileUtils2.getCacheDirPath(context)+"temp_clahe_2.png")
					.delete();
		}
		Log.i("ImageFilterMagicWrap","mageFilterMagicWrapper initialized");
		return true;
	}
	
	/**
	 * Stores nothing and returns false, so size or settings can only be changed through setup.
	 */
	@Override
	public boolean reconfigure(int width2, int height2, FilterRep rep2,
			Context context2) {
		return false;
	}
	
}
