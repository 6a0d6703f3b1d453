/*
 * Builds a linear blur ParamItem from a layer, a mask layer, a distance and an amount, and draws
 * it with ImageFilterLinearBlur. render does not call applyAttributes; it copies BaseEffect state
 * onto the item itself.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterLinearBlur;

@SuppressWarnings("unused")
public class LinearBlurItem extends BaseEffect implements RenderSource {
    public int getDistance()
    {
        return distance;
    }

    public void setDistance(int value)
    {
        distance = value;
    }

    private int distance;

    public IntParam getLayer()
    {
        return layer;
    }

    public void setLayer(IntParam value)
    {
        this.layer = value;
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
        // Both layer and maskLayer call toModel, so both must be set. The distance and amount go
        // in last, in that order.
        ParamItem p = new ParamItem("LinearBlur", layer.toModel(), maskLayer.toModel(),
                distance, amount);

        // The mirrored flag becomes reversed and the inverted flag becomes locked.
        p.reversed = isMirrored();
        p.locked = isInverted();
        // Each path is prefixed with the cache directory only when it is non-null. The path is
        // appended as it stands: unlike ChannelBlendItem, no leading slash is removed.
        if(getImagePath() != null) {
            p.setInputPath(FileUtils2.getCacheDirPath(context) + getImagePath());
        }

        if(getOverlayPath() != null) {
            p.setOutputPath(FileUtils2.getCacheDirPath(context) + getOverlayPath());
        }

        return p;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterLinearBlur();
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    private double amount;
}
