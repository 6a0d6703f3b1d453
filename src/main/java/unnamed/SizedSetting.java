/*
 * Holds integer width and height, a float ratio, an index and an enabled flag; the string
 * constructors parse width, ratio and height from text, and nothing checks that ratio matches
 * width and height.
 */
package unnamed;

public class SizedSetting extends FilterRep {

    /**
     * index and enabled are package-private, so same-package code can bypass the setters.
     */
    int index;
    private int width;
    private float ratio;
    private int height;
    boolean enabled;

    public SizedSetting(String name, String width, String ratio, String height, int index, boolean enabled) {
        super(name);
        // Integer.parseInt rejects decimals, so "1920" works but "1920.0" throws
        // NumberFormatException; Float.parseFloat accepts "1.5" or "2".
        this.width = Integer.parseInt(width);
        this.ratio = Float.parseFloat(ratio);
        this.height = Integer.parseInt(height);
        this.index = index;
        this.enabled = enabled;
    }

    /**
     * Leaves index at 0 and enabled at false.
     */
    public SizedSetting(String name, String width, String ratio, String height) {
        super(name);
        this.width = Integer.parseInt(width);
        this.ratio = Float.parseFloat(ratio);
        this.height = Integer.parseInt(height);
    }

    public SizedSetting(String name) {
        super(name);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
