package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * The image layer drawn under an overlay that shares its matrix, so both line up.
 * In the editor, ShapeEditView sets bitmap and matrix. In the crop screen, CropActivity sets
 * originalBitmap (the fitted preview as loaded) and lowerBitmap (the preview shown), and
 * CropImageView sets lowerMatrix and rebuilds lowerBitmap from originalBitmap on each rotation and
 * flip.
 */
public class CanvasView extends ImageView {

    public Bitmap bitmap;
    public Matrix matrix;

    public Bitmap lowerBitmap;
    public Matrix lowerMatrix;
    public Bitmap originalBitmap;

    public CanvasView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        } else if (lowerBitmap != null) {
            canvas.drawBitmap(lowerBitmap, lowerMatrix, null);
        }
    }

    /**
     * Drops the crop previews so their memory can go before the full-size crop is decoded. Called
     * off the UI thread, so they are let go rather than recycled while a draw may still use them.
     */
    public void clearBitmap() {
        lowerBitmap = null;
        originalBitmap = null;
    }

    /** Frees every bitmap this layer holds (on the UI thread, when its screen is destroyed). */
    public void release() {
        for (Bitmap b : new Bitmap[]{bitmap, lowerBitmap, originalBitmap}) {
            if (b != null) b.recycle();
        }
        bitmap = null;
        clearBitmap();
    }
}
