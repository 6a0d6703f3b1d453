/*
 * Holds two layer parameters, for hue and for saturation, and turns them into a PairRepSetting
 * that SaturationFilter draws.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class HueSaturationItem extends BaseEffect implements RenderSource {
    private IntParam saturationLayer;

    public IntParam getHueLayer() {
        return hueLayer;
    }

    public void setHueLayer(IntParam hueLayer) {
        this.hueLayer = hueLayer;
    }

    private IntParam hueLayer;

    public IntParam getSaturationLayer()
    {
        return saturationLayer; }
    public void setSaturationLayer(IntParam value)
    {
        saturationLayer = value; }

    @Override
    public ImageEffect createRenderer() {
        return new SaturationFilter();
    }

    @Override
    public FilterRep render(Context context, int width, int height) {
        // Saturation goes first and hue second, the reverse of the field order. Both must be
        // non-null, because toModel is called on each.
        PairRepSetting t = new PairRepSetting("HueSaturation", saturationLayer.toModel(), hueLayer.toModel());

        super.applyAttributes(t, context);
        return t;
    }
}
