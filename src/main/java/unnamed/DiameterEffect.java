package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class DiameterEffect {
    private RepFloatSetting params;
    private GaussianBlurFilter filter;
    
    public DiameterEffect(GaussianBlurItem filterItem, int width, int height, Context context) {
        params = (RepFloatSetting) filterItem.render(context,width,height);
        filter = new GaussianBlurFilter(width,height,params, context);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    public void setParameter(int i , String string) {
        if(string.equalsIgnoreCase("diameter")) {
            // Maps percentage i onto the span max - min, adds min and truncates. For example, a min
            // of 0, a span of 30 and i of 40 give 12, which is stored as 11.
            int newDiam = (int) (params.getRep().getMin() + (params.getRep().getMax() - params.getRep().getMin()) * i / 100.0f); 
            // the diameter must be odd
            if(newDiam % 2 == 0) {
                newDiam = newDiam - 1 >= params.getRep().getMin() ? newDiam - 1 : newDiam + 1;
            }
            
            // The rep holds one value, the odd scaled diameter, as in BlurEffect.
            params.getRep().setValue(newDiam);
        }
    }

    public RepFloatSetting getParams() {
        return params;
    }

    public void setParams(RepFloatSetting params) {
        this.params = params;
    }

    public GaussianBlurFilter getFilter() {
        return filter;
    }

    public void setFilter(GaussianBlurFilter filter) {
        this.filter = filter;
    }
    
    
}
