/*
 * Builds a DualRepSetting for percentage level adjustment from a high and a low level parameter,
 * and draws it with ImageFilterPercentageLevelAdjust.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterPercentageLevelAdjust;

@SuppressWarnings("unused")
public class PercentageLevelItem extends BaseEffect implements RenderSource {
    @Override
    public FilterRep render(Context context, int width, int height) {
        DualRepSetting d = new DualRepSetting("Percentage Level Adjust");
        // The low level goes in the second slot and the high level in the first. Both must be
        // non-null, because toModel is called on each.
        d.setSecond(lowLevel.toModel());
        d.setFirst(highLevel.toModel());

        super.applyAttributes(d, context);
        return d;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterPercentageLevelAdjust();
    }

    public IntParam getHighLevel()
    {
        return highLevel; }

    public void setHighLevel(IntParam value)
    {
        highLevel = value; }

    private IntParam highLevel;

    public IntParam getLowLevel(){
        return lowLevel;}
    public void setLowLevel(IntParam value)
    {
        lowLevel = value; }
    private IntParam lowLevel;
}
