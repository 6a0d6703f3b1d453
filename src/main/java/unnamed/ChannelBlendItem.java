/*
 * Turns a channel blend step's settings into a NamedRepSetting for rendering, and supplies
 * ChannelBlendWrapper as the renderer that draws it. Before BaseEffect adds its shared attributes,
 * render converts the layer to its model form and moves a path that starts with a slash into the
 * cache directory.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class ChannelBlendItem extends BaseEffect implements RenderSource {
    public IntParam getLayer()
    {
        return layer;
    }

    private IntParam layer;
    private boolean enabled;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private String path;

    public String getName()
    {
        return name; }
    public void setName(String value)
    {
        name = value; }
    private String name;

    @Override
    public FilterRep render(Context context, int width, int height) {
        NamedRepSetting t = new NamedRepSetting("ChannelBlend", name, path, layer.toModel(), enabled);
        // A leading "/" marks the path as relative to the cache directory: "/a.png" becomes the
        // cache path plus "a.png". path must be non-null here.
        if(path.startsWith("/"))
        {
            t.setOverlayPath(FileUtils2.getCacheDirPath(context) + path.substring(1));
        }

        super.applyAttributes(t, context);
        return t;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ChannelBlendWrapper();
    }

    public void setLayer(IntParam value)
    {
        layer = value;
    }
}
