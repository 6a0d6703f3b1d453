/*
 * Holds two IntSeekBarReps exposed as channels in first, second order; the only constructor leaves
 * both null until setFirst and setSecond are called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DualRepSetting extends FilterRep {

    private IntSeekBarRep second;
    private IntSeekBarRep first;

    public DualRepSetting(String name) {
        super(name);
    }

    /**
     * A new list each call; unset slots appear as null entries rather than being skipped.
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
