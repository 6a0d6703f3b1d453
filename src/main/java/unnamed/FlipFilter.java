/*
 * Builds a vertically flipped copy of its input on the bitmap path; every filter method returns
 * null, and setup, reconfigure and finish return false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import org.opencv.core.Mat;

public class FlipFilter extends ResultHolderFilter {
    String tag, label;
    int width, height;
    Glow settings;
    /**
     * Stores the frame size and the Glow settings that filterObject passes to
     * ImageConverter.convertFrame.
     */
    public FlipFilter(int width, int height, Glow settings){
        this.width = width;
        this.height = height;
        this.settings = settings;

    }

    @Override
    public boolean dispose() {
        return super.dispose();
    }

    @Override
    public Bitmap filterBitmap(Bitmap input) {
        Matrix m = new Matrix();
        // Scale (1,-1) mirrors top to bottom; Bitmap.createBitmap applies the matrix to the whole
        // input and returns a same-size bitmap with filtering on.
        m.postScale(1,-1);
        Bitmap canvasBitmap = Bitmap.createBitmap(input, 0, 0,input.getWidth(), input.getHeight(), m, true);
        Canvas canvas = new Canvas();
        return null;
    }

    @Override
    public Object filterObject(Object input) {

        input = ImageConverter.convertFrame(settings,width,height,resultBitmap,resultMat,input);

        return null;
    }

    @Override
    public Mat filterMat(Mat input) {
        return null;
    }

    @Override
    public boolean setup(int width, int height, FilterRep settings, Context context) {
        return false;
    }

    @Override
    public boolean reconfigure(int width, int height, FilterRep settings, Context context) {
        return false;
    }

    @Override
    public boolean finish() {
        return false;
    }
}
