/*
 * Carries one IntSeekBarRep on a named FilterRep; with the name-only constructor getRep returns
 * null until setRep supplies one.
 */
package unnamed;

public class OptionalRepSetting extends FilterRep {

    private IntSeekBarRep rep;

    public OptionalRepSetting(String name) {
        super(name);
    }

    public OptionalRepSetting(String name, IntSeekBarRep rep) {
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
