package com.galletro.shapcamera.camera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galletro.StartActivity;
import com.galletro.blurcamera.R;
import com.galletro.shapcamera.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shape camera as a user drives it from the launcher, with a back and a front camera
 * (Robolectric's camera) whose preview delivers a checkerboard frame.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapeCameraTest {
    CameraActivity camera;

    @Before
    public void openFromTheLauncher() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        frame();
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** A preview frame: an 8-pixel checkerboard, tinted red. */
    void frame() {
        int w = camera.previewWidth, h = camera.previewHeight;
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) nv21[i] = (byte) ((i % w / 8 + i / w / 8) % 2 == 0 ? 40 : 215);
        for (int i = w * h; i < nv21.length; i += 2) { nv21[i] = (byte) 200; nv21[i + 1] = (byte) 100; }
        shadowOf(camera.camera).invokePreviewCallback(nv21);
        idle();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); }

    Bitmap screen() {
        View window = camera.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        return shot;
    }

    /** Standard deviation of the brightness in a 32-pixel square: high where the checkerboard is sharp. */
    static double contrast(Bitmap image, int cx, int cy) {
        double sum = 0, squares = 0;
        for (int y = cy - 16; y < cy + 16; y++)
            for (int x = cx - 16; x < cx + 16; x++) {
                int p = image.getPixel(x, y);
                double v = (Color.red(p) + Color.green(p) + Color.blue(p)) / 3.0;
                sum += v;
                squares += v * v;
            }
        return Math.sqrt(squares / 1024 - sum * sum / 1024 / 1024);
    }

    // the shape's middle and a place left of it, on the view
    boolean sharpInside(Bitmap shot) { return contrast(shot, camera.viewWidth / 2, camera.viewHeight / 2) > 60; }
    boolean sharpOutside(Bitmap shot) { return contrast(shot, 24, camera.viewHeight / 2) > 60; }

    /** Taps a tool of the bar: 0 shapes, 1 stroke, 2 capture, 3 blur, 4 colour overlay. */
    void tool(int index) {
        ((ViewGroup) camera.findViewById(R.id.level1Fragment_container)).getChildAt(index).performClick();
        idle();
    }

    View panelItem(Object tag) { return camera.findViewById(R.id.upperContainerOveramSeekbar).findViewWithTag(tag); }

    SeekBar bar(int index) { return (SeekBar) camera.findViewById(8745 + index); }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void drag(SeekBar bar, double fraction) {
        float x = (float) (bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction);
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    void pickShape(String category, int position) {
        tool(0);
        panelItem("shapeFragment").performClick();
        idle();
        camera.findViewById(R.id.shapeCategory).findViewWithTag(category).performClick();
        GridView grid = (GridView) camera.findViewById(R.id.shapesGrid);
        grid.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void livePreviewBlursOutsideTheShapeOrInsideItWhenInverted() {
        Bitmap shot = screen();
        assertTrue(sharpInside(shot));
        assertFalse(sharpOutside(shot));

        camera.findViewById(R.id.fillButton).performClick();
        frame();
        shot = screen();
        assertFalse(sharpInside(shot));
        assertTrue(sharpOutside(shot));
    }

    @Test
    public void blurTypesAmountBarAndGreyModes() {
        tool(3);
        for (String type : new String[]{"ZoomBlur", "RadialBlur", "LinearBlur", "GaussianBlur"}) {
            panelItem(type).performClick();
            frame();
            assertEquals(type, camera.blurSubType);
            assertFalse(type, sharpOutside(screen()));
        }
        drag(bar(0), 0);
        frame();
        assertEquals(0, camera.gaussianAmounts[0]);
        assertTrue(sharpOutside(screen()));

        int red = screen().getPixel(camera.viewWidth / 2, camera.viewHeight / 2);
        assertTrue(Color.red(red) > Color.blue(red) + 40);
        for (int i = 0; i < 3; i++) camera.findViewById(R.id.blurModeButton).performClick();
        frame();
        int grey = screen().getPixel(camera.viewWidth / 2, camera.viewHeight / 2);
        assertEquals(Color.red(grey), Color.blue(grey), 2);
    }

    @Test
    public void chooseMoveScaleAndRotateTheShape() {
        pickShape("300", 4);
        assertEquals(305, camera.pathType);
        assertEquals(null, camera.getFragmentManager().findFragmentByTag("ShapeCategory"));

        float x = camera.overlayView.translateX;
        touch(camera.overlayView, MotionEvent.ACTION_DOWN, 160, 200);
        touch(camera.overlayView, MotionEvent.ACTION_MOVE, 190, 200);
        touch(camera.overlayView, MotionEvent.ACTION_UP, 190, 200);
        assertEquals(x + 30, camera.overlayView.translateX, 0.01);
        assertEquals(camera.overlayView.translateX, camera.savedBlurA, 0.01);

        tool(0);
        float rotation = camera.overlayView.rotation;
        panelItem("rotationPlus").performClick();
        assertEquals(rotation + 5, camera.lastZoomValue, 0.01);
        float scale = camera.overlayView.scale;
        pinch(camera.overlayView, 180, 220, 260, 300);
        assertEquals(scale * 300 / 220, camera.overlayView.scale, 0.01);
        assertEquals((camera.overlayView.scale - 0.1) / 0.9 * 50, bar(0).getProgress(), 1);
        drag(bar(0), 0.75);
        assertEquals(1.5, camera.overlayView.scale, 0.05);
    }

    /** Two fingers put down the first distance apart, then moved to the others, side by side. */
    static void pinch(View view, float... distances) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        for (int i = 0; i < distances.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 160 - distances[i] / 2;
            at[1].x = 160 + distances[i] / 2;
            at[0].y = at[1].y = 200;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void strokeAndColourOverlayThenBackClosesThePanel() {
        tool(1);
        touch(camera.findViewById(136 + 7), MotionEvent.ACTION_UP, 1, 1);
        assertEquals("255,239,0,24", camera.strokeColorText);
        float width = camera.overlayView.strokeWidth;
        drag(bar(0), 1);
        assertTrue(camera.overlayView.strokeWidth > width);
        drag(bar(1), 0.5);
        assertEquals(50, camera.strokeAlpha, 2);

        tool(4);
        touch(camera.findViewById(136 + 22), MotionEvent.ACTION_UP, 1, 1);
        drag(bar(0), 1);
        frame();
        int outside = screen().getPixel(24, camera.viewHeight / 2);
        assertEquals(28, Color.red(outside), 2);
        assertEquals(152, Color.green(outside), 2);
        assertEquals(58, Color.blue(outside), 2);

        camera.onBackPressed();
        idle();
        assertEquals(null, camera.getFragmentManager().findFragmentByTag("SeekBarFragment"));
        assertFalse(camera.isFinishing());
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void exposureBarSetsTheCameraExposure() {
        touch(camera.exposureBar, MotionEvent.ACTION_DOWN, 5, 0);
        assertEquals(camera.camera.getParameters().getMaxExposureCompensation(), camera.camera.getParameters().getExposureCompensation());
        assertEquals(100, camera.getSharedPreferences("ArtisticCameraPrefFile", 0).getInt("Camera_Exposure", 0));
    }

    @Test
    public void switchCameraWritesTheFacing() {
        assertEquals("back", camera.getSharedPreferences("ArtisticCameraPrefFile", 0).getString("Camera_Facing", ""));
        camera.findViewById(R.id.switchCameraButton).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("front", camera.getSharedPreferences("ArtisticCameraPrefFile", 0).getString("Camera_Facing", ""));
        frame();
        assertTrue(sharpInside(screen()));
    }

    @Test
    public void captureSavesTheBlurredPhotoThenShareAndDeleteIt() {
        pickShape("0", 0);
        tool(3);
        panelItem("GaussianBlur").performClick();
        frame();
        tool(2);

        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra("imageAddress");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures"), new File(path).getParentFile());
        assertEquals("GaussianBlur", intent.getStringExtra("effectNameTag"));
        Bitmap photo = BitmapFactory.decodeFile(path);
        assertEquals(camera.previewHeight, photo.getWidth());
        assertTrue(contrast(photo, photo.getWidth() / 2, photo.getHeight() / 2) > 60);
        assertTrue(contrast(photo, 18, photo.getHeight() / 2) < 20);

        // the gallery as an app of target SDK 22 finds it: inserts with a file path are taken
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertEquals(preview.screenWidth, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.clickedImage)).getDrawable()).getBitmap().getWidth());
        touch(preview.findViewById(R.id.shareClickedImageContainer), MotionEvent.ACTION_UP, 1, 1);
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(path, share.getStringExtra("imageToShareAddress"));
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        assertEquals(path, Gallery.added.getAsString(MediaStore.Images.ImageColumns.DATA));

        preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        touch(preview.findViewById(R.id.deleteClickedImageContainer), MotionEvent.ACTION_UP, 1, 1);
        assertFalse(new File(path).exists());
        assertTrue(preview.isFinishing());
    }

    public static class Gallery extends ContentProvider {
        static ContentValues added;
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { added = values; return uri; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
