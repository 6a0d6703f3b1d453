/*
 * Attaches one IntSeekBarRep to a named FilterRep, given at construction or later through setRep,
 * otherwise null.
 */
package unnamed;

public class RepSetting extends FilterRep {

    private IntSeekBarRep rep;

    public RepSetting(String name) {
        super(name);
    }

    public RepSetting(String name, IntSeekBarRep rep) {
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
