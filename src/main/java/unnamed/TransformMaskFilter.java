/*
 * Blends a mask over the input through a ChannelBlendWrapper built around a cache copy of the
 * mask, like MaskFilter, but its edits start from the unchanged resource mask. rotate and flip add
 * their step to the stored transform matrix. They then redraw the resource mask through the whole
 * matrix, overwrite the cache copy and reinitialize the wrapper's engine. applyTransform draws
 * with a matrix the caller passes in and leaves the stored one alone. setup rebuilds the blend
 * setting and the wrapper from new settings.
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

public class TransformMaskFilter implements ImageEffect
{
	/**
	 * Item whose title updateMask sets and whose image value setLevel sets.
	 */
	private AssetItem params;
	ChannelBlendWrapper filter;
	Mat maskMat = new Mat();
	Mat overlayMat = new Mat();
	String overlayFileName;
	String maskName = "Mask";
	NamedRepSetting blend;
	boolean invert;
	/**
	 * Extension with its dot; it decides the format when the cache copy is rewritten.
	 */
	String extension;
	static String logTag ="Image Filter Mask";
	/**
	 * Path under the resources directory, chosen once in the constructor and decoded afresh by
	 * rotate, flip and applyTransform.
	 */
	String maskPath;
	Context context;
	/**
	 * Starts as identity and gathers every rotate and flip, in call order.
	 */
	private Matrix transform = new Matrix();

	public TransformMaskFilter(int bitmap_width, int bitmap_height, AssetItem ps, Context context) 
	{
		this.params = ps;

		// Height at least width selects the subtitle path, otherwise the path; 1080x1920 picks
		// getSubtitle.
		if(bitmap_height >= bitmap_width)//square modification
			this.maskPath = ps.getSubtitle();
		else
			this.maskPath = ps.getPath();
			
		extension = this.maskPath.substring(this.maskPath.lastIndexOf('.'));
		overlayFileName = "mask_overlay" + extension;
		File file = new File(FileUtils2.getCacheDirPath(context) +  overlayFileName);
		// Clears any earlier copy before the fresh one is written.
		file.delete();
		
		try {
			FileUtils2.copyFileChannels(new FileInputStream(new File(FileUtils2.getResourcesDir(context) + this.maskPath)), new FileOutputStream(new File(context.getCacheDir() + "/" + overlayFileName)));
			// The blend reads the cache copy, so rewriting that file changes the mask the wrapper
			// uses.
			blend = new NamedRepSetting("ChannelBlend", ps.getTitle(), context.getCacheDir() + "/" + overlayFileName, ps.getImage(), invert);
			filter = new ChannelBlendWrapper(bitmap_width, bitmap_height, blend, context);
			// Set only when the copy succeeds; on an exception, filter and context stay null.
			this.context = context;
		} 	 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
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
	
	@Override
	public Object filterObject(Object image)
	{
		return null;
	}

	/**
	 * Builds a new blend setting and wrapper from the given item, pointing at the existing cache
	 * file name without copying the mask again.
	 */
	@Override
	public boolean setup(int bitmap_width, int bitmap_height, FilterRep pset, Context context)
	{
		maskName = "Mask";
		this.params = (AssetItem) pset;
		blend = new NamedRepSetting("ChannelBlend", params.getTitle(), context.getCacheDir() + "/" + overlayFileName, params.getImage(), invert);
		filter = new ChannelBlendWrapper(bitmap_width, bitmap_height, blend, context);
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

	@Override
	public boolean dispose() 
	{
		return false;
	}

	/**
	 * Stores the path as the item's title and passes the same string to the wrapper as its blend
	 * mode.
	 */
	public void updateMask(int bitmap_width, int bitmap_height, String path)
	{
		params.setTitle(path);
		filter.setBlendMode(bitmap_width, bitmap_height, path);
	}
	
	/**
	 * Writes the level to both the item and the live blend setting so the two agree.
	 */
	public void setLevel(int level)
	{
		params.getImage().setValue(level);
		blend.getRep().setValue(level);
	}
	
	/**
	 * Decodes the untouched resource mask, then draws it through the accumulated matrix. After two
	 * "clock" calls the matrix holds 180 degrees, and the output is the original turned 180. Any
	 * direction other than "clock" adds -90.
	 */
	public void rotate(String rotateDirection)
	{
		BitmapFactory.Options bmpfactoryoptions = new BitmapFactory.Options();
		bmpfactoryoptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		Bitmap transBmp;
		Bitmap bmp = BitmapFactory.decodeFile(FileUtils2.getResourcesDir(context) + maskPath, bmpfactoryoptions);
		Log.i(logTag, "mask rotation height and width = "+ bmp.getHeight() + "  " + bmp.getWidth());
		if(rotateDirection.equalsIgnoreCase("clock"))
		{
			transform.postRotate(90);
	         transBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), transform, true);
			
		}
		else
		{
			transform.postRotate(-90);
	        transBmp= Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), transform, true);
		}
		
		OutputStream fOut;
		try 
		{
			fOut = new FileOutputStream(new File(FileUtils2.getCacheDirPath(context)+overlayFileName));
			// Only the extensions ".png" and ".jpg", in any case, are written, as PNG or as JPEG
			// at quality 100.
			if(extension.equalsIgnoreCase(".png"))
				transBmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			if(extension.equalsIgnoreCase(".jpg"))
				transBmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			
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
	 * "x" post-multiplies a left-right mirror, anything else a top-bottom one. Since steps are
	 * post-concatenated, a rotate then a flip differs from a flip then a rotate, and two flips on
	 * one axis cancel.
	 */
	public void flip(String flipDirection)
	{
		BitmapFactory.Options bmpfactoryoptions = new BitmapFactory.Options();
		bmpfactoryoptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		Bitmap transBmp;
		Bitmap bmp = BitmapFactory.decodeFile(FileUtils2.getResourcesDir(context) + maskPath, bmpfactoryoptions);
		Log.i(logTag, "mask flip height and width = "+ bmp.getHeight() + "  " + bmp.getWidth());
		if(flipDirection.equalsIgnoreCase("x"))
		{
			transform.postScale(-1,  1);
	        transBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), transform, true);
	         
		}
		else
		{
			transform.postScale(1, -1);
	        transBmp= Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), transform, true);
		}
		
		OutputStream fOut;
		try 
		{
			fOut = new FileOutputStream(new File(FileUtils2.getCacheDirPath(context)+overlayFileName));
			if(extension.equalsIgnoreCase(".png"))
				transBmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			if(extension.equalsIgnoreCase(".jpg"))
				transBmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			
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
	
	/**
	 * The parameter shadows the field, so the stored transform is unchanged and a later rotate or
	 * flip builds on it, not on this matrix.
	 */
	public void applyTransform(Matrix transform)
	{
		BitmapFactory.Options bmpfactoryoptions = new BitmapFactory.Options();
		bmpfactoryoptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		Bitmap transBmp;
		Bitmap bmp = BitmapFactory.decodeFile(FileUtils2.getResourcesDir(context) + maskPath, bmpfactoryoptions);
		Log.i(logTag, "mask tranform height and width = "+ bmp.getHeight() + "  " + bmp.getWidth());
		
	     transBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), transform, true);
		
		OutputStream fOut;
		try 
		{
			fOut = new FileOutputStream(new File(FileUtils2.getCacheDirPath(context)+overlayFileName));
			if(extension.equalsIgnoreCase(".png"))
				transBmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			if(extension.equalsIgnoreCase(".jpg"))
				transBmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			
			try 
			{
				fOut.flush();
				fOut.close();
				Log.i(logTag, "bitmap transform successful");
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
	 * Returns the live matrix; changing it alters what the next rotate or flip draws.
	 */
	public Matrix getTransform() 
	{
		return transform;
	}

	public void setTransform(Matrix transform) 
	{
		this.transform = transform;
	}
}
