/*
 * Builds a frame step as a ResourceItem from a layer, a mask, a name and a texture. It shares
 * ChannelBlendWrapper as its renderer with the channel blend items.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class FrameItem extends BaseEffect implements RenderSource {
    public IntParam getLayer()
    {
        return layer;
    }

    public void setLayer(IntParam value)
    {
        layer = value;
    }

    private IntParam layer;

    public String getName() {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    private String name;
    public String getTexture()
    {
        return texture;
    }
    public void setTexture(String value)
    {
        texture = value;
    }
    private String texture;
    public String getMask()
    {
        return mask;
    }
    public void setMask(String value)
    {
        mask = value;
    }
    private String mask;
    @Override
    public FilterRep render(Context context, int width, int height) {
        // The argument order is layer model, mask, name, texture, which differs from the field
        // order. layer must be non-null.
        ResourceItem a = new ResourceItem("Frame", layer.toModel(), mask, name, texture);
        super.applyAttributes(a, context);
        return a;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ChannelBlendWrapper();
    }
}
