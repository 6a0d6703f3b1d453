package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterChannelMixer;

public class ChannelMixerEffect {
    private TripleRepSetting params;
    private ImageFilterChannelMixer filter;
    
    /**
     * Throws ClassCastException unless render returns a TripleRepSetting.
     */
    public ChannelMixerEffect(ChannelMixerItem filterItem, int width, int height, Context context) {
        params = (TripleRepSetting) filterItem.render(context,width,height);
        filter = new ImageFilterChannelMixer(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        return filter.filterBitmap(bitmap);
    }
    
    /**
     * Keys match in any letter case: red, green and blue set the first, second and third value
     * from percentage i. Any other key with i of -1 is stored as label 7. A colour key with -1
     * takes it as -1 percent instead.
     */
    public void setParameter(int i , String string) {
        if(string.equalsIgnoreCase("red")) {
            params.getFirst().setValueFromPercent(i);
        } else if(string.equalsIgnoreCase("green")) {
            params.getSecond().setValueFromPercent(i);
        } else if(string.equalsIgnoreCase("blue")) {
            params.getThird().setValueFromPercent(i);
        } else if (i == -1) {
            params.setLabel7(string);
        }
    }

    public TripleRepSetting getParams() {
        return params;
    }

    public void setParams(TripleRepSetting params) {
        this.params = params;
    }

    public ImageFilterChannelMixer getFilter() {
        return filter;
    }

    public void setFilter(ImageFilterChannelMixer filter) {
        this.filter = filter;
    }
    
    
}
