/*
 * Builds a six-argument SizedSetting for a CLAHE step from a name, two curve strings and a tile
 * size, and pairs it with ImageFilterClahe for drawing.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterClahe;

@SuppressWarnings("unused")
public class ClaheItem extends BaseEffect implements RenderSource {
    /**
     * Package-private and without an accessor here, so it keeps whatever value it has when render
     * passes it on.
     */
    int tileSize;
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public String getCurveA() {
        return curveA;
    }

    public void setCurveA(String value)
    {
        curveA = value;
    }

    private String curveA;
    public String getCurveB() {
        return curveB;
    }
    public void setCurveB(String value)
    {
        curveB = value;
    }
    private String curveB;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // Unlike ClaheItemSimple, this uses the six-argument form, passing tileSize and the flag
        // true.
        SizedSetting t = new SizedSetting("Clahe", name, curveA, curveB, tileSize, true);

        super.applyAttributes(t, context);
        return t;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterClahe();
    }
}
