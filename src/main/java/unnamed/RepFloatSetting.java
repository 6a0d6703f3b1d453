/*
 * Pairs one IntSeekBarRep with a float scale; neither constructor sets scale, so it reads 0.0f
 * until setScale is called, and the name-only constructor also leaves rep null.
 */
package unnamed;

public class RepFloatSetting extends FilterRep {

    private IntSeekBarRep rep;
    private float scale;

    public RepFloatSetting(String name, IntSeekBarRep rep) {
        super(name);
        this.setRep(rep);
    }

    public RepFloatSetting(String name) {
        super(name);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public IntSeekBarRep getRep() {
        return rep;
    }

    public void setRep(IntSeekBarRep rep) {
        this.rep = rep;
    }

}
