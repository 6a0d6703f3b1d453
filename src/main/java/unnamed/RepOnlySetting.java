/*
 * Keeps one IntSeekBarRep on a named FilterRep; it is null after the name-only constructor until
 * setRep is called.
 */
package unnamed;

public class RepOnlySetting extends FilterRep {

    private IntSeekBarRep rep;

    public RepOnlySetting(String name) {
        super(name);
    }

    public RepOnlySetting(String name, IntSeekBarRep rep) {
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
