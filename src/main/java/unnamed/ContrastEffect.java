/*
 * Pairs an exposure item's rendered OptionalRepSetting with an ExposureFilter built from it; apply
 * forwards bitmaps and setParameter edits the setting's rep.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class ContrastEffect {
    private OptionalRepSetting params;
    private ExposureFilter filter;
    
    public ContrastEffect(ExposureItem filterItem, int width, int height, Context context) {
        params = (OptionalRepSetting) filterItem.render(context,width,height);
        filter = new ExposureFilter(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    public void setParameter(int i , String string) {
        // Only amount, matched ignoring case, is used; other keys are ignored.
        if(string.equalsIgnoreCase("amount")) {
            params.getRep().setValueFromPercent(i);
        }
    }

    public OptionalRepSetting getParams() {
        return params;
    }

    /**
     * Swaps only this field; the filter built in the constructor is not rebuilt.
     */
    public void setParams(OptionalRepSetting params) {
        this.params = params;
    }

    public ExposureFilter getFilter() {
        return filter;
    }

    public void setFilter(ExposureFilter filter) {
        this.filter = filter;
    }
    
    
}
