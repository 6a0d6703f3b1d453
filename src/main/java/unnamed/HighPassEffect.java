/*
 * Builds an ImageFilterHighPass from a high-pass item's rendered ReplacementSetting and sends
 * bitmaps through it. setParameter adjusts the rep of that setting object, the same one passed to
 * the filter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterHighPass;

public class HighPassEffect {
    private ReplacementSetting params;
    private ImageFilterHighPass filter;
    
    public HighPassEffect(HighPassItem filterItem, int width, int height, Context context) {
        // Casting fails with ClassCastException if the item renders another setting type.
        params = (ReplacementSetting) filterItem.render(context,width,height);
        filter = new ImageFilterHighPass(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    /**
     * "diameter" maps percentage i onto the rep's min..max range. Unlike DiameterEffect and
     * BlurEffect, the value is not forced odd.
     */
    public void setParameter(int i , String string) {
        if(string.equalsIgnoreCase("diameter")) {
            params.getRep().setValueFromPercent(i);
        }
    }

    public ReplacementSetting getParams() {
        return params;
    }

    /**
     * Replaces only this field; later setParameter calls edit the new object, and the filter is
     * not rebuilt.
     */
    public void setParams(ReplacementSetting params) {
        this.params = params;
    }

    public ImageFilterHighPass getFilter() {
        return filter;
    }

    public void setFilter(ImageFilterHighPass filter) {
        this.filter = filter;
    }
    
    
}
