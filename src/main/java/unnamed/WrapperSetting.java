/*
 * Wraps a NamedRepSetting plus an int index and forwards channel lookups to it.
 */
package unnamed;

import java.util.List;

public class WrapperSetting extends FilterRep {

    private int index;
    private NamedRepSetting namedRep;

    public WrapperSetting(String name) {
        super(name);
    }

    /**
     * The constructor leaves namedRep null, so calling this before setNamedRep throws
     * NullPointerException.
     */
    @Override
    public List<IntSeekBarRep> getChannels() {
        return namedRep.getChannels();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public NamedRepSetting getNamedRep() {
        return namedRep;
    }

    public void setNamedRep(NamedRepSetting namedRep) {
        this.namedRep = namedRep;
    }

}
