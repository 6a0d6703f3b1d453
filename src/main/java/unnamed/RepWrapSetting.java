/*
 * Stores a single IntSeekBarRep for a named FilterRep; the one-argument constructor leaves it
 * null, and getRep returns the stored object itself.
 */
package unnamed;

public class RepWrapSetting extends FilterRep {

    private IntSeekBarRep rep;

    public RepWrapSetting(String name) {
        super(name);
    }

    public RepWrapSetting(String name, IntSeekBarRep rep) {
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
