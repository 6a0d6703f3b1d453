/*
 * Wraps the stored binCode string in an IntArraySetting keyed "Bin", completes it through
 * applyAttributes with the context, and pairs it with an ImageFilterBin renderer; render ignores
 * width and height.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterBin;

public class BinFilter extends BaseEffect implements RenderSource {

    private String binCode;

	@Override
	public FilterRep render(Context context, int width, int height) {
		
		IntArraySetting setting = new IntArraySetting("Bin", binCode);
        
        applyAttributes(setting, context);
        
        return setting;
	}

	@Override
	public ImageEffect createRenderer() {
		return new ImageFilterBin();
	}

	public String getBinCode() {
		return binCode;
	}

	public void setBinCode(String binCode) {
		this.binCode = binCode;
	}

}
