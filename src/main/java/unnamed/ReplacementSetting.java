/*
 * Holds one IntSeekBarRep required by the only constructor and replaceable through setRep.
 */
package unnamed;

public class ReplacementSetting extends FilterRep {

    private IntSeekBarRep rep;

    public ReplacementSetting(String name, IntSeekBarRep rep) {
        super(name);
        this.rep = rep;
    }

    public IntSeekBarRep getRep() {
        return rep;
    }

    public void setRep(IntSeekBarRep rep) {
        this.rep = rep;
    }

}
