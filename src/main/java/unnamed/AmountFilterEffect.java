/*
 * Wraps a BrightnessFilter2 built from a brightness item's rendered RepSetting; apply passes
 * bitmaps to it and setParameter changes the rep of that same setting object.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class AmountFilterEffect {
    private RepSetting params;
    private BrightnessFilter2 filter;
    
    public AmountFilterEffect(BrightnessFilter filterItem, int width, int height, Context context) {
        params = (RepSetting) filterItem.render(context,width,height);
        filter = new BrightnessFilter2(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    /**
     * Only the key amount, in any letter case, has an effect; a null key throws
     * NullPointerException because the call is made on it.
     */
    public void setParameter(int i , String string) {
        if(string.equalsIgnoreCase("amount")) {
            params.getRep().setValueFromPercent(i);
        }
    }

    public RepSetting getParams() {
        return params;
    }

    public void setParams(RepSetting params) {
        this.params = params;
    }

    public BrightnessFilter2 getFilter() {
        return filter;
    }

    public void setFilter(BrightnessFilter2 filter) {
        this.filter = filter;
    }
    
    
}
