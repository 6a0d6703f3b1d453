/*
 * Holds one store listing's text fields on top of whatever BaseStoreItem carries, through plain
 * getters and setters that store values unchanged, so each field is null until set.
 */
package unnamed;

public class StoreItem extends BaseStoreItem {
    /**
     * The version is kept as a string, so comparing two versions with compareTo is lexical, with
     * "10" sorting before "9".
     */
    private String version;
    private String packageName;
    private String category;
    private String thumbnailUrl;
    private String iconUrl;
    private String name;
    /**
     * The price is text too, so it is shown as given and has to be parsed before any arithmetic.
     */
    private String price;
    private String description;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
