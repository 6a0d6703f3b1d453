/*
 * Attaches a text string to a named FilterRep, given at construction or later through setText; the
 * name-only constructor leaves it null.
 */
package unnamed;

public class TextSetting extends FilterRep {

    private String text;

    public TextSetting(String name, String text) {
        super(name);
        this.setText(text);
    }

    public TextSetting(String name) {
        super(name);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
