/*
 * Compile-only declaration (see pom.xml, execution editor-before-model): the member of the
 * engine model's unnamed.RenderEngine (src/main/java, issue 9) that finalworkspace.MainActivity
 * calls, so the editor's files can be compiled before the model is. javac reads it and writes no
 * class from it; the real class is the one in src/main/java.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class RenderEngine {
    public Bitmap renderBitmap(int progress, String seekBarName, String data, Context context, String event, String executionMode) throws AppException {
        throw new UnsupportedOperationException();
    }
}
