/*
 * Holds one item's fields as plain bean properties: each setter stores its argument unchanged and
 * each getter returns it, with no validation and no defaults beyond Java's, so the strings start
 * null, the ints 0 and enabled false until set.
 */
package unnamed;

public class AppData {
    private String url;
    private int sortOrder;
    private String label;
    private String id;
    private String imageUrl;
    private String type;
    /**
     * Plain int with no range check, so zero or negative counts pass through unchanged.
     */
    private int count;
    /**
     * Defaults to false, so an item built without setEnabled(true) reports false from isEnabled.
     */
    private boolean enabled;
    private String code;
    private String tag;


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
