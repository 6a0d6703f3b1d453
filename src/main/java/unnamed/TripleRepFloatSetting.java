/*
 * Holds three IntSeekBarReps with an int level and a float scale; the full constructor sets all
 * five, while the name-only constructor leaves the reps null, level 0 and scale 0.0f.
 */
package unnamed;

public class TripleRepFloatSetting extends FilterRep {

    private IntSeekBarRep second;
    private float scale;
    private IntSeekBarRep first;
    private int level;
    private IntSeekBarRep third;

    public TripleRepFloatSetting(String name) {
        super(name);
    }

    /**
     * level and scale are assigned directly, while the reps go through their setters; since the
     * setters only assign, both routes give the same result.
     */
    public TripleRepFloatSetting(String name, IntSeekBarRep rep1, IntSeekBarRep rep2, IntSeekBarRep rep3, int level, float scale) {
        super(name);
        this.setFirst(rep1);
        this.setSecond(rep2);
        this.setThird(rep3);
        this.level = level;
        this.scale = scale;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}
