/*
 * Carries a 768-slot int array parsed from a whitespace-separated string, plus a label that
 * getName and setName read and write in place of the name passed to super; both constructors set
 * sampleRadius to 2 and sampleCount to 1.
 */
package unnamed;

import java.util.StringTokenizer;

public class IntArrayNamedSetting extends FilterRep {

    private int[] values = new int[768];
    private String label;

    public IntArrayNamedSetting(String name) {
        super(name);
        this.sampleRadius = 2;
        this.sampleCount = 1;
    }

    public IntArrayNamedSetting(String filterName, String label, String values) {
        super(filterName);
        this.parseValues(values);
        this.label = label;
        this.sampleRadius = 2;
        this.sampleCount = 1;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public String getName() {
        return label;
    }

    public void setName(String label) {
        this.label = label;
    }

    /**
     * Fills from index 0: "5 9 12" sets slots 0 to 2 and the rest stay 0; more than 768 tokens
     * throws ArrayIndexOutOfBoundsException.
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

}
