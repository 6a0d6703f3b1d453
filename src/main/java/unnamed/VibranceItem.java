/*
 * Wraps a vibrance layer parameter in a RepCarrierSetting with BaseEffect's shared attributes
 * added, and draws it with ImageFilterVibrance.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterVibrance;

@SuppressWarnings("unused")
public class VibranceItem extends BaseEffect implements RenderSource {

    public IntParam getLayer()
    {
        return layer;
    }

    public void setLayer(IntParam value)
    {
        layer = value;
    }

    private IntParam layer;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // toModel is called on layer, so it must be set before render.
        RepCarrierSetting r = new RepCarrierSetting("Vibrance", layer.toModel());

        super.applyAttributes(r, context);
        return r;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterVibrance();
    }
}
