/*
 * Describes a filter keyed "AWB": render builds a BasicSetting, lets the inherited applyAttributes
 * fill it from the context, and returns it, while createRenderer supplies an ImageFilterAWB to
 * apply it.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterAWB;

public class AwbFilter extends BaseEffect implements RenderSource {

    private boolean enabled;

	@Override
	public FilterRep render(Context context, int width, int height) {
		BasicSetting setting = new BasicSetting("AWB");
        applyAttributes(setting, context);
        
        return setting;
	}

	@Override
	public ImageEffect createRenderer() {
		return new ImageFilterAWB();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
