/*
 * Renders an AwbFilter into a BasicSetting, builds an ImageFilterAWB from it, and runs each Bitmap
 * given to filter() through that filter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterAWB;

public class AwbFilterHolder
{
	public AwbFilterHolder(AwbFilter AwbFilter, int ImageHeight, int ImageWidth, Context Min)
	{
		// Height goes before width in both calls, and a render result that is not a BasicSetting
		// throws ClassCastException here.
		this.source = ((BasicSetting)AwbFilter.render(Min,ImageHeight,ImageWidth));
		this.filter = new ImageFilterAWB(ImageHeight,ImageWidth, this.source);
	}
	
	public  Bitmap filter(Bitmap ImageToFilter)
	{
		return this.filter.filterBitmap(ImageToFilter);
	}
	
	public  void setParam(int ValueToSet, String colsize)
	{}
	
	private ImageFilterAWB filter;
	private BasicSetting source;

	public BasicSetting getSource() {
		return source;
	}

	public void setSource(BasicSetting source) {
		this.source = source;
	}

	public ImageFilterAWB getFilter() {
		return filter;
	}

	public void setFilter(ImageFilterAWB filter) {
		this.filter = filter;
	}
}
