/*
 * Turns a single integer intensity into an IndexItem named "Glow", with BaseEffect's shared
 * attributes, and draws it with ImageFilterGlow.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterGlow;

@SuppressWarnings("unused")
public class GlowItem extends BaseEffect implements RenderSource {
    private int intensity;

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterGlow();
    }

    @Override
    public FilterRep render(Context context, int width, int height) {
        // The intensity is passed through as given; there is no clamping or range check here.
        IndexItem g = new IndexItem("Glow", intensity);

        super.applyAttributes(g, context);
        return g;
    }

    public int getIntensity()
    {
        return intensity;
    }

    public void setIntensity(int value)
    {
        intensity = value;
    }
}
