package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurEffect {
    private RepHolderSetting params;
    private MedianBlurWrapper filter;
    
    public BlurEffect(MedianBlurItem filterItem, int width, int height, Context context) {
        params = (RepHolderSetting) filterItem.render(context,width,height);
        filter = new MedianBlurWrapper(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    public void setParameter(int i , String string) {
        if(string.equalsIgnoreCase("diameter")) {
            // Maps percentage i onto the range min to max and truncates. For example, a min of 0,
            // a span of 30 and i of 40 give 12, which is stored as 11.
            int newDiam = (int) (params.getRep().getMin() + (params.getRep().getMax() - params.getRep().getMin()) * i / 100.0f); 
            // the diameter must be odd
            if(newDiam % 2 == 0) {
                if(newDiam > params.getRep().getMin()) {
                    newDiam--;
                } else {
                    newDiam++;
                }
            }
            
            // The rep holds one value, the odd diameter medianBlur needs.
            params.getRep().setValue(newDiam);
        }
    }

    public RepHolderSetting getParams() {
        return params;
    }

    public void setParams(RepHolderSetting params) {
        this.params = params;
    }

    public MedianBlurWrapper getFilter() {
        return filter;
    }

    public void setFilter(MedianBlurWrapper filter) {
        this.filter = filter;
    }
    
    
}
