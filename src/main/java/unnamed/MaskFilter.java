/*
 * Blends a mask image over the input by handing the work to a ChannelBlendWrapper built around a
 * copy of the mask in the cache directory. The constructor picks the mask by orientation, copies
 * it from the resources directory under the name mask_overlay plus the original extension, and
 * builds the blend setting and wrapper. filterBitmap and filterMat only forward to that wrapper.
 * rotate and flip decode the current cache copy, rewrite it, then ask the wrapper's engine to
 * reinitialize so the new mask is used.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.opencv.core.Mat;

public class MaskFilter implements ImageEffect
{
	private ResourceItem params;
	/**
	 * Does the actual blending. If the copy in the constructor throws, this, width, height and
	 * context stay unset.
	 */
	ChannelBlendWrapper filter;
	/**
	 * Allocated at construction and released only in finish, which nulls it so a second finish
	 * skips it.
	 */
	Mat maskMat = new Mat();
	Mat overlayMat = new Mat();
	/**
	 * Name of the cache copy that rotate and flip overwrite.
	 */
	String overlayFileName;
	String maskName = "Mask";
	/**
	 * Settings handed to the wrapper; setLevel writes its rep value.
	 */
	NamedRepSetting blend;
	boolean invert;
	static String logTag ="Image Filter Mask";
	int width;
	int height;
	Context context;

	public MaskFilter(int bitmap_width, int bitmap_height, ResourceItem ps, Context context) 
	{
		this.params = ps;

		String maskPath;
		// Height at least width, portrait or square, uses the subtitle path: 1080x1920 picks
		// getSubtitle, 1920x1080 picks getPath.
		if(bitmap_height >= bitmap_width)//square modification
			maskPath = ps.getSubtitle();
		else
			maskPath = ps.getPath();
		
		// Keeps the dot, so "a/b.png" gives ".png". With no dot, lastIndexOf returns -1 and
		// substring throws.
		String extension = maskPath.substring(maskPath.lastIndexOf('.'));
		
		overlayFileName = "mask_overlay" + extension;
		File file = new File(FileUtils2.getCacheDirPath(context) +  "/" + overlayFileName);
		// Removes any earlier copy before the fresh one is written.
		file.delete();
		try {
			FileUtils2.copyFileChannels(new FileInputStream(new File(FileUtils2.getResourcesDir(context) + maskPath)), new FileOutputStream(new File(context.getCacheDir() + "/" + overlayFileName)));
			// The blend points at the cache copy, not the resource, so rewriting that file changes
			// the mask. invert still holds its default false here.
			blend = new NamedRepSetting("ChannelBlend", ps.getTitle(), context.getCacheDir() + "/" + overlayFileName, ps.getImage(), invert);
			filter = new ChannelBlendWrapper(bitmap_width, bitmap_height, blend, context);

			this.width = bitmap_width;
			this.height = bitmap_height;
			this.context = context;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Bitmap filterBitmap(Bitmap image)
	{
		return filter.filterBitmap(image);
	}

	@Override
	public Mat filterMat(Mat image) 
	{
		return filter.filterMat(image);
	}
	
	/**
	 * Returns null whatever the input.
	 */
	@Override
	public Object filterObject(Object image)
	{
		return null;
	}	

	/**
	 * Only refreshes the settings, size and context; the existing wrapper and mask file are kept.
	 */
	@Override
	public boolean setup(int bitmap_width, int bitmap_height, FilterRep pset, Context context)
	{
		maskName = "Mask";
		this.params = (ResourceItem) pset;
		this.width = bitmap_width;
		this.height = bitmap_height;
		this.context = context;

		return true;
	}

	@Override
	public boolean reconfigure(int bitmap_width, int bitmap_height, FilterRep rep, Context context)
	{
		return false;
	}

	@Override
	public boolean finish() 
	{
		if(maskMat != null)
		{
			maskMat.release(); maskMat = null;
		}
		if(overlayMat != null)
		{
			overlayMat.release(); overlayMat = null;
		}

		return true;
	}

	/**
	 * Nothing to free beyond what finish releases; reports false.
	 */
	@Override
	public boolean dispose() 
	{
		return false;
	}
	
	public void updateBlend(int bitmap_width, int bitmap_height, String blendMode)
	{
		filter.setBlendMode(bitmap_width, bitmap_height, blendMode);
	}
	
	/**
	 * Writes the level into the blend setting the wrapper already holds.
	 */
	public void setLevel(int level)
	{
		blend.getRep().setValue(level);
	}
	
	/**
	 * Decodes the current cache copy, so rotations stack: two "clock" calls turn the mask 180
	 * degrees. Any other direction turns it -90. A 90 degree turn swaps the sides, so 400x300
	 * becomes 300x400.
	 */
	public void rotate(String rotateDirection)
	{
		String fileName = FileUtils2.getCacheDirPath(context)+overlayFileName;
		BitmapFactory.Options bmpfactoryoptions = new BitmapFactory.Options();
		bmpfactoryoptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bmp = BitmapFactory.decodeFile(fileName, bmpfactoryoptions);
		Bitmap transBmp;
		Log.i(logTag, "mask height and width = "+ bmp.getHeight() + "  " + bmp.getWidth());
		if(rotateDirection.equalsIgnoreCase("clock"))
		{
			Matrix matrix = new Matrix();
	         matrix.postRotate(90);
	         transBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	         
		}
		else
		{
			Matrix matrix = new Matrix();
	         matrix.postRotate(-90);
	         transBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		}
		
		OutputStream fOut;
		try 
		{
			fOut = new FileOutputStream(new File(FileUtils2.getCacheDirPath(context)+overlayFileName));
			// A cache name ending ".png", in any case, saves as PNG; any other extension saves as
			// JPEG at quality 100.
			transBmp.compress(overlayFileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fOut);
			
			try 
			{
				fOut.flush();
				fOut.close();
				Log.i(logTag, "bitmap rotation successful");
				transBmp.recycle();
				//applying the new mask
				((FilterInitializer)(filter.getEngine())).reinitialize();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				transBmp.recycle();
			}
			
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			transBmp.recycle();
		}
	         
	}
	
	/**
	 * "x", in any case, mirrors left to right; anything else mirrors top to bottom. Because the
	 * current copy is decoded each time, two flips on one axis restore the mask.
	 */
	public void flip(String flipDirection)
	{
		String fileName = FileUtils2.getCacheDirPath(context)+overlayFileName;
		BitmapFactory.Options bmpfactoryoptions = new BitmapFactory.Options();
		bmpfactoryoptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bmp = BitmapFactory.decodeFile(fileName, bmpfactoryoptions);
		Bitmap transBmp;
		Log.i(logTag, "mask height and width = "+ bmp.getHeight() + "  " + bmp.getWidth());
		if(flipDirection.equalsIgnoreCase("x"))
		{
			Matrix matrix = new Matrix();
			matrix.preScale(-1, 1);
	        transBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	         
		}
		else
		{
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
	        transBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		}
		
		OutputStream fOut;
		try 
		{
			fOut = new FileOutputStream(new File(FileUtils2.getCacheDirPath(context)+overlayFileName));
			transBmp.compress(overlayFileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fOut);
			
			try 
			{
				fOut.flush();
				fOut.close();
				Log.i(logTag, "bitmap flip successful");
				transBmp.recycle();
				//applying the new mask
				((FilterInitializer)(filter.getEngine())).reinitialize();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				transBmp.recycle();
			}
			
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			transBmp.recycle();
		}
	}
}
