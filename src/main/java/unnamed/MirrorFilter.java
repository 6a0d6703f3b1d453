/*
 * Packs tileCount and offset into a Blur setting keyed "Mirror", completes it with applyAttributes
 * and pairs it with a MirrorFilter2 renderer; render does not use the width and height passed to
 * it.
 */
package unnamed;

import android.content.Context;

public class MirrorFilter extends BaseEffect implements RenderSource{


	private int tileCount;
	private float offset;

	public MirrorFilter() {}
	
	public int getTileCount()
	{
		return tileCount;
	}
	
	public void setTileCount(int tileCount)
	{
		this.tileCount = tileCount;
	}
	
	public float getOffset()
	{
		return offset;
	}
	
	public void setOffset(float offset)
	{
		this.offset = offset;
	}
	
	@Override
	public FilterRep render(Context context, int width, int height) {
		Blur setting = new Blur("Mirror", getTileCount(), getOffset());
        
        applyAttributes(setting, context);
        
        return setting;
	}

	@Override
	public ImageEffect createRenderer() {
		return new MirrorFilter2();
	}
}
