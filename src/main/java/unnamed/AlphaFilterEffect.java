/*
 * Builds a channel-blend filter from an item's rendered setting and runs bitmaps through it. The
 * constructor renders and casts the setting, then hands that same object to the wrapper, and
 * setParameter later edits its rep.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class AlphaFilterEffect {
    private NamedRepSetting params;
    private ChannelBlendWrapper filter;
    
    public AlphaFilterEffect(ChannelBlendItem filterItem, int width, int height, Context context) {
        // The cast throws ClassCastException if the item renders any other setting type.
        params = (NamedRepSetting) filterItem.render(context,width,height);
        filter = new ChannelBlendWrapper(width,height,params, context);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    public void setParameter(int i , String string) {
        if(string.equalsIgnoreCase("alpha")) {
            params.getRep().setValueFromPercent(i);
        }
    }

    public NamedRepSetting getParams() {
        return params;
    }

    public void setParams(NamedRepSetting params) {
        this.params = params;
    }

    public ChannelBlendWrapper getFilter() {
        return filter;
    }

    public void setFilter(ChannelBlendWrapper filter) {
        this.filter = filter;
    }
    
    
}
