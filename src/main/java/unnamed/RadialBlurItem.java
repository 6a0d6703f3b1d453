/*
 * Describes a radial blur by its center point, angle, sample count, layer and mask layer. render
 * packs these into a Displacement named "RadialBlur", BaseEffect adds its shared attributes, and
 * ImageFilterRadialBlur draws the result.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterRadialBlur;

@SuppressWarnings("unused")
public class RadialBlurItem extends BaseEffect implements RenderSource {
    public float getCenterX()
    {
        return centerX; }

    public void setCenterX(float value)
    {
        centerX = value; }

    private float centerX;

    public float getCenterY()
    {
        return centerY;
    }
    public void setCenterY(float value)
    {
        centerY = value; }
    private float centerY;

    public int getAngle()
    {
        return angle; }
    public void setAngle(int value)
    {
        angle = value; }
    private int angle;

    public int getSamples()
    {
        return samples;
    }

    public void setSamples(int value)
    {
        samples = value;
    }

    private int samples;

    public IntParam getLayer()
    {
        return layer;
    }

    public void setLayer(IntParam value)
    {
        layer = value;
    }

    private IntParam layer;

    public IntParam getMaskLayer()
    {
        return maskLayer;
    }

    public void setMaskLayer(IntParam value)
    {
        maskLayer = value;
    }

    private IntParam maskLayer;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // The argument order is centerX, centerY, layer model, mask model, angle, samples. The
        // floats and ints are passed unchecked, and both layer parameters call toModel, so layer
        // and maskLayer must be set before render.
        Displacement d = new Displacement("RadialBlur", centerX, centerY, layer.toModel(),
                maskLayer.toModel(), angle, samples);
        super.applyAttributes(d, context);
        return d;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterRadialBlur();
    }
}
