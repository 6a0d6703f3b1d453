/*
 * Models an integer slider value within [min, max] with a default; setValue is the only path that
 * clamps, while the constructor, setValueUnclamped, setValueFromPercent, reset and setMin/setMax
 * store values unchecked.
 */
package unnamed;

public class IntSeekBarRep {

    private static final String TYPE_NAME = "SeekBarRep";

    private String name;
    private int min;
    private int value;
    private int max;
    private int defaultValue;

    public IntSeekBarRep(String name, int min, int value, int max) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    @Override
    public String toString() {
        return this.name + " : " + this.min + " < " + this.value + " < " + this.max;
    }

    /**
     * Sets value to defaultValue, which stays 0 until setDefault is called.
     */
    public void reset() {
        this.value = this.defaultValue;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        // When min is greater than max, the later max check wins: min 8, max 3, input 5 gives 8
        // and then 3.
        if (this.value < this.min) {
            this.value = this.min;
        }
        if (this.value > this.max) {
            this.value = this.max;
        }
    }

    public void setValueUnclamped(int value) {
        this.value = value;
    }

    public void setValueFromPercent(int value) {
        // Computes in float and truncates toward zero: min 0, max 10, value 33 gives 3.3, stored
        // as 3; min -10, max 10, value 33 gives -3.4, stored as -3.
        this.value = (int) (min + (float) (max - min) * value / 100);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getDefault() {
        return defaultValue;
    }

    public void setDefault(int value) {
        this.defaultValue = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
