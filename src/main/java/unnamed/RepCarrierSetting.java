/*
 * Keeps one IntSeekBarRep on a named FilterRep; the two-argument constructor assigns the field
 * directly, with the same result as calling setRep.
 */
package unnamed;

public class RepCarrierSetting extends FilterRep {

    private IntSeekBarRep rep;

    public RepCarrierSetting(String name) {
        super(name);
    }

    public RepCarrierSetting(String name, IntSeekBarRep rep) {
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
