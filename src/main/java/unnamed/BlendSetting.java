/*
 * Holds one IntSeekBarRep source, a PorterDuff blend mode and three ints (alpha, depth, order),
 * all stored as given with no range checks; getChannels exposes the source as the single channel.
 */
package unnamed;

import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

public class BlendSetting extends FilterRep {

    private IntSeekBarRep source;
    private PorterDuff.Mode blendMode;
    private int alpha;
    private int depth;
    private int order;

    public BlendSetting(String name, IntSeekBarRep source, int alpha, int depth, int order, PorterDuff.Mode blendMode) {
        super(name);
        this.source = source;
        this.blendMode = blendMode;
        this.alpha = alpha;
        this.depth = depth;
        this.order = order;
    }

    /**
     * Builds a new one-element list on each call; the list is fresh but the rep inside is the
     * stored object, so changing its value changes this setting, and a null source yields a null
     * entry.
     */
    @Override
    public List<IntSeekBarRep> getChannels() {
        ArrayList<IntSeekBarRep> l = new ArrayList<>();
        l.add(this.source);
        return l;
    }

    public PorterDuff.Mode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(PorterDuff.Mode blendMode) {
        this.blendMode = blendMode;
    }

    public IntSeekBarRep getSource() {
        return source;
    }

    public void setSource(IntSeekBarRep source) {
        this.source = source;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
