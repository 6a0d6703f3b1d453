/*
 * Pairs one IntSeekBarRep, exposed as the only channel, with a title, a label and a public enabled
 * flag; getOverlayPath and setOverlayPath read and write the label field. The name-only
 * constructor leaves all of them null or false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NamedRepSetting extends FilterRep {

    private String title;
    private String label;
    private IntSeekBarRep rep;
    public boolean enabled;

    public NamedRepSetting(String name, String title, String label, IntSeekBarRep rep, boolean enabled) {
        super(name);
        this.title = title;
        this.label = label;
        this.rep = rep;
        this.enabled = enabled;
    }

    public NamedRepSetting(String name) {
        super(name);
    }

    /**
     * Builds a fresh one-element list per call; a null rep is returned as a null entry.
     */
    @Override
    public List<IntSeekBarRep> getChannels() {
        ArrayList<IntSeekBarRep> l = new ArrayList<>();
        l.add(this.rep);
        return l;
    }

    public String getOverlayPath() {
        return label;
    }

    public void setOverlayPath(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public IntSeekBarRep getRep() {
        return rep;
    }

    public void setRep(IntSeekBarRep rep) {
        this.rep = rep;
    }

}
