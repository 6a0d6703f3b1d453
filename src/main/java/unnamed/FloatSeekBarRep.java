/*
 * Models a float slider value with a range and a default; only setValue clamps into [min, max],
 * while the constructor, setValueUnclamped, setValueFromPercent, reset and setMin/setMax store
 * values without checking the range.
 */
package unnamed;

public class FloatSeekBarRep {

    private static final String TYPE_NAME = "SeekBarFloatRep";

    private String name;
    private float min;
    private float value;
    private float max;
    private float defaultValue;

    public FloatSeekBarRep(String name, float min, float value, float max) {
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
     * Returns to defaultValue, which is 0f unless setDefault was called first.
     */
    public void reset() {
        this.value = this.defaultValue;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
        // Clamping order matters when min is above max: with min 2, max 1 and input 1.5, the value
        // goes to 2 and then to 1.
        if (this.value < this.min) {
            this.value = this.min;
        }
        if (this.value > this.max) {
            this.value = this.max;
        }
    }

    public void setValueUnclamped(float value) {
        this.value = value;
    }

    public void setValueFromPercent(float value) {
        // Linear mapping in float math with no clamping: min -1, max 1, value 25 gives -1 + 2 * 25
        // / 100 = -0.5.
        this.value = min + (max - min) * value / 100;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getDefault() {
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
