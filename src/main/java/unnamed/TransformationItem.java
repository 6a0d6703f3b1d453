/*
 * Builds a StraightenSetting named "Transformation" from a path and a layer parameter, and draws
 * it with TransformWrapper.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class TransformationItem extends BaseEffect implements RenderSource {
    public String getPath()
    {
        return path;
    }

    public void setPath(String value)
    {
        path = value;
    }

    private String path;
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
        // The path goes in as given, without the cache-directory resolution that ChannelBlendItem
        // applies. layer must be non-null.
        StraightenSetting s = new StraightenSetting("Transformation", path, layer.toModel());

        super.applyAttributes(s, context);
        return s;
    }

    @Override
    public ImageEffect createRenderer() {
        return new TransformWrapper();
    }
}
