/*
 * Groups three IntSeekBarReps (leading, trailing, center) with a float scale, an int level and two
 * strings. The three-rep constructor sets only the reps, leaving scale and level at 0 and title
 * and subtitle null; the name-only constructor leaves every field at its default. getChannels is
 * not overridden here.
 */
package unnamed;

public class CompositeSetting extends FilterRep {

    private IntSeekBarRep trailing;
    private float scale;
    private IntSeekBarRep leading;
    private String title;
    private String subtitle;
    private int level;
    private IntSeekBarRep center;

    public CompositeSetting(String name) {
        super(name);
    }

    /**
     * Arguments go in leading, trailing, center order, unlike the field declaration order; since
     * all three share one type, a swapped call still compiles.
     */
    public CompositeSetting(String name, IntSeekBarRep leading, IntSeekBarRep trailing, IntSeekBarRep center) {
        super(name);
        this.setLeading(leading);
        this.setTrailing(trailing);
        this.setCenter(center);
    }

    public IntSeekBarRep getLeading() {
        return leading;
    }

    public void setLeading(IntSeekBarRep leading) {
        this.leading = leading;
    }

    public IntSeekBarRep getTrailing() {
        return trailing;
    }

    public void setTrailing(IntSeekBarRep trailing) {
        this.trailing = trailing;
    }

    public IntSeekBarRep getCenter() {
        return center;
    }

    public void setCenter(IntSeekBarRep pivot) {
        this.center = pivot;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
