/*
 * Builds an IntArrayNamedSetting named "Map" from a source path and a target path, adds
 * BaseEffect's attributes, and draws it with ImageFilterMap.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterMap;

@SuppressWarnings("unused")
public class MapItem extends BaseEffect implements RenderSource {
    public String getSourcePath()
    {
        return sourcePath;
    }

    public void setSourcePath(String value)
    {
        sourcePath = value;
    }

    private String sourcePath;

    public String getTargetPath()
    {
        return targetPath;
    }

    public void setTargetPath(String value)
    {
        targetPath = value;
    }

    private String targetPath;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // The source path comes before the target path. Neither is checked or resolved against the
        // cache directory here.
        IntArrayNamedSetting i = new IntArrayNamedSetting("Map", sourcePath, targetPath);

        super.applyAttributes(i, context);
        return i;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterMap();
    }
}
