/*
 * Builds an ImageFilterSharpness, which also takes the Context, from a sharpness item's rendered
 * RepWrapSetting, and returns its output for each bitmap; setParameter edits the rep of that
 * setting.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterSharpness;

public class SharpnessEffect {
    private RepWrapSetting params;
    private ImageFilterSharpness filter;
    
    public SharpnessEffect(SharpnessItem filterItem, int width, int height, Context context) {
        params = (RepWrapSetting) filterItem.render(context,width,height);
        filter = new ImageFilterSharpness(width,height,params,context);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    public void setParameter(int i , String string) {
        // Only amount, in any letter case, is handled; other keys are ignored and a null key
        // throws NullPointerException.
        if(string.equalsIgnoreCase("amount")) {
            params.getRep().setValueFromPercent(i);
        }
    }

    public RepWrapSetting getParams() {
        return params;
    }

    public void setParams(RepWrapSetting params) {
        this.params = params;
    }

    public ImageFilterSharpness getFilter() {
        return filter;
    }

    public void setFilter(ImageFilterSharpness filter) {
        this.filter = filter;
    }
    
    
}
