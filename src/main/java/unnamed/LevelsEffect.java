/*
 * Wraps a ColorBalanceFilter built from a colour-balance item's rendered MultiRepSetting.
 * setParameter routes a percentage to one of five reps by key, and setLabel writes label 8 of the
 * same setting.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class LevelsEffect {
    private MultiRepSetting params;
    private ColorBalanceFilter filter;
    
    public LevelsEffect(ColorBalanceItem filterItem, int width, int height, Context context) {
        params = (MultiRepSetting) filterItem.render(context,width,height);
        filter = new ColorBalanceFilter(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    /**
     * Keys match ignoring case: highlight, midtone and shadow set the first three reps, and
     * outputMin and outputMax set the fourth and fifth. Any other key does nothing, and a null key
     * throws.
     */
    public void setParameter(int i , String string) {
        if(string.equalsIgnoreCase("highlight")) {
            params.getFirst().setValueFromPercent(i);
        } else if(string.equalsIgnoreCase("midtone")) {
            params.getSecond().setValueFromPercent(i);
        } else if(string.equalsIgnoreCase("shadow")) {
            params.getThird().setValueFromPercent(i);
        } else if(string.equalsIgnoreCase("outputMin")) {
            params.getFourth().setValueFromPercent(i);
        } else if(string.equalsIgnoreCase("outputMax")) {
            params.getFifth().setValueFromPercent(i);
        } 
        
    }
    
    public void setLabel(String s) {
        params.setLabel8(s);
    }

    public MultiRepSetting getParams() {
        return params;
    }

    /**
     * Only this field changes; the filter is not rebuilt.
     */
    public void setParams(MultiRepSetting params) {
        this.params = params;
    }

    public ColorBalanceFilter getFilter() {
        return filter;
    }

    public void setFilter(ColorBalanceFilter filter) {
        this.filter = filter;
    }
    
    
}
