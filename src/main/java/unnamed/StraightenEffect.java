/*
 * Drives a TransformWrapper built from a transformation item's rendered StraightenSetting;
 * setParameter sets the straighten rep from a percentage and setLabel sets the setting's mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class StraightenEffect {
    private StraightenSetting params;
    private TransformWrapper filter;
    
    public StraightenEffect(TransformationItem filterItem, int width, int height, Context context) {
        params = (StraightenSetting) filterItem.render(context,width,height);
        filter = new TransformWrapper(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    public void setParameter(int i , String string) {
        // The key must be straightenAmount, matched ignoring case; amount or any other key is
        // ignored.
        if(string.equalsIgnoreCase("straightenAmount")) {
            params.getRep().setValueFromPercent(i);
        }
    }
    
    public void setLabel(String s) {
        // The string is passed through with no check here, so any text becomes the mode.
        params.setMode(s);
    }

    public StraightenSetting getParams() {
        return params;
    }

    public void setParams(StraightenSetting params) {
        this.params = params;
    }

    public TransformWrapper getFilter() {
        return filter;
    }

    public void setFilter(TransformWrapper filter) {
        this.filter = filter;
    }
    
    
}
