/*
 * Holds three IntSeekBarReps and a label, set all at once by the five-argument constructor or one
 * by one after the name-only constructor, which leaves everything null. getLabel7 and setLabel7
 * are the label's accessors.
 */
package unnamed;

public class TripleRepSetting extends FilterRep {

    private IntSeekBarRep third;
    private IntSeekBarRep second;
    private IntSeekBarRep first;

    private String label;

    public TripleRepSetting(String name) {
        super(name);
    }

    /**
     * Reps go in first, second, third order, the reverse of the field declaration order; the label
     * is assigned directly.
     */
    public TripleRepSetting(String name, IntSeekBarRep rep1, IntSeekBarRep rep2, IntSeekBarRep rep3, String label) {
        super(name);
        this.setFirst(rep1);
        this.setSecond(rep2);
        this.setThird(rep3);
        this.label = label;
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

    public IntSeekBarRep getThird() {
        return third;
    }

    public void setThird(IntSeekBarRep third) {
        this.third = third;
    }

    public String getLabel7() {
        return label;
    }

    public void setLabel7(String label) {
        this.label = label;
    }

}
