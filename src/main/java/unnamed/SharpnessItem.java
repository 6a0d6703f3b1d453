/*
 * Wraps a sharpness layer parameter in a RepWrapSetting with BaseEffect's shared attributes added,
 * and draws it with ImageFilterSharpness.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterSharpness;

@SuppressWarnings("unused")
public class SharpnessItem extends BaseEffect implements RenderSource {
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
        RepWrapSetting s = new RepWrapSetting("Sharpness", layer.toModel());

        super.applyAttributes(s, context);
        return s;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterSharpness();
    }
}
