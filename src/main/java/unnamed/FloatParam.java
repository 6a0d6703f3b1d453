/*
 * Holds a name and three floats and turns them into a FloatSeekBarRep, with the second and third
 * values swapped on the way.
 */
package unnamed;

/**
 * Labelled float configuration that converts to a seek bar model
 */
public class FloatParam {

    private String name;
    private float valueOne;
    private float valueTwo;
    private float valueThree;

    public FloatParam(String name, float valueOne, float valueTwo, float valueThree) {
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

    public float getValueOne() {
        return valueOne;
    }

    public void setValueOne(float valueOne) {
        this.valueOne = valueOne;
    }

    public float getValueTwo() {
        return valueTwo;
    }

    public void setValueTwo(float valueTwo) {
        this.valueTwo = valueTwo;
    }

    public float getValueThree() {
        return valueThree;
    }

    public void setValueThree(float valueThree) {
        this.valueThree = valueThree;
    }

    public FloatSeekBarRep toModel() {
        // For example, FloatParam("x", 0f, 10f, 5f) becomes FloatSeekBarRep("x", 0f, 5f, 10f), so
        // the constructor order must not be confused with the model's order.
        return new FloatSeekBarRep(name, valueOne, valueThree, valueTwo);
    }
}
