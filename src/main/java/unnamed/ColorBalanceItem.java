/*
 * Describes a color balance step with five tonal-range IntParams and a name. render converts each
 * range to its model form and packs them into a MultiRepSetting, which ColorBalanceFilter draws.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class ColorBalanceItem extends BaseEffect implements RenderSource {
    public IntParam getShadows()
    {
        return shadows;
    }

    public void setShadows(IntParam value)
    {
        shadows = value;
    }

    private IntParam shadows;
    public IntParam getMidtones()
    {
        return midtones;
    }
    public void setMidtones(IntParam value)
    {
        midtones = value;
    }
    private IntParam midtones;
    public IntParam getDarks()
    {
        return darks;
    }
    public void setDarks(IntParam value)
    {
        darks = value;
    }
    private IntParam darks;
    public IntParam getLights()
    {
        return lights;
    }
    public void setLights(IntParam value)
    {
        lights = value;
    }
    private IntParam lights;
    public IntParam getHighlights()
    {
        return highlights;
    }
    public void setHighlights(IntParam value)
    {
        highlights = value;
    }
    private IntParam highlights;
    public String getName()
    {
        return name;
    }
    public void setName(String value)
    {
        name = value;
    }
    private String name;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // The order is shadows, midtones, darks, lights, highlights, then name; the receiving
        // constructor depends on it by position. Each range calls toModel, so all five must be
        // non-null, or render throws a NullPointerException before applyAttributes runs.
        MultiRepSetting t = new MultiRepSetting("ColorBalance", shadows.toModel(), midtones.toModel(),
                darks.toModel(), lights.toModel(), highlights.toModel(), name);

        super.applyAttributes(t, context);
        return t;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ColorBalanceFilter();
    }
}
