/*
 * Builds a CLAHE step with the four-argument SizedSetting from a name and two curve strings, and
 * draws it with ImageFilterClahe, the renderer ClaheItem also uses.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterClahe;

@SuppressWarnings("unused")
public class ClaheItemSimple extends BaseEffect implements RenderSource {
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public String getCurveB() {
        return curveB;
    }

    public void setCurveB(String value)
    {
        curveB = value;
    }

    private String curveB;
    public String getCurveC() {
        return curveC;
    }
    public void setCurveC(String value)
    {
        curveC = value;
    }
    private String curveC;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // Passes curveB and curveC in the slots where ClaheItem passes curveA and curveB.
        SizedSetting s = new SizedSetting("Clahe", name, curveB, curveC );

        super.applyAttributes(s, context);
        return s;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterClahe();
    }
}
