/*
 * A serializable preset record that holds descriptive strings and a DeviceInfo. Lombok generates
 * the accessors for every field except settings, whose accessors are written by hand.
 */
package unnamed;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FilterPreset extends BaseStoreItem implements Serializable {

    /**
     * Fixed so that serialized presets still read back after the class changes.
     */
    private static final long serialVersionUID = -3387175843988329750L;
    private String name;
    private String author;
    private String title;
    private String description;
    private String version;

    public DeviceInfo getSettings() {
        return settings;
    }

    public void setSettings(DeviceInfo settings) {
        this.settings = settings;
    }

    private DeviceInfo settings;


}
