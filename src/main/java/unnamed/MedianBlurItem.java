/*
 * Wraps a median blur layer parameter in a RepHolderSetting with BaseEffect's shared attributes
 * added. render calls toModel on layer, so it must be set first.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class MedianBlurItem extends BaseEffect implements RenderSource {
    public IntParam getLayer()
    {
        return layer; }
    public void setLayer(IntParam value)
    {
        layer = value; }
    private IntParam layer;
    @Override
    public FilterRep render(Context context, int width, int height) {
        RepHolderSetting r = new RepHolderSetting("MedianBlur",layer.toModel());

        super.applyAttributes(r, context);
        return r;
    }

    @Override
    public ImageEffect createRenderer() {
        return null;
    }
}
