/*
 * Stores a mode string and an optional IntSeekBarRep for a named FilterRep.
 */
package unnamed;

public class StraightenSetting extends FilterRep {

    private IntSeekBarRep rep;
    private String mode;

    public StraightenSetting(String name) {
        super(name);
    }

    public StraightenSetting(String name, String mode, IntSeekBarRep rep) {
        super(name);
        this.setMode(mode);
        // Keeps rep only for mode "straighten" in any letter case; "rotate" leaves it null, and a
        // null mode throws NullPointerException.
        if (mode.equalsIgnoreCase("straighten")) {
            this.rep = rep;
        }
    }

    public IntSeekBarRep getRep() {
        return rep;
    }

    public void setRep(IntSeekBarRep rep) {
        this.rep = rep;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

}
