/*
 * Turns a lookup-table file path into a TextSetting named "Lut", with BaseEffect's attributes
 * added, and draws it with ImageFilterLut. The path is passed on unchanged.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterLut;

@SuppressWarnings("unused")
public class LutItem extends BaseEffect implements RenderSource {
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
        TextSetting t = new TextSetting("Lut", path);

        super.applyAttributes(t, context);
        return t;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterLut();
    }
}
