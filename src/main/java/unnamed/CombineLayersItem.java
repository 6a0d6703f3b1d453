/*
 * Holds a name, an integer blend mode and a layer, and turns them into a ValueSetting for
 * ImageFilterCombineLayers. Unlike ColorOverlayItem, which keeps its blend mode as a string, this
 * class stores it as an int.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterCombineLayers;

@SuppressWarnings("unused")
public class CombineLayersItem extends BaseEffect implements RenderSource {
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public int getBlendMode()
    {
        return blendMode;
    }

    public void setBlendMode(int value)
    {
        blendMode = value;
    }

    private int blendMode;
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
        // The blend mode goes in as a plain int. Only the layer is converted, so it must be set
        // before render.
        ValueSetting v = new ValueSetting("CombineLayers", this.name, this.blendMode, layer.toModel());
        super.applyAttributes(v, context);
        return v;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterCombineLayers();
    }
}
