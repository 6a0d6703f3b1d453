/*
 * Holds a name and three ints that simple-xml can read from XML, and turns them into an
 * IntSeekBarRep with the second and third values swapped.
 */
package unnamed;

import org.simpleframework.xml.Element;

/**
 * Labelled integer configuration that converts to a seek bar model
 */
public class IntParam {


    /**
     * Element names run d, c, b, a for name, valueOne, valueTwo and valueThree. Since no element
     * is required, a missing one leaves its field at null or 0.
     */
    @Element(name = "d", required = false)
    private String name;
    @Element(name = "c", required = false)
    private int valueOne;
    @Element(name = "b", required = false)
    private int valueTwo;
    @Element(name = "a", required = false)
    private int valueThree;

    /** For simple-xml, which builds the object first and then fills in its elements. */
    public IntParam() {
    }

    public IntParam(String name, int valueOne, int valueTwo, int valueThree) {
        this.name = name;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValueThree() {
        return valueThree;
    }

    public void setValueThree(int valueThree) {
        this.valueThree = valueThree;
    }

    public int getValueOne() {
        return valueOne;
    }

    public void setValueOne(int valueOne) {
        this.valueOne = valueOne;
    }

    public int getValueTwo() {
        return valueTwo;
    }

    public void setValueTwo(int valueTwo) {
        this.valueTwo = valueTwo;
    }

    public IntSeekBarRep toModel() {
        // For example, IntParam("x", 0, 100, 50) gives IntSeekBarRep("x", 0, 50, 100).
        return new IntSeekBarRep(name, valueOne, valueThree, valueTwo);
    }
}
