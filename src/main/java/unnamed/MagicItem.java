/*
 * Combines three layer parameters into a CompositeSetting named "Magic" and draws it with
 * MagicEffect. MagicItemWithSettings builds the same layers with an iteration count and a
 * threshold added.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class MagicItem extends BaseEffect implements RenderSource {
    public IntParam getThirdLayer()
    {
        return thirdLayer;
    }

    public void setThirdLayer(IntParam value)
    {
        thirdLayer = value;
    }

    private IntParam thirdLayer;
    public IntParam getFirstLayer()
    {
        return firstLayer;
    }

    public void setFirstLayer(IntParam value)
    {
        firstLayer = value;
    }

    private IntParam firstLayer;

    public IntParam getSecondLayer()
    {
        return secondLayer;
    }

    public void setSecondLayer(IntParam value)
    {
        secondLayer = value;
    }

    private IntParam secondLayer;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // The order is second, first, third, not the numeric order of the names. Each layer calls
        // toModel, so all three must be non-null.
        CompositeSetting c = new CompositeSetting("Magic", secondLayer.toModel(), firstLayer.toModel(), thirdLayer.toModel());

        super.applyAttributes(c, context);
        return c;
    }

    @Override
    public ImageEffect createRenderer() {
        return new MagicEffect();
    }
}
