/*
 * Pairs a contrast item's rendered RepOnlySetting with a ContrastFilter built from it; apply
 * forwards bitmaps and setParameter edits the setting's rep.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class ToneEffect {
    private RepOnlySetting params;
    private ContrastFilter filter;
    
    public ToneEffect(ContrastItem filterItem, int width, int height, Context context) {
        params = (RepOnlySetting) filterItem.render(context,width,height);
        filter = new ContrastFilter(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    public void setParameter(int i , String string) {
        // Only amount, matched ignoring case, changes the rep; other keys are ignored.
        if(string.equalsIgnoreCase("amount")) {
            params.getRep().setValueFromPercent(i);
        }
    }

    public RepOnlySetting getParams() {
        return params;
    }

    /**
     * Only this field changes; the filter built in the constructor is not rebuilt.
     */
    public void setParams(RepOnlySetting params) {
        this.params = params;
    }

    public ContrastFilter getFilter() {
        return filter;
    }

    public void setFilter(ContrastFilter filter) {
        this.filter = filter;
    }
    
    
}
