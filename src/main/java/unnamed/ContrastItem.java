/*
 * Wraps a contrast layer parameter in a RepOnlySetting with BaseEffect's shared attributes added,
 * and draws it with ContrastFilter; the layer must be set before render.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class ContrastItem extends BaseEffect implements RenderSource {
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
        RepOnlySetting r = new RepOnlySetting("Contrast", layer.toModel());

        super.applyAttributes(r, context);
        return r;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ContrastFilter();
    }
}
