/*
 * Pairs a temperature item's rendered AltRepSetting with a TemperatureWrapper built from it; apply
 * forwards bitmaps and setParameter edits the setting's rep.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class GrainEffect {
    private AltRepSetting params;
    private TemperatureWrapper filter;
    
    public GrainEffect(TemperatureItem filterItem, int width, int height, Context context) {
        params = (AltRepSetting) filterItem.render(context,width,height);
        filter = new TemperatureWrapper(width,height,params);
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

    public AltRepSetting getParams() {
        return params;
    }

    /**
     * Only this field changes; the wrapper built in the constructor is not rebuilt.
     */
    public void setParams(AltRepSetting params) {
        this.params = params;
    }

    public TemperatureWrapper getFilter() {
        return filter;
    }

    public void setFilter(TemperatureWrapper filter) {
        this.filter = filter;
    }
    
    
}
