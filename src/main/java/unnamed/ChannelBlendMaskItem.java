/*
 * Turns a masked channel blend's layer, path, name and mask path into an AssetItem, and uses the
 * same ChannelBlendWrapper renderer as ChannelBlendItem. render needs layer to be set, since it
 * calls toModel on it.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class ChannelBlendMaskItem extends BaseEffect implements RenderSource {
    private IntParam layer;

    public IntParam getLayer()
    {
        return layer;
    }

    public void setLayer(IntParam value)
    {
        layer = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    private String name;

    public String getMaskPath()
    {
        return maskPath;
    }

    public void setMaskPath(String value)
    {
        maskPath = value;
    }

    private String maskPath;

    public String getPath()
    {
        return path;
    }

    public void setPath(String value)
    {
        path = value;
    }

    private String path;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // The constructor takes the path before the name and the mask path last; this order
        // differs from the field order, so keep it when editing.
        AssetItem a = new AssetItem("ChannelBlend", layer.toModel(), path, name, maskPath);
        super.applyAttributes(a, context);
        return a;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ChannelBlendWrapper();
    }
}
