/*
 * Pairs an IntSeekBarRep with its own int value and a label reached through getImagePath and
 * setImagePath.
 */
package unnamed;

public class ValueSetting extends FilterRep {

    private IntSeekBarRep rep;
    private int value;
    private String label;

    public ValueSetting(String name) {
        super(name);
    }

    public ValueSetting(String name, String label, int value, IntSeekBarRep rep) {
        super(name);
        this.setImagePath(label);
        this.setValue(value);
        this.setRep(rep);
    }

    public IntSeekBarRep getRep() {
        return rep;
    }

    public void setRep(IntSeekBarRep rep) {
        this.rep = rep;
    }

    public int getValue() {
        return value;
    }

    /**
     * Sets only this field; the rep's value is separate and unchanged, so the two can differ.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getImagePath() {
        return label;
    }

    public void setImagePath(String label) {
        this.label = label;
    }

}
