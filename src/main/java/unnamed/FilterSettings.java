/*
 * Stores a flat set of properties behind getters and setters: several strings, a sort order and
 * version number, three gradient shader settings, an enabled flag, a list of IntParam items and a
 * key. No setter validates or copies its argument, and no getter computes anything, so each value
 * reads back exactly as last set. It also extends BaseEffect and implements RenderSource.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class FilterSettings extends BaseEffect implements RenderSource {

    /**
     * All String fields start null, and their getters return null until set.
     */
    private String presetName;

    private String group;

    private String summary;

    private String detail;

    private String note;

    private String tag;

    /**
     * Starts at 0, as version does; nothing in this class sorts or compares by it.
     */
    private int sortOrder;

    private String iconName;

    private String title;

    private String subtitle;

    /**
     * Each of the three shader settings is an independent reference with no link to the others; a
     * null is stored as given.
     */
    private LinearGradientShader colorSettings;

    private RadialGradientShader tintSettings;

    private SweepGradientShader shadowSettings;

    /**
     * False until setEnabled(true) is called.
     */
    private boolean enabled;

    private String displayName;

    private int version;

    /**
     * Null until setItems runs, so callers of getItems must handle null.
     */
    private List<IntParam> items;

    private String key;

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public LinearGradientShader getColorSettings() {
        return colorSettings;
    }

    public void setColorSettings(LinearGradientShader colorSettings) {
        this.colorSettings = colorSettings;
    }

    public RadialGradientShader getTintSettings() {
        return tintSettings;
    }

    public void setTintSettings(RadialGradientShader tintSettings) {
        this.tintSettings = tintSettings;
    }

    public SweepGradientShader getShadowSettings() {
        return shadowSettings;
    }

    public void setShadowSettings(SweepGradientShader shadowSettings) {
        this.shadowSettings = shadowSettings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<IntParam> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself, not a copy: later edits to that list show through getItems,
     * and edits made through getItems reach the caller's list.
     */
    public void setItems(List<IntParam> items) {
        this.items = items;
    }

    public String getKey() {
        return key;
    }

    /**
     * The key is stored unchanged; nothing here checks it for uniqueness or null.
     */
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public ImageEffect createRenderer() {
        return null;
    }

    @Override
    public FilterRep render(Context context, int width, int height) {
        return null;
    }
    

}
