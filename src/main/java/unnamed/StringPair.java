/*
 * Holds one string key and its string value on top of BaseRecord, both null until set and stored
 * unchanged.
 */
package unnamed;

public class StringPair extends BaseRecord {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
