/*
 * Bundles six IntSeekBarReps with three strings, two ints and a float, all fixed in one
 * constructor with no checks. getChannels exposes the six reps in its own order, which differs
 * from both field and constructor order, so code that indexes channels by position must follow
 * getChannels rather than the constructor. label, hint and caption are package-private, so code in
 * the same package can change them without the setters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LayeredSetting extends FilterRep {

    private IntSeekBarRep base;

    private IntSeekBarRep overlay;
    private IntSeekBarRep highlight;
    private IntSeekBarRep shadow;
    private IntSeekBarRep glow;
    private IntSeekBarRep outline;

    String label;
    String hint;
    String caption;
    /**
     * count, limit and ratio are independent here; nothing compares count to limit or derives one
     * value from another.
     */
    private int count;
    private int limit;
    private float ratio;

    /**
     * Rep arguments run base, overlay, highlight, shadow, glow, outline; the trailing count, limit
     * and ratio are stored unchanged.
     */
    public LayeredSetting(String name, IntSeekBarRep base, IntSeekBarRep overlay, IntSeekBarRep highlight, IntSeekBarRep shadow, IntSeekBarRep glow, IntSeekBarRep outline, String label, String hint, String caption, int count, int limit, float ratio) {
        super(name);
        this.base = base;
        this.overlay = overlay;
        this.highlight = highlight;
        this.shadow = shadow;
        this.glow = glow;
        this.outline = outline;
        this.label = label;
        this.hint = hint;
        this.caption = caption;
        this.count = count;
        this.limit = limit;
        this.ratio = ratio;
    }

    /**
     * Returns a new list ordered outline, base, shadow, highlight, glow, overlay, so indexes 0 to
     * 5 map to those fields, and a null field gives a null entry.
     */
    @Override
    public List<IntSeekBarRep> getChannels() {
        ArrayList<IntSeekBarRep> l = new ArrayList<>();
        l.add(this.outline);
        l.add(this.base);
        l.add(this.shadow);
        l.add(this.highlight);
        l.add(this.glow);
        l.add(this.overlay);
        return l;
    }

    public IntSeekBarRep getBase() {
        return base;
    }

    public void setBase(IntSeekBarRep base) {
        this.base = base;
    }

    public IntSeekBarRep getOverlay() {
        return overlay;
    }

    public void setOverlay(IntSeekBarRep overlay) {
        this.overlay = overlay;
    }

    public IntSeekBarRep getHighlight() {
        return highlight;
    }

    public void setHighlight(IntSeekBarRep highlight) {
        this.highlight = highlight;
    }

    public IntSeekBarRep getShadow() {
        return shadow;
    }

    public void setShadow(IntSeekBarRep shadow) {
        this.shadow = shadow;
    }

    public IntSeekBarRep getGlow() {
        return glow;
    }

    public void setGlow(IntSeekBarRep glow) {
        this.glow = glow;
    }

    public IntSeekBarRep getOutline() {
        return outline;
    }

    public void setOutline(IntSeekBarRep outline) {
        this.outline = outline;
    }

    /**
     * getLabel5 and setLabel5 are the accessors for the label field.
     */
    public String getLabel5() {
        return label;
    }

    public void setLabel5(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

}
