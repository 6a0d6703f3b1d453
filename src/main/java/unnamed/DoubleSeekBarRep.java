/*
 * Models a double slider value with a range and a default; setValue clamps into [min, max], while
 * the constructor, setValueUnclamped, setValueFromPercent, reset and setMin/setMax store values
 * without checking them against the range.
 */
package unnamed;

public class DoubleSeekBarRep {

    private static final String TYPE_NAME = "SeekBarDoubleRep";

    private String name;
    private double min;
    private double value;
    private double max;
    private double defaultValue;

    public DoubleSeekBarRep(String name, double min, double value, double max) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + " : " + min + " < " + value + " < " + max;
    }

    /**
     * defaultValue is written only by setDefault, so reset before any setDefault call sets value
     * to 0.0.
     */
    public void reset() {
        this.value = defaultValue;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
        // The max check runs last, so if min exceeds max the result is max: min 10, max 5, input 7
        // becomes 10 and then 5.
        if (this.value < min) {
            this.value = min;
        }
        if (this.value > max) {
            this.value = max;
        }
    }

    public void setValueUnclamped(double value) {
        this.value = value;
    }

    public void setValueFromPercent(double value) {
        // Maps a percentage linearly onto the range with no clamping: min 0, max 1, value 50 gives
        // 0.5, and 150 gives 1.5, beyond max.
        this.value = min + (max - min) * value / 100;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getDefault() {
        return defaultValue;
    }

    public void setDefault(float value) {
        this.defaultValue = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
