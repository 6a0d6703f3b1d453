/*
 * Turns an exposure layer parameter into an OptionalRepSetting with BaseEffect's shared attributes
 * added; ExposureFilter draws it. render calls toModel, so layer must be set first.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class ExposureItem extends BaseEffect implements RenderSource {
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
        OptionalRepSetting o = new OptionalRepSetting("Exposure", layer.toModel());
        super.applyAttributes(o, context);
        return o;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ExposureFilter();
    }
}
