/*
 * Applies an ImageFilterClahe, built from a rendered SizedSetting, repeatedly to one bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterClahe;

public class ClaheEffect {
    private SizedSetting params;
    private ImageFilterClahe filter;
    
    public ClaheEffect(ClaheItemSimple filterItem, int width, int height, Context context) {
        params = (SizedSetting) filterItem.render(context,width,height);
        filter = new ImageFilterClahe(width,height,params);
    }
     
    public Bitmap apply(Bitmap bitmap) {
        // The setting's height counts passes (3 runs three, 0 none); each pass's result is dropped
        // and the input bitmap is returned.
        for(int i = 0; i < params.getHeight(); i++) {
            filter.filterBitmap(bitmap);
        }
        return bitmap;
    }

    public ImageFilterClahe getFilter() {
        return filter;
    }
}
