/*
 * Wraps a high-pass layer parameter in a ReplacementSetting keyed "highPass", adds BaseEffect's
 * shared attributes, and draws it with ImageFilterHighPass.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterHighPass;

@SuppressWarnings("unused")
public class HighPassItem extends BaseEffect implements RenderSource {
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
        ReplacementSetting r = new ReplacementSetting("highPass", layer.toModel());

        super.applyAttributes(r, context);
        return r;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterHighPass();
    }
}
