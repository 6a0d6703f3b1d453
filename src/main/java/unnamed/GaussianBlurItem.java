/*
 * Produces a "gaussianBlur" RepFloatSetting from the layer parameter, with BaseEffect's shared
 * attributes added, and supplies GaussianBlurFilter to draw it.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class GaussianBlurItem extends BaseEffect implements RenderSource {
    public IntParam getLayer()
    {
        return layer;
    }

    public void setLayer(IntParam value)
    {
        layer = value;
    }

    private IntParam layer;

    public float getRadius() {
        return radius;
    }

    public void setRadius(float value)
    {
        radius = value;
    }

    private float radius;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // Only the layer, converted with toModel, goes into the setting, so layer must be set
        // before render.
        RepFloatSetting f = new RepFloatSetting("gaussianBlur", layer.toModel());

        super.applyAttributes(f, context);
        return f;
    }

    @Override
    public ImageEffect createRenderer() {
        return new GaussianBlurFilter();
    }
}
