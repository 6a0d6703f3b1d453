/*
 * Effect configurations implement this to build a FilterRep for a bitmap size and to supply the
 * ImageEffect that goes with it.
 */
package unnamed;

import android.content.Context;

public interface RenderSource {


    FilterRep render(Context context, int bmpW, int bmpH);

    ImageEffect createRenderer();

}
