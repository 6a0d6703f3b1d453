package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.finalworkspace.CropActivity;
import com.galletro.shapcamera.finalworkspace.FrontPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crop screen as a user drives it, on a 400x300 picture of four coloured quarters. */
@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {
    CropActivity crop;
    CropImageView overlay;
    CanvasView image;

    /** Writes the picked picture where the front page leaves it: quarters red, green / blue, yellow. */
    public static void writeInputHd(File file) throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Before
    public void open() throws Exception {
        writeInputHd(new File(RuntimeEnvironment.getApplication().getCacheDir(), "input_hd.png"));
        crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        ViewGroup layers = crop.findViewById(R.id.cropImageView);
        image = (CanvasView) layers.getChildAt(0);
        overlay = (CropImageView) layers.getChildAt(1);
    }

    View button(String tag) {
        return crop.findViewById(R.id.mainCrop).findViewWithTag(tag);
    }

    /** A finger put down at (x, y) of the picture, moved by (dx, dy), lifted; then the overlay is drawn. */
    void drag(int x, int y, int dx, int dy) {
        x += overlay.offsetX;
        y += overlay.offsetY;
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    double cropRatio() {
        return (double) (overlay.cropRight - overlay.cropLeft) / (overlay.cropBottom - overlay.cropTop);
    }

    @Test
    public void eachRatioShapesTheCropRectangleAndIsHighlighted() {
        String[] tags = {"free", "insta", "1:1", "1:2", "3:4", "9:16", "2:1", "4:3", "16:9"};
        double[] ratios = {1, 1, 1, 0.5, 0.75, 9 / 16.0, 2, 4 / 3.0, 16 / 9.0};
        ViewGroup bar = crop.findViewById(R.id.cropRatiosContainer);
        assertEquals(9, bar.getChildCount());
        for (int i = 0; i < tags.length; i++) {
            button(tags[i]).performClick();
            assertEquals(tags[i], ratios[i], cropRatio(), 0.03);
            for (int k = 0; k < bar.getChildCount(); k++) {
                int colour = k == i ? Color.argb(255, 0, 182, 153) : Color.argb(255, 110, 110, 110);
                assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), ((ImageView) bar.getChildAt(k)).getColorFilter());
            }
        }
    }

    @Test
    public void rotateAndFlipTurnThePreviewUnderTheOverlay() {
        button("RotateRight").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = image.lowerBitmap;
        // turned a quarter clockwise: blue, red above yellow, green
        assertCorners(shown, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        assertEquals(0.75, (double) shown.getWidth() / shown.getHeight(), 0.01);
        assertEquals(shown.getWidth(), (int) overlay.imageWidth);
        assertSame(overlay.imageMatrix, image.lowerMatrix);

        // on screen, inside the crop rectangle, the picture shows through the overlay where the overlay says
        View window = crop.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int y = (overlay.cropTop + overlay.cropBottom) / 2;
        for (int x = overlay.cropLeft + 8; x < overlay.cropRight - 8; x++) {
            assertEquals(shown.getPixel(x, y), screen.getPixel(x + overlay.offsetX, y + overlay.offsetY));
        }

        button("FlipHorizontal").performClick();
        assertCorners(image.lowerBitmap, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW);
        button("FlipVertical").performClick();
        assertCorners(image.lowerBitmap, Color.GREEN, Color.YELLOW, Color.RED, Color.BLUE);
        button("RotateLeft").performClick();
        assertCorners(image.lowerBitmap, Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED);
    }

    public static void assertCorners(Bitmap b, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        int r = b.getWidth() - 3, d = b.getHeight() - 3;
        assertEquals(topLeft, b.getPixel(2, 2));
        assertEquals(topRight, b.getPixel(r, 2));
        assertEquals(bottomLeft, b.getPixel(2, d));
        assertEquals(bottomRight, b.getPixel(r, d));
    }

    @Test
    public void draggingMovesCornersEdgesAndTheWholeRectangleAndKeepsARatio() {
        int l = overlay.cropLeft, t = overlay.cropTop, r = overlay.cropRight, b = overlay.cropBottom;
        drag(l, t, -10, -6);
        assertEquals(l - 10, overlay.cropLeft);
        assertEquals(t - 6, overlay.cropTop);
        drag(r, (t + b) / 2, 12, 0);
        assertEquals(r + 12, overlay.cropRight);
        drag((l + r) / 2, (t + b) / 2, 5, 7);
        assertEquals(l - 5, overlay.cropLeft);
        assertEquals(r + 17, overlay.cropRight);
        assertEquals(b + 7, overlay.cropBottom);

        button("1:1").performClick();
        drag(overlay.cropRight, (overlay.cropTop + overlay.cropBottom) / 2, 20, 0);
        assertEquals(1, cropRatio(), 0.02);
    }

    @Test
    public void backLeadsToTheFrontPage() {
        crop.onBackPressed();
        assertEquals(FrontPageActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }
}
