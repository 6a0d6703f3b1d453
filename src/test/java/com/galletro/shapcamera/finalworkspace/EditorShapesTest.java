package com.galletro.shapcamera.finalworkspace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.galletro.StartActivity;
import com.galletro.blurcamera.R;
import com.galletro.shapcamera.ShareActivity;
import com.galletro.shapcamera.camera.CameraActivity;
import com.galletro.shapcamera.camera.ShapeCameraTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.IntPredicate;

import unnamed.PathIcons;
import unnamed.ShapeEditView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo editor's shapes, blurs, stroke, glow and colour overlay, reached as a user reaches it:
 * launcher, shape camera, back to the front page, a picture picked from the gallery, the crop
 * screen's Apply. The picked picture is a checkerboard of black and white squares.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorShapesTest {
    MainActivity editor;

    @Before
    public void openTheEditor() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        launcher.goShapCamera(null);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        camera.onBackPressed();
        FrontPageActivity page = Robolectric.buildActivity(FrontPageActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        idle(2000);
        touch(page.galleryButton, MotionEvent.ACTION_DOWN, 1, 1);
        touch(page.galleryButton, MotionEvent.ACTION_UP, 1, 1);
        Uri uri = Uri.parse("content://gallery.example/images/9");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(checkerboard()));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(uri));

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        crop.findViewById(R.id.mainCrop).findViewWithTag("APPLY").performClick();
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        editor = Robolectric.buildActivity(MainActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
        idle(500);
    }

    static File checkerboard() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 400; x++) picture.setPixel(x, y, (x / 4 + y / 4) % 2 == 0 ? Color.BLACK : Color.WHITE);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Lets the editor's background task (blur preview, save) finish. */
    void settle() throws Exception {
        for (int i = 0; i < 500 && !(editor.seekIdle && editor.saveEnabled); i++) {
            Thread.sleep(10);
            idle(10);
        }
        idle(500);
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The picture as shown: the image layer with the shape layer over it. */
    Bitmap screen() {
        View layers = editor.findViewById(R.id.ImageViews);
        editor.effectView.invalidate();
        Bitmap shot = Bitmap.createBitmap(layers.getWidth(), layers.getHeight(), Bitmap.Config.ARGB_8888);
        layers.draw(new Canvas(shot));
        return shot;
    }

    /** Taps a tool of the bar: shapes, strokeWidth, blur, effects, colorOverlay, glow. */
    void tool(String tag) {
        editor.findViewById(R.id.level1Fragment).findViewWithTag(tag).performClick();
        idle(500);
    }

    View panelItem(Object tag) { return editor.findViewById(R.id.upperContainerOveramSeekbar).findViewWithTag(tag); }

    SeekBar bar(int index) { return (SeekBar) editor.findViewById(8745 + index); }

    void pickShape(String category, int position) {
        tool("shapes");
        editor.findViewById(R.id.shapeCategory).findViewWithTag(category).performClick();
        ((GridView) editor.findViewById(R.id.shapesGrid)).performItemClick(null, position, position);
        idle(500);
    }

    static void drag(SeekBar bar, double fraction) {
        float x = (float) (bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction);
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    /** Two fingers put down at the first of the given places (x0, y0, x1, y1), then moved to the others. */
    static void twoFingers(View view, float[]... places) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        for (int i = 0; i < places.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = places[i][0];
            at[0].y = places[i][1];
            at[1].x = places[i][2];
            at[1].y = places[i][3];
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        touch(view, MotionEvent.ACTION_UP, places[0][0], places[0][1]);
    }

    static RectF bounds(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void pickMoveScaleTurnAndSizeTheShapeThenPickAnother() {
        pickShape("300", 3);
        ShapeEditView shape = editor.effectView;
        assertEquals(bounds(new PathIcons().getShape(304)), bounds(shape.sourcePath));
        assertNull(editor.getFragmentManager().findFragmentByTag("ShapeCategory"));

        float x = shape.translateX, y = shape.translateY;
        touch(shape, MotionEvent.ACTION_DOWN, 160, 200);
        touch(shape, MotionEvent.ACTION_MOVE, 190, 190);
        touch(shape, MotionEvent.ACTION_UP, 190, 190);
        assertEquals(x + 30, shape.translateX, 0.01);
        assertEquals(y - 10, shape.translateY, 0.01);

        float rotation = shape.rotation;
        twoFingers(shape, new float[]{210, 200, 110, 200}, new float[]{195, 235, 125, 165});
        assertEquals(rotation + 45, shape.rotation, 0.5);

        tool("shapes"); // with a shape chosen: its size bar and actions
        assertEquals((shape.scale - 0.1) / 0.9 * 50, bar(0).getProgress(), 1);
        float scale = shape.scale;
        twoFingers(shape, new float[]{60, 200, 260, 200}, new float[]{40, 200, 280, 200}, new float[]{10, 200, 310, 200});
        assertEquals(scale * 300 / 240, shape.scale, 0.01); // the pinch counts from where it began to scale
        assertEquals((shape.scale - 0.1) / 0.9 * 50, bar(0).getProgress(), 1);
        drag(bar(0), 0.75);
        assertEquals(3, shape.scale, 0.1);
        drag(bar(0), 0.25);
        assertEquals(0.55, shape.scale, 0.03);

        rotation = shape.rotation;
        panelItem("rotationPlus").performClick();
        assertEquals(rotation + 5, shape.rotation, 0.01);
        panelItem("rotationMinus").performClick();
        panelItem("rotationMinus").performClick();
        assertEquals(rotation - 5, shape.rotation, 0.01);

        panelItem("shapeFragment").performClick();
        idle(500);
        assertNull(editor.getFragmentManager().findFragmentByTag("SeekBarFragment"));
        editor.findViewById(R.id.shapeCategory).findViewWithTag("0").performClick();
        ((GridView) editor.findViewById(R.id.shapesGrid)).performItemClick(null, 0, 0);
        idle(500);
        assertEquals(bounds(new PathIcons().getShape(1)), bounds(shape.sourcePath));
    }

    /** How far the picture as shown has changed from before, in a 16-pixel square around picture point (x, y). */
    double change(Bitmap before, Bitmap after, int x, int y) {
        double sum = 0;
        for (int j = y - 8; j < y + 8; j++)
            for (int i = x - 8; i < x + 8; i++) {
                int a = before.getPixel(editor.effectView.offsetX + i, editor.effectView.offsetY + j);
                int b = after.getPixel(editor.effectView.offsetX + i, editor.effectView.offsetY + j);
                sum += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
            }
        return sum / 256 / 3;
    }

    Bitmap original;

    /** How far the picture has changed inside the shape (its middle) and outside it (near its top left corner). */
    double[] blurred() throws Exception {
        settle();
        Bitmap now = screen();
        int w = editor.canvasView.bitmap.getWidth(), h = editor.canvasView.bitmap.getHeight();
        return new double[]{change(original, now, w / 2, h / 2), change(original, now, 20, 20)};
    }

    @Test
    public void blurOutsideOrInsideTheShapeOfEachTypeWithAmountAndStrength() throws Exception {
        pickShape("0", 0);
        original = screen();
        tool("blur"); // a Gaussian preview at once
        double[] change = blurred();
        assertEquals(0, change[0], 0.1);
        assertTrue(change[1] > 70);
        drag(bar(0), 0); // amount
        assertArrayEquals(new double[]{0, 0}, blurred(), 0.1);
        for (String type : new String[]{"ZoomBlur", "RadialBlur", "LinearBlur"}) {
            panelItem(type).performClick();
            assertTrue(type, blurred()[1] > 70);
            drag(bar(1), 0.1); // strength
            assertEquals(type, 0, blurred()[1], 0.1);
            drag(bar(1), 1);
            drag(bar(0), 0);
            assertEquals(type, 20, blurred()[1], 3); // only the half-size pass
            drag(bar(0), 1);
            change = blurred();
            assertTrue(type, change[1] > 85);
            assertEquals(type, 0, change[0], 0.1);
        }
        panelItem("GaussianBlur").performClick();
        assertTrue(blurred()[1] > 70);
        assertNull(bar(1)); // one bar: the amount
        panelItem("MedianBlur").performClick();
        assertTrue(blurred()[1] > 40);

        editor.blurModeButton.performClick(); // blur inside the shape
        change = blurred();
        assertTrue(change[0] > 40);
        assertEquals(0, change[1], 0.1);
        drag(bar(0), 0);
        assertArrayEquals(new double[]{0, 0}, blurred(), 0.1);
    }

    /** The number of pixels of the picture as shown whose colour passes the test. */
    int pixels(IntPredicate test) {
        Bitmap now = screen();
        int count = 0;
        for (int y = 0; y < now.getHeight(); y++)
            for (int x = 0; x < now.getWidth(); x++) if (test.test(now.getPixel(x, y))) count++;
        return count;
    }

    static boolean near(int colour, int red, int green, int blue) {
        return Math.abs(Color.red(colour) - red) + Math.abs(Color.green(colour) - green) + Math.abs(Color.blue(colour) - blue) < 6;
    }

    /** Taps swatch i of the panel's colour row. */
    void swatch(int i) {
        touch(editor.findViewById(136 + i), MotionEvent.ACTION_UP, 1, 1);
    }

    @Test
    public void strokeGlowAndColourOverlayWithTheirColours() throws Exception {
        IntPredicate blue = p -> near(p, 49, 136, 200); // swatch 27
        IntPredicate reddish = p -> Color.red(p) > Color.green(p) + 40 && Color.red(p) > Color.blue(p) + 40;
        tool("strokeWidth"); // stroke and glow need a shape
        assertEquals("Please choose a shape to apply the Stroke", ShadowToast.getTextOfLatestToast());
        assertNull(editor.getFragmentManager().findFragmentByTag("SeekBarFragment"));

        pickShape("0", 0);
        tool("strokeWidth");
        swatch(27);
        int thin = pixels(blue);
        assertTrue(thin > 0);
        drag(bar(0), 1); // width
        int wide = pixels(blue);
        assertTrue(wide > 5 * thin);
        drag(bar(1), 0); // opacity
        assertEquals(0, pixels(blue));
        drag(bar(1), 1);
        assertEquals(wide, pixels(blue), wide / 50); // alpha 254 of 255

        tool("glow");
        swatch(7); // red
        assertEquals(0, pixels(reddish));
        drag(bar(0), 0.5); // amount
        assertTrue(pixels(reddish) > 1000);

        tool("colorOverlay");
        swatch(22); // green
        drag(bar(0), 1); // amount
        Bitmap now = screen();
        assertTrue(near(now.getPixel(editor.effectView.offsetX + 20, editor.effectView.offsetY + 20), 28, 152, 58));
        int middle = now.getPixel(editor.effectView.offsetX + editor.canvasView.bitmap.getWidth() / 2, editor.effectView.offsetY + editor.canvasView.bitmap.getHeight() / 2);
        assertTrue(middle == Color.BLACK || middle == Color.WHITE); // the shape keeps the picture

        // a save draws the shape at the saved picture's size, and leaves the one shown as it was
        Robolectric.setupContentProvider(ShapeCameraTest.Gallery.class, MediaStore.AUTHORITY);
        wide = pixels(blue);
        touch(editor.saveButton, MotionEvent.ACTION_DOWN, 1, 1);
        touch(editor.saveButton, MotionEvent.ACTION_UP, 1, 1);
        settle();
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(wide, pixels(blue));
    }
}
