/*
 * Holds two IntSeekBarReps, set by the three-argument constructor or by setters, and exposes them
 * as channels with first at index 0 and second at index 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PairRepSetting extends FilterRep {

    private IntSeekBarRep second;
    private IntSeekBarRep first;

    public PairRepSetting(String name) {
        super(name);
    }

    public PairRepSetting(String name, IntSeekBarRep rep1, IntSeekBarRep rep2) {
        super(name);
        this.setFirst(rep1);
        this.setSecond(rep2);
    }

    /**
     * A new list per call holding the stored objects, so edits to a returned rep change this
     * setting, while adding to the list does not.
     */
    @Override
    public List<IntSeekBarRep> getChannels() {
        ArrayList<IntSeekBarRep> l = new ArrayList<>();
        l.add(this.first);
        l.add(this.second);
        return l;
    }

    public IntSeekBarRep getFirst() {
        return first;
    }

    public void setFirst(IntSeekBarRep first) {
        this.first = first;
    }

    public IntSeekBarRep getSecond() {
        return second;
    }

    public void setSecond(IntSeekBarRep second) {
        this.second = second;
    }

}
