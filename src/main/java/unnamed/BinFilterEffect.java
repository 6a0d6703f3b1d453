/*
 * Renders a bin item's IntArraySetting and feeds it to an ImageFilterBin, whose result apply
 * returns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterBin;

public class BinFilterEffect {
    private IntArraySetting params;
    private ImageFilterBin filter;
    
    public BinFilterEffect(BinFilter filterItem, int width, int height, Context context) {
        params = (IntArraySetting) filterItem.render(context,width,height);
        filter = new ImageFilterBin(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    /**
     * Accepts any percentage and key and changes nothing, so the bin settings stay as rendered.
     */
    public void setParameter(int i , String string) {
    }
}
