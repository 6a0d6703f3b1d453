/*
 * Holds five IntSeekBarReps and a label, set all at once by the seven-argument constructor or one
 * by one through setters after the name-only constructor, which leaves them null. getLabel8 and
 * setLabel8 access the label.
 */
package unnamed;

public class MultiRepSetting extends FilterRep {

    private String label;
    private IntSeekBarRep first;
    private IntSeekBarRep second;
    private IntSeekBarRep third;
    private IntSeekBarRep fourth;
    private IntSeekBarRep fifth;

    public MultiRepSetting(String name) {
        super(name);
    }

    /**
     * The fifth argument, rep5, is stored in fifth and the sixth, rep4, in fourth, so callers pass
     * the fifth rep before the fourth.
     */
    public MultiRepSetting(String name, IntSeekBarRep rep1, IntSeekBarRep rep2, IntSeekBarRep rep3, IntSeekBarRep rep5, IntSeekBarRep rep4, String label) {
        super(name);
        this.setFirst(rep1);
        this.setSecond(rep2);
        this.setThird(rep3);
        // Assigned directly rather than through setFourth; the setters only assign, so the effect
        // is the same.
        this.fourth = rep4;
        this.fifth = rep5;
        this.setLabel8(label);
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

    public IntSeekBarRep getFifth() {
        return fifth;
    }

    public void setFifth(IntSeekBarRep fifth) {
        this.fifth = fifth;
    }

    public IntSeekBarRep getFourth() {
        return fourth;
    }

    public void setFourth(IntSeekBarRep fourth) {
        this.fourth = fourth;
    }

    public String getLabel8() {
        return label;
    }

    public void setLabel8(String label) {
        this.label = label;
    }

}
