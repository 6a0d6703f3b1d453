/*
 * A FilterRep that adds no state of its own and only passes its name to super.
 */
package unnamed;

public class BasicSetting extends FilterRep {

    public BasicSetting(String name) {
        super(name);
    }

}
