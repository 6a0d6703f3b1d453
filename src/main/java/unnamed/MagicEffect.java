/*
 * Builds a blended image from two CLAHE results: CLAHE runs twice with the composite setting's
 * scale and level, once toward the title path and once toward the subtitle path, and the files at
 * those paths are decoded as the base and overlay. The trailing rep's clarity picks the blend, and
 * the leading rep drives a closing saturation pass. filterBitmap keeps both bitmaps in fields
 * across calls, while filterMat reloads and frees them on each call. params must be set before
 * either method runs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.ralveno.filters.edit.ImageFilterClahe;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class MagicEffect implements ImageEffect {
    /**
     * Set after the first filterBitmap CLAHE run and never cleared, so later calls, even after
     * finish, skip CLAHE and only decode the title and subtitle paths again.
     */
    private boolean cached = false;
    /**
     * Base and overlay are decoded from the title and subtitle paths; filterMat and finish recycle
     * them and reset them to null.
     */
    Bitmap baseBitmap;
    Bitmap overlayBitmap;
    String label = "Magic";
    int width;
    int height;
    CompositeSetting params;

    public MagicEffect() {
    }

    public MagicEffect(int width, int height, CompositeSetting name) {
        this.width = width;
        this.height = height;
        this.params = name;
    }

    @Override
    public Object filterObject(Object param) {
        return null;
    }

    @Override
    public Bitmap filterBitmap(final Bitmap bitmap) {

        if (cached == false) {
            // run CLAHE twice to write the base and overlay images to their output paths
            Bitmap copy = android.graphics.Bitmap.createBitmap(bitmap);
            SizedSetting clahe = new SizedSetting("Clahe");
            clahe.setRatio(params.getScale());
            clahe.setWidth(params.getLevel());
            
            clahe.setOutputPath(params.getTitle());
            new ImageFilterClahe(width, height, clahe).filterBitmap(copy);
            clahe.setOutputPath(params.getSubtitle());
            new ImageFilterClahe(width, height, clahe).filterBitmap(copy);
            cached = true;
            copy.recycle();
        }

        // Decoding happens only when both fields are null, which is the state after construction,
        // finish or filterMat.
        if (baseBitmap == null && overlayBitmap == null) {
            BitmapFactory.Options optsMutable = new BitmapFactory.Options();
            optsMutable.inPreferredConfig = Bitmap.Config.ARGB_8888;
            optsMutable.inMutable = true;

            baseBitmap = BitmapFactory.decodeFile(params.getTitle(), optsMutable);
            overlayBitmap = BitmapFactory.decodeFile(params.getSubtitle(), optsMutable);
        }
        
        int clarity = params.getTrailing().getValue();

        // Clarity 0 or below fades the base in over the input with opacity (100 + clarity) / 100.
        // For example, -40 gives 0.6 and alpha 153, letting 40 percent of the input show; 0 gives
        // alpha 255, so the base covers the input.
        if(clarity <= 0) {
            float opacity = (float) (100 + clarity) / 100.0f;
            float fadeIn = 1.0f - opacity;
            // Canvas needs a mutable bitmap, so the caller's bitmap must be mutable; it is changed
            // in place and returned.
            Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();
            paint.setAlpha((int) (opacity * 255.0f));

            canvas.drawBitmap(baseBitmap, 0, 0, paint);
        }
        
        // Positive clarity first copies the base fully, then lays the overlay on at alpha
        // clarity/100 × 255 truncated, so 25 gives 63.
        if(clarity > 0) {
            float opacity = (float) clarity / 100.0f;
            float fadeIn = 1.0f - opacity;
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();
            canvas.drawBitmap(baseBitmap, 0, 0, null);            
            paint.setAlpha((int) (opacity * 255.0f));
            canvas.drawBitmap(overlayBitmap, 0, 0, paint);
            
        }
        
        

        // Saturation runs last on the blended pixels, using the leading rep as its first value.
        PairRepSetting vibrance = new PairRepSetting("Saturation");
        vibrance.setFirst(params.getLeading());
        new SaturationFilter(vibrance).filterBitmap(bitmap);

        return bitmap;
    }
    
    @Override
    public Mat filterMat(Mat src) {
        // Drops any bitmaps from earlier calls so the decodes below read the fresh CLAHE results.
        if(baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        
        if(overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }

        SizedSetting clahe = new SizedSetting("Clahe");
        clahe.setRatio(params.getScale());
        clahe.setWidth(params.getLevel());

        clahe.setOutputPath(params.getTitle());
        // CLAHE runs on a clone so src keeps its original pixels for the non-positive branch; the
        // clone is released once both passes end.
        Mat copy = src.clone();
        new ImageFilterClahe(src.cols(), src.rows(), clahe).filterMat(copy);
        clahe.setOutputPath(params.getSubtitle());
        new ImageFilterClahe(src.cols(), src.rows(), clahe).filterMat(copy);
        copy.release();
        
       

        int clarity = params.getTrailing().getValue();
        Log.i("ImageFilteragic", "Clarity =  " + clarity);
        if (clarity <= 0) {

            Bitmap bmp = android.graphics.Bitmap.createBitmap(src.cols(), src.rows(), android.graphics.Bitmap.Config.ARGB_8888);

            // src is converted to RGBA in place for Utils.matToBitmap and then released;
            // bitmapToMat later refills it, and the last step turns it back to BGR.
            Imgproc.cvtColor(src, src, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(src, bmp);
            src.release();
            
            BitmapFactory.Options optsMutable = new BitmapFactory.Options();
            optsMutable.inPreferredConfig = Bitmap.Config.ARGB_8888;
            optsMutable.inMutable = true;

            baseBitmap = BitmapFactory.decodeFile(params.getTitle(), optsMutable);
            
            float opacity = (float)(100 + clarity) / 100.0f;
            float fadeIn = 1.0f - opacity;
            Canvas canvas = new Canvas(bmp);
            final Paint paint = new Paint();
            paint.setAlpha((int) (opacity * 255.0f));

            canvas.drawBitmap(baseBitmap, 0, 0, paint);
           
            baseBitmap.recycle();
            baseBitmap = null;
            
            
            PairRepSetting vibrance = new PairRepSetting("Saturation");
            vibrance.setFirst(params.getLeading());
            new SaturationFilter(vibrance).filterBitmap(bmp);
            
            Utils.bitmapToMat(bmp, src);
            Imgproc.cvtColor(src, src, Imgproc.COLOR_RGBA2BGR);
            bmp.recycle();

        } else if (clarity <= 0) {         
            src = null;
        } else {
            
            
            
            // For positive clarity the input pixels are discarded: the result comes only from the
            // decoded base with the overlay drawn on it at alpha clarity/100 × 255.
            src.release();
            
            BitmapFactory.Options optsMutable = new BitmapFactory.Options();
            optsMutable.inPreferredConfig = Bitmap.Config.ARGB_8888;
            optsMutable.inMutable = true;

            baseBitmap = BitmapFactory.decodeFile(params.getTitle(), optsMutable);
            overlayBitmap = BitmapFactory.decodeFile(params.getSubtitle(), optsMutable);

            float opacity = (float) clarity / 100.0f;
            float fadeIn = 1.0f - opacity;
            // The base can serve as the Canvas target because it was decoded with inMutable set.
            Canvas canvas = new Canvas(baseBitmap);
            final Paint paint = new Paint();
            paint.setAlpha((int) (opacity * 255.0f));
            canvas.drawBitmap(overlayBitmap, 0, 0, paint);
            
            PairRepSetting vibrance = new PairRepSetting("Saturation");
            vibrance.setFirst(params.getLeading());
            new SaturationFilter(vibrance).filterBitmap(baseBitmap);
            
            overlayBitmap.recycle();
            overlayBitmap = null;
            
            // Copies the blended base back into src and returns it to BGR, then frees the base, so
            // no bitmap stays held after this call.
            Utils.bitmapToMat(baseBitmap, src);
            Imgproc.cvtColor(src, src, Imgproc.COLOR_RGBA2BGR);
            baseBitmap.recycle();
            baseBitmap = null;
            
           

        }

        return src;

    }

    @Override
    public boolean setup(int width, int height, FilterRep settings, Context context) {
        this.width = width;
        this.height = height;
        // The cast throws ClassCastException for any other FilterRep type.
        params = (CompositeSetting) settings;
        return true;
    }

    @Override
    public boolean reconfigure(int width, int height, FilterRep settings, Context context) {
        return false;
    }

    @Override
    public boolean finish() {
        if(baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        
        if(overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        return true;
    }

    @Override
    public boolean dispose() {
        return false;
    }

    public CompositeSetting getParams() {
        return params;
    }

    public void setParams(CompositeSetting params) {
        this.params = params;
    }
}
