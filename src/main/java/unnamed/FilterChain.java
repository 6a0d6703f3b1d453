/*
 * Runs an ordered list of image effects built from the children of an ItemGroup, applying them one
 * after another to a Bitmap, an OpenCV Mat or an untyped object. The constructor or setup must run
 * first. It stores the size, the group and the context, and it rebuilds the effect list by
 * matching each child's class in createFilters. Each pass pairs the effect at index i with child i
 * of the group. filterBitmap can also save the final image to the group's output path, and dispose
 * frees every effect plus the last filterObject result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.filters.edit.ImageFilterAWB;
import com.ralveno.filters.edit.ImageFilterBin;
import com.ralveno.filters.edit.ImageFilterBlurTypes;
import com.ralveno.filters.edit.ImageFilterChannelMixer;
import com.ralveno.filters.edit.ImageFilterClahe;
import com.ralveno.filters.edit.ImageFilterCombineLayers;
import com.ralveno.filters.edit.ImageFilterGlow;
import com.ralveno.filters.edit.ImageFilterHighPass;
import com.ralveno.filters.edit.ImageFilterLut;
import com.ralveno.filters.edit.ImageFilterMap;
import com.ralveno.filters.edit.ImageFilterPercentageLevelAdjust;
import com.ralveno.filters.edit.ImageFilterSharpness;
import com.ralveno.filters.edit.ImageFilterVibrance;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class FilterChain implements ImageEffect
{
	private String name = "Fx";
	/**
	 * Group whose children hold each effect's settings, matched to the effect list by position.
	 */
	private ItemGroup params;
	private List<ImageEffect> filters;
	/**
	 * Passed to each effect's setup and reconfigure.
	 */
	private int width, height;
	/**
	 * Last output of filterObject; dispose recycles it as a Bitmap.
	 */
	Object result;
	private Context context;

	public FilterChain() {}

	/**
	 * Builds the effect list at once, as setup does.
	 */
	public FilterChain(int bitmap_width, int bitmap_height, ItemGroup pset, Context context) 
	{
		this.width = bitmap_width;
		this.height = bitmap_height;
		this.params = pset;
		this.filters = createFilters(pset.getChildren());
		this.context = context;
	}

	/**
	 * Walks the children in order and appends one new, not yet set up, effect per child. The first
	 * instanceof test that matches wins, so a child whose class extends another listed class gets
	 * the earlier branch's effect. A child that matches no test adds nothing, so the returned list
	 * can be shorter than the children.
	 */
	private List<ImageEffect> createFilters(List<FilterRep> children) 
	{
		List<ImageEffect> l = new ArrayList<ImageEffect>();
		for(int i = 0; i<children.size(); i++)
		{
			if(children.get(i) instanceof IntArraySetting)
			{
				l.add(new ImageFilterBin());
			}
			else if(children.get(i) instanceof PairRepSetting)
			{
				l.add(new SaturationFilter());				
			}
			else if(children.get(i) instanceof RepCarrierSetting)
			{
				l.add(new ImageFilterVibrance());
			}
			else if(children.get(i) instanceof ValueSetting)
			{
				l.add(new ImageFilterCombineLayers());
			}
			else if(children.get(i) instanceof AltRepSetting)
			{
				l.add(new TemperatureWrapper());			
			}
			else if(children.get(i) instanceof BasicSetting)
			{
				l.add(new ImageFilterAWB());	
			}
			else if(children.get(i) instanceof RepWrapSetting)
			{
				l.add(new ImageFilterSharpness());
			}
			else if(children.get(i) instanceof OptionalRepSetting)
			{
				l.add(new ExposureFilter());
			}
			else if(children.get(i) instanceof RepFloatSetting)
			{
					l.add(new GaussianBlurFilter());
			}
			else if(children.get(i) instanceof NamedRepSetting)
			{
				l.add(new ChannelBlendWrapper());
			}
			else if(children.get(i) instanceof ReplacementSetting)
			{
				l.add(new ImageFilterHighPass());
			}
			else if(children.get(i) instanceof IntArrayNamedSetting)
			{
				l.add(new ImageFilterMap());
			}
			else if(children.get(i) instanceof DualRepSetting)
			{
				l.add(new ImageFilterPercentageLevelAdjust());
			}
			else if(children.get(i) instanceof WrapperSetting)
			{
				l.add(new ColorOverlayFilter());
			}
			else if(children.get(i) instanceof TextSetting)
			{
				l.add(new ImageFilterLut());
			}
			else if(children.get(i) instanceof BlendSetting)
			{
				l.add(new VignetteFilter());
			}
			else if(children.get(i) instanceof MinimalSetting)
			{
				l.add(new GrayFilter());
			}
			else if(children.get(i) instanceof TripleRepFloatSetting)
			{
				l.add(new MagicFilterWrapper());
			} 
			else if(children.get(i) instanceof RepCarrierSetting)
			{
				l.add(new ImageFilterVibrance());
			}
			else if(children.get(i) instanceof Blur)
			{
				l.add(new MirrorFilter2());
			}
			else if(children.get(i) instanceof IndexItem)
			{
				l.add(new ImageFilterGlow());
			}
			else if(children.get(i) instanceof ResourceRef)
			{
				l.add(new MaskFilter2());
			}
			else if(children.get(i) instanceof TextStyleSetting)
			{
				l.add(new SketchFilter2());
			}
			else if(children.get(i) instanceof StrokeStyle)
			{
				l.add(new ColorSketchFilter());
			}
			else if(children.get(i) instanceof LayeredSetting)
			{
				l.add(new ArtisticColorFilter2());
			}
			else if(children.get(i) instanceof BlendStyle)
			{
				l.add(new ArtisticFilter());
			}
			else if(children.get(i) instanceof ShaderStyle)
			{
				l.add(new DodgeFilter2());
			}
			else if(children.get(i) instanceof TextStyle)
			{
				l.add(new CurvesFilter());
			}
			else if(children.get(i) instanceof PaintStyle)
			{
				l.add(new ArtisticColorFilter());
			}
			else if(children.get(i) instanceof SizedSetting)
			{
				l.add(new ImageFilterClahe());
			}
			else if(children.get(i) instanceof FilterRepCurves)
			{
				l.add(new ImageFilterBlurTypes());
			}
			else if(children.get(i) instanceof RepHolderSetting)
			{
				l.add(new MedianBlurWrapper());
			}
			else if(children.get(i) instanceof TripleRepSetting)
			{
				l.add(new ImageFilterChannelMixer());
			}
		}
		return l;
	}

	@Override
	public Bitmap filterBitmap(Bitmap bitmap)
	{
		int size = filters.size();
		Log.i("ImageFilterFx","inside ImageFilterFx");
		// Every effect is set up with its own child's current settings, runs, then finishes before
		// the next one starts.
		for(int i = 0; i < size; i++)
		{
			ImageEffect imf = (ImageEffect)filters.get(i);
			imf.setup(width, height, params.getChildren().get(i), context);
			// The returned bitmap is discarded, so only changes an effect makes to the passed
			// bitmap carry forward to the next effect.
			imf.filterBitmap(bitmap);
			imf.finish();
		}
		// Saving happens only after every effect has run, so the file holds the fully filtered
		// image.
		if (params.getOutputPath() != null)
		{
			Mat imageMat = new Mat();
			// The true flag un-premultiplies alpha while copying the pixels into the Mat.
			Utils.bitmapToMat(bitmap, imageMat, true);
			// Android bitmaps are RGBA while OpenCV's imwrite expects BGRA, so the channels are
			// swapped before writing.
			Imgproc.cvtColor(imageMat, imageMat, Imgproc.COLOR_RGBA2BGRA);
			Highgui.imwrite(params.getOutputPath(), imageMat);
			// Frees the Mat's native memory, which Java garbage collection does not reclaim
			// promptly.
			imageMat.release();
		}

		return bitmap;
	}

	@Override
	public boolean finish() 
	{
		return false;
	}

	@Override
	public Mat filterMat(Mat image)
	{
		Mat input = null;

		// Clones the incoming image once, at the first child marked cached, so the clone keeps the
		// image as it was before any effect ran. With no cached child, input stays null.
		for(int i = 0; i< params.getChildren().size(); i++)
		{
			if(params.getChildren().get(i).cached && input == null)
				input = image.clone();//cloned original image
			else
				input = input;
		}

		int size = filters.size();
		for(int i = 0; i < size; i++)
		{
			ImageEffect imf = (ImageEffect)filters.get(i);
			// Every cached child receives the same clone of the unfiltered image.
			if(params.getChildren().get(i).cached)
			{
				params.getChildren().get(i).setCachedMat(input);
			}

			imf.setup(width, height, params.getChildren().get(i), context);
			// Each effect's returned Mat feeds the next. For effects A, B and C the output is
			// C(B(A(image))).
			image = imf.filterMat(image);
			imf.finish();
		}	
		return image;
	}

	/**
	 * Same caching as filterMat, but it chains through each effect's filterObject without calling
	 * setup or finish, so the effects keep whatever setup they already had. With an empty list it
	 * returns null.
	 */
	@Override
	public Object filterObject(Object image)
	{
		Mat input = null;
		result = null;

		for(int i = 0; i< params.getChildren().size(); i++)
		{
			if(params.getChildren().get(i).cached && input == null)
				input = ((Mat)image).clone();
			else
				input = input;
		}
		

		for(int i = 0; i < filters.size(); i++)
		{
			if(params.getChildren().get(i).cached)
				params.getChildren().get(i).setCachedMat(input);

			// If an effect returns null, the next effect receives the original image again rather
			// than a null.
			if(result == null)
				result = filters.get(i).filterObject(image);
			else
				result = filters.get(i).filterObject(result);
		}	
		return result;
	}

	/**
	 * Disposes each effect in list order and always reports success.
	 */
	@Override
	public boolean dispose() 
	{
		for(ImageEffect fx: filters)
		{
			fx.dispose();
		}
		if(result != null)
		{
			((Bitmap)result).recycle();
		}

		return true;
	}

	/**
	 * Replaces size, group and context, and builds a fresh effect list from the new group's
	 * children.
	 */
	@Override
	public boolean setup(int bitmap_width, int bitmap_height, FilterRep pset, Context context)
	{
		this.width = bitmap_width;
		this.height = bitmap_height;
		this.params = (ItemGroup) pset;
		this.filters = createFilters(params.getChildren());
		this.context = context;
		return true;
	}

	/**
	 * Rebuilds the effect list, then calls reconfigure on each effect with the child at the same
	 * index.
	 */
	@Override
	public boolean reconfigure(int bitmap_width, int bitmap_height, FilterRep pset, Context context)
	{
		this.width = bitmap_width;
		this.height = bitmap_height;
		this.params = (ItemGroup) pset;
		this.filters = createFilters(params.getChildren());

		//fast configuration
		int size = filters.size();
		for(int i = 0; i < size; i++)
		{
			ImageEffect imf = (ImageEffect)filters.get(i);
			imf.reconfigure(bitmap_width, bitmap_height, params.getChildren().get(i), context);
		}	
		this.context = context;
		return true;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ItemGroup getParams() 
	{
		return params;
	}

	public void setParams(ItemGroup params) 
	{
		this.params = params;
	}

	/**
	 * Returns the live list, so changes to it alter what the next pass runs.
	 */
	public List<ImageEffect> getFilters()
	{
		return filters;
	}

	/**
	 * A replacement list is still paired with the group's children by index.
	 */
	public void setFilters(List<ImageEffect> filters) 
	{
		this.filters = filters;
	}

	public int getWidth() 
	{
		return width;
	}

	public void setWidth(int width) 
	{
		this.width = width;
	}

	public int getHeight() 
	{
		return height;
	}

	public void setHeight(int height) 
	{
		this.height = height;
	}
}
