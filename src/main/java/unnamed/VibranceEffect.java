/*
 * Builds an ImageFilterVibrance from a vibrance item's rendered RepCarrierSetting and applies it
 * to bitmaps. The setting has no getter here, so it can be changed only through setParameter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterVibrance;

public class VibranceEffect {
    private RepCarrierSetting params;
    private ImageFilterVibrance filter;
    
    public VibranceEffect(VibranceItem filterItem, int width, int height, Context context) {
        params = (RepCarrierSetting) filterItem.render(context,width,height);
        filter = new ImageFilterVibrance(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    public void setParameter(int i , String string) {
        // Only amount, in any letter case, has an effect.
        if(string.equalsIgnoreCase("amount")) {
            params.getRep().setValueFromPercent(i);
        }
    }
    
    

    public ImageFilterVibrance getFilter() {
        return filter;
    }
}
