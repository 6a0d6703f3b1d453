/*
 * Turns a temperature layer parameter into an AltRepSetting with BaseEffect's shared attributes
 * added; TemperatureWrapper draws it. layer must be set before render.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class TemperatureItem extends BaseEffect implements RenderSource {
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
        AltRepSetting a = new AltRepSetting("Tempreature", layer.toModel());

        super.applyAttributes(a, context);
        return a;
    }

    @Override
    public ImageEffect createRenderer() {
        return new TemperatureWrapper();
    }
}
