/*
 * Ties one IntSeekBarRep to a named FilterRep; with the name-only constructor it stays null until
 * setRep is called.
 */
package unnamed;

public class AltRepSetting extends FilterRep {

    private IntSeekBarRep rep;

    public AltRepSetting(String name) {
        super(name);
    }

    public AltRepSetting(String name, IntSeekBarRep rep) {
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
