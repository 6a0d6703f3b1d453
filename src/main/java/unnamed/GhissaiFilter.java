/*
 * Builds a "Ghissai" ResourceRef from the mask seek bar representation, two paths resolved against
 * the resources directory, a name and the enabled flag, finishes it with applyAttributes, and
 * pairs it with a MaskFilter2 renderer.
 */
package unnamed;

import android.content.Context;

public class GhissaiFilter extends BaseEffect implements RenderSource {

    private IntSeekBarRep mask;
    private String primaryPath;
    private String secondaryPath;
    private boolean enabled;
    private String name;

	@Override
	public FilterRep render(Context context, int width, int height) {
        // Both paths are appended without a null check, so an unset primaryPath or secondaryPath
        // becomes the directory followed by "null".
        ResourceRef setting = new ResourceRef("Ghissai",mask,FileUtils2.getResourcesDir(context) + primaryPath,FileUtils2.getResourcesDir(context) + secondaryPath,name,enabled);

        applyAttributes(setting, context);
        
        return setting;
	}

	@Override
	public ImageEffect createRenderer() {
		return new MaskFilter2();
	}
    
	public IntSeekBarRep getMask() {
		return mask;
	}

	public void setMask(IntSeekBarRep mask) {
		this.mask = mask;
	}

	public String getPrimaryPath() {
		return primaryPath;
	}

	public void setPrimaryPath(String primaryPath) {
		this.primaryPath = primaryPath;
	}

	public String getSecondaryPath() {
		return secondaryPath;
	}

	public void setSecondaryPath(String secondaryPath) {
		this.secondaryPath = secondaryPath;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
