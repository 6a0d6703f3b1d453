/*
 * Holds one IntSeekBarRep on a named FilterRep; the name-only constructor leaves it null until
 * setRep, and getRep hands back the stored object itself.
 */
package unnamed;

public class LinkedRepSetting extends FilterRep {

    private IntSeekBarRep rep;

    public LinkedRepSetting(String name) {
        super(name);
    }

    public LinkedRepSetting(String name, IntSeekBarRep rep) {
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
