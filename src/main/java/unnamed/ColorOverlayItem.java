/*
 * Builds a color overlay as a WrapperSetting that holds a nested "ChannelBlend" NamedRepSetting,
 * which carries the blend mode string and the layer. ColorOverlayFilter renders the result.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class ColorOverlayItem extends BaseEffect implements RenderSource {
    private int opacity;

    public String getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(String blendMode) {
        this.blendMode = blendMode;
    }

    private String blendMode;
    private IntParam layer;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // The opacity is stored as the wrapper's index, while the blend mode and layer go into the
        // nested setting attached with setNamedRep. layer must be non-null.
        WrapperSetting t = new WrapperSetting("ColorOverlay");
        t.setIndex(opacity);
        NamedRepSetting n = new NamedRepSetting("ChannelBlend");

        n.setTitle(blendMode);
        n.setRep(layer.toModel());

        t.setNamedRep(n);

        super.applyAttributes(t, context);
        return t;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ColorOverlayFilter();
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int value)
    {
        opacity = value;
    }

    public IntParam getLayer()
    {
        return layer;
    }

    public void setLayer(IntParam value)
    {
        layer = value;
    }
}
