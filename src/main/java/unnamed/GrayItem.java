/*
 * A grayscale step with no parameters of its own: render emits a bare MinimalSetting with the base
 * attributes, and GrayFilter draws it.
 */
package unnamed;

import android.content.Context;

@SuppressWarnings("unused")
public class GrayItem extends BaseEffect implements RenderSource {
    @Override
    public FilterRep render(Context context, int width, int height) {
        MinimalSetting g = new MinimalSetting("Gray");

        super.applyAttributes(g, context);
        return g;
    }

    @Override
    public ImageEffect createRenderer() {
        return new GrayFilter();
    }
}
