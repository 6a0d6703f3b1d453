/*
 * Holds an int array either parsed from a whitespace-separated string into a fresh 768-slot array
 * or taken as the caller's array by reference; both constructors set sampleRadius and sampleCount
 * to 2.
 */
package unnamed;

import java.util.StringTokenizer;

public class IntArraySetting extends FilterRep {

    private int[] values = new int[768];

    public IntArraySetting(String name, String values) {
        super(name);
        this.parseValues(values);
        this.sampleRadius = 2;
        this.sampleCount = 2;
    }

    public IntArraySetting(String name, int[] array) {
        super(name);
        this.values = array;
        this.sampleRadius = 2;
        this.sampleCount = 2;
    }

    /**
     * Tokens fill slots from 0 in order, unfilled slots stay 0, a non-integer token throws
     * NumberFormatException, and more than 768 tokens throws ArrayIndexOutOfBoundsException.
     */
    private void parseValues(String values) {
        StringTokenizer tokenizer;
        tokenizer = new StringTokenizer(values);
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            this.values[i] = Integer.parseInt(tokenizer.nextToken());
            i++;
        }
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

}
