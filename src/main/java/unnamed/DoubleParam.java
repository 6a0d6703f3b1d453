/*
 * Holds a name and three doubles and turns them into a DoubleSeekBarRep. toModel passes the second
 * and third values in swapped order.
 */
package unnamed;

/**
 * Labelled double configuration that converts to a seek bar model
 */
public class DoubleParam {

    private String name;
    private double valueOne;
    private double valueTwo;
    private double valueThree;

    public DoubleParam(String name, double valueOne, double valueTwo, double valueThree) {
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

    public double getValueOne() {
        return valueOne;
    }

    public void setValueOne(double valueOne) {
        this.valueOne = valueOne;
    }

    public double getValueTwo() {
        return valueTwo;
    }

    public void setValueTwo(double valueTwo) {
        this.valueTwo = valueTwo;
    }

    public double getValueThree() {
        return valueThree;
    }

    public void setValueThree(double valueThree) {
        this.valueThree = valueThree;
    }

    public DoubleSeekBarRep toModel() {
        // For example, DoubleParam("x", 1.0, 2.0, 3.0) becomes DoubleSeekBarRep("x", 1.0, 3.0,
        // 2.0). Callers must fill the constructor in its own order, not in the order of the model.
        return new DoubleSeekBarRep(name, valueOne, valueThree, valueTwo);
    }
}
