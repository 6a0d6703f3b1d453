package com.ralveno.filters.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DoubleSeekBarRep;
import unnamed.FilterRepCurves;
import unnamed.FloatSeekBarRep;
import unnamed.IntSeekBarRep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The zoom, radial and linear blurs through their natives in libEditFilters, set up as the shape
 * editor and the shape camera set them up. The scene (240x240, black): an orange ring of radius 60
 * about the centre, a thick spoke from the ring to the right edge, a dot at the centre.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFilterBlurTypesTest {
    static final int SIZE = 240;

    @Before
    public void loadLibraries() {
        // as RenderEngine and the editor's screens load them
        assertTrue(OpenCVLoader.initDebug());
        System.loadLibrary("EditFilters");
    }

    /** steps and strength as the shape editor passes them (ShapeEditView), angle 90 for linear. */
    static ImageFilterBlurTypes blur(String type, int steps, float strength) {
        FilterRepCurves params;
        if (type.equals("zoomBlur")) {
            params = new FilterRepCurves(type, type, null, new IntSeekBarRep("", 0, steps, 16),
                    new DoubleSeekBarRep("", 0., strength, 100.), new IntSeekBarRep("", 1, 1, -1));
        } else if (type.equals("radialBlur")) {
            params = new FilterRepCurves(type, type, null, new IntSeekBarRep("", 0, steps, 16),
                    new IntSeekBarRep("", -1, 1, -1), new DoubleSeekBarRep("", 0., 45. * strength / 100, 45.));
        } else {
            params = new FilterRepCurves(type, type, null, new IntSeekBarRep("", 0, steps, 16),
                    new FloatSeekBarRep("", 0, strength, 100.f), new DoubleSeekBarRep("", 0, 90, 100.f));
        }
        ImageFilterBlurTypes filter = new ImageFilterBlurTypes();
        filter.setup(SIZE, SIZE, params, RuntimeEnvironment.getApplication());
        return filter;
    }

    static Bitmap scene() {
        Bitmap bmp = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 160, 0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawCircle(120, 120, 60, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(150, 116, SIZE, 125, paint);
        canvas.drawRect(117, 117, 123, 123, paint);
        return bmp;
    }

    static int red(Bitmap bmp, int x, int y, float scale) {
        return Color.red(bmp.getPixel((int) (x * scale), (int) (y * scale)));
    }

    /**
     * Zoom: the ring spreads along the radius (to (52,120), 8 px outside it), the spoke does not
     * spread across (to (210,130)), the centre stays sharp. Radial: the other way round. Linear at
     * 90 degrees: the spoke spreads up and down, the ring's left edge not sideways.
     */
    static void assertBlurred(String type, String at, Bitmap out, float scale) {
        boolean zoom = type.equals("zoomBlur"), radial = type.equals("radialBlur");
        // measured above the background (black is 16 in a grey camera frame)
        int bg = red(out, 0, 0, scale);
        int ring = red(out, 52, 120, scale) - bg, spoke = red(out, 210, 130, scale) - bg;
        assertTrue(at + ": ring " + ring, zoom ? ring > 25 : ring < 8);
        assertTrue(at + ": spoke " + spoke, zoom ? spoke < 8 : spoke > 25);
        if (zoom || radial) {
            assertTrue(at + ": centre", red(out, 120, 120, scale) - bg > 120);
            assertTrue(at + ": beside centre", red(out, 120, 129, scale) - bg < 8);
        }
    }

    @Test
    public void zoomBlurSpreadsAlongTheRadiusAndKeepsTheCentre() {
        Bitmap bmp = scene();
        assertEquals(bmp, blur("zoomBlur", 4, 40).filterBitmap(bmp));
        assertBlurred("zoomBlur", "still", bmp, 1);
    }

    @Test
    public void radialBlurSpreadsAroundTheCentre() {
        Bitmap bmp = scene();
        blur("radialBlur", 4, 50).filterBitmap(bmp);
        assertBlurred("radialBlur", "still", bmp, 1);
    }

    @Test
    public void linearBlurSpreadsAlongItsAngle() {
        Bitmap bmp = scene();
        blur("linearBlur", 4, 50).filterBitmap(bmp);
        assertBlurred("linearBlur", "still", bmp, 1);
    }

    @Test
    public void moreStepsRunAtHalfSizeAndStillBlur() {
        for (String type : new String[] {"zoomBlur", "radialBlur", "linearBlur"}) {
            Bitmap bmp = scene();
            blur(type, 16, 50).filterBitmap(bmp);
            assertEquals(SIZE, bmp.getWidth());
            assertBlurred(type, type + " 16 steps", bmp, 1);
        }
    }

    @Test
    public void zeroStrengthLeavesEveryPixel() {
        Bitmap bmp = scene(), before = scene();
        bmp.setPixel(3, 4, Color.rgb(10, 200, 30));
        before.setPixel(3, 4, Color.rgb(10, 200, 30));
        blur("zoomBlur", 4, 0).filterBitmap(bmp);
        int[] a = new int[SIZE * SIZE], b = new int[SIZE * SIZE];
        before.getPixels(a, 0, SIZE, 0, 0, SIZE, SIZE);
        bmp.getPixels(b, 0, SIZE, 0, 0, SIZE, SIZE);
        assertArrayEquals(a, b);
    }

    /** The scene as an NV21 camera frame (Y plane, then V and U interleaved). */
    static Mat nv21Frame() {
        Mat rgba = new Mat(), i420 = new Mat();
        Utils.bitmapToMat(scene(), rgba);
        Imgproc.cvtColor(rgba, i420, Imgproc.COLOR_RGBA2YUV_I420);
        byte[] yuv = new byte[(int) i420.total()], nv21 = new byte[yuv.length];
        i420.get(0, 0, yuv);
        int ySize = SIZE * SIZE, q = ySize / 4;
        System.arraycopy(yuv, 0, nv21, 0, ySize);
        for (int i = 0; i < q; i++) {
            nv21[ySize + 2 * i] = yuv[ySize + q + i];
            nv21[ySize + 2 * i + 1] = yuv[ySize + i];
        }
        i420.put(0, 0, nv21);
        return i420;
    }

    @Test
    public void liveFramesBlurInColourOrGreyByConversionMode() {
        for (String type : new String[] {"zoomBlur", "radialBlur", "linearBlur"}) {
            for (int mode = 1; mode <= 4; mode++) {
                ImageFilterBlurTypes filter = blur(type, 4, 50);
                filter.conversionMode = mode;
                Bitmap out = (Bitmap) filter.filterObject(nv21Frame());
                assertEquals(SIZE / 2, out.getWidth());
                assertBlurred(type, type + " mode " + mode, out, 0.5f);
                int spoke = out.getPixel(115, 60);
                if (mode <= 2) {
                    assertNotEquals(type + " mode " + mode, Color.red(spoke), Color.blue(spoke));
                } else {
                    assertEquals(type + " mode " + mode, Color.red(spoke), Color.blue(spoke));
                }
                filter.release();
            }
        }
    }
}
