/*
 * Like MagicItem, it combines three layer parameters for MagicEffect, and also carries an
 * iteration count and a float threshold. render packs all five into a TripleRepFloatSetting, then
 * BaseEffect adds its shared attributes.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class MagicItemWithSettings extends BaseEffect implements RenderSource {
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

    private int iterations;
    private float threshold;

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public FilterRep render(Context context, int width, int height) {
        // The layers go in the same second, first, third order that MagicItem uses, followed by
        // iterations and then threshold. Each layer calls toModel, so all three must be set before
        // render.
        TripleRepFloatSetting t = new TripleRepFloatSetting("Magic",
                secondLayer.toModel(),
                firstLayer.toModel(),
                thirdLayer.toModel(),
                this.iterations,
                this.threshold);

        super.applyAttributes(t, context);
        return t;
    }

    @Override
    public ImageEffect createRenderer() {
        return new MagicEffect();
    }
}
