/*
 * Holds one IntSeekBarRep passed to the only constructor and replaceable later through setRep.
 */
package unnamed;

public class RepHolderSetting extends FilterRep {

    private IntSeekBarRep rep;

    public RepHolderSetting(String name, IntSeekBarRep rep) {
        super(name);
        this.setRep(rep);
    }

    public IntSeekBarRep getRep() {
        return rep;
    }

    public void setRep(IntSeekBarRep rep) {
        this.rep = rep;
    }

}
