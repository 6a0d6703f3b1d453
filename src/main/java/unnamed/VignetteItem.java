/*
 * Describes a vignette by a layer, inner and outer radii, the inherited strength and a BlendMode
 * shape. render packs these into a BlendSetting, and VignetteFilter draws it.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class VignetteItem extends BaseEffect implements RenderSource {
    private IntParam layer;

    public IntParam getLayer()
    {
        return layer;
    }

    public void setLayer(IntParam value)
    {
        layer = value;
    }

    public int getInnerRadius()
    {
        return innerRadius;
    }

    public void setInnerRadius(int value)
    {
        innerRadius = value;
    }

    private int innerRadius;
    public int getOuterRadius()
    {
        return outerRadius;
    }

    public void setOuterRadius(int value)
    {
        outerRadius = value;
    }

    private int outerRadius;
    // The strength is BaseEffect's: one "strength" key in the script (gson refuses a class whose
    // fields repeat a name).
    public BlendMode getShape()
    {
        return shape;
    }

    public void setShape(BlendMode value)
    {
        shape = value;
    }

    private BlendMode shape;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // The shape is converted with toPorterDuffMode and layer with toModel, so both must be
        // non-null. The radii go in inner then outer, followed by the strength that getStrength
        // reads from BaseEffect.
        BlendSetting b = new BlendSetting("Vignette", layer.toModel(),
                innerRadius, outerRadius, getStrength(), shape.toPorterDuffMode());

        super.applyAttributes(b, context);
        return b;
    }

    @Override
    public ImageEffect createRenderer() {
        return new VignetteFilter();
    }
}
