package unnamed;

import android.content.Context;

import org.simpleframework.xml.Element;

/**
 * Brightness with a single amount.
 */
public class BrightnessFilter extends BaseEffect implements RenderSource{
           
	/**
	 * The amount may be absent, leaving an IntParam at its defaults (a level of 0, no change in
	 * brightness).
	 */
	@Element(required=false)
    private IntParam amount = new IntParam();
	
	public BrightnessFilter(){}
	
	public IntParam getAmount()
	{
		return amount;
	}
	
	public void setAmount(IntParam amount)
	{
		this.amount = amount;
	}

	@Override
	public FilterRep render(Context context, int width, int height) {
		RepSetting setting = new RepSetting("Brightness",amount.toModel());
        applyAttributes(setting, context);
        
        return setting;
	}

	@Override
	public ImageEffect createRenderer() {
		return new BrightnessFilter2();
	}
        
}
