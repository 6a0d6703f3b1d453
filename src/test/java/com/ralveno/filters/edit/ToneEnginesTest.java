package com.ralveno.filters.edit;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DualRepSetting;
import unnamed.IntArrayNamedSetting;
import unnamed.IntSeekBarRep;
import unnamed.TextSetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gradient map, the lookup image and the percentage levels, as FilterChain runs them. */
@RunWith(RobolectricTestRunner.class)
public class ToneEnginesTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void loadLibraries() {
        assertTrue(OpenCVLoader.initDebug());
        System.loadLibrary("EditFilters");
    }

    /** A BGR Mat (as imread gives) of one colour. */
    static Mat bgr(int r, int g, int b) {
        return new Mat(4, 6, CvType.CV_8UC3, new Scalar(b, g, r));
    }

    static void assertBgr(String at, int r, int g, int b, Mat m) {
        double[] p = m.get(1, 1);
        assertArrayEquals(at, new double[] {b, g, r}, p, 1);
    }

    /** Red rises with luminance, green stays 0, blue falls: (200,100,40) has luminance 123. */
    @Test
    public void gradientMapColoursEachPixelByItsLuminance() {
        StringBuilder map = new StringBuilder();
        for (int block = 0; block < 3; block++) {
            for (int i = 0; i < 256; i++) {
                map.append(block == 0 ? i : block == 1 ? 0 : 255 - i).append(' ');
            }
        }
        IntArrayNamedSetting setting = new IntArrayNamedSetting("Map", "gradientmap", map.toString());
        ImageFilterMap filter = new ImageFilterMap();
        filter.setup(6, 4, setting, RuntimeEnvironment.getApplication());
        assertBgr("still", 123, 0, 132, filter.filterMat(bgr(200, 100, 40)));
        // a live frame: a bitmap, RGBA
        Bitmap frame = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(200, 100, 40));
        assertEquals(Color.rgb(123, 0, 132), ((Bitmap) filter.filterObject(frame)).getPixel(2, 2));
    }

    /** A 64x64 colour cube (16 levels, 4x4 tiles) and a 256x1 strip of curves, both inverting. */
    @Test
    public void lookupImageMapsColoursByCubeOrStrip() {
        Mat cube = new Mat(64, 64, CvType.CV_8UC3);
        for (int b = 0; b < 16; b++) {
            for (int g = 0; g < 16; g++) {
                for (int r = 0; r < 16; r++) {
                    cube.put((b / 4) * 16 + g, (b % 4) * 16 + r, 255 - 17 * b, 255 - 17 * g, 255 - 17 * r);
                }
            }
        }
        Mat strip = new Mat(1, 256, CvType.CV_8UC3);
        for (int v = 0; v < 256; v++) {
            strip.put(0, v, v, v, 255 - v); // only red inverts
        }
        String[] names = {"cube.png", "strip.png"};
        int[][] expected = {{55, 155, 215}, {55, 100, 40}};
        for (int i = 0; i < 2; i++) {
            String path = new java.io.File(dir.getRoot(), names[i]).getPath();
            Imgcodecs.imwrite(path, i == 0 ? cube : strip);
            ImageFilterLut filter = new ImageFilterLut(6, 4, new TextSetting("LUT", path), RuntimeEnvironment.getApplication());
            assertBgr(names[i], expected[i][0], expected[i][1], expected[i][2], filter.filterMat(bgr(200, 100, 40)));
        }
    }

    /** Grey 50..150 across the columns: stretched to 0..255, or with the top or the bottom tenth clipped. */
    @Test
    public void percentageLevelsStretchBetweenTheClippedShares() {
        int[][] cases = {{0, 0, 0, 128, 242}, {10, 0, 0, 142, 255}, {0, 10, 0, 113, 241}};
        for (int[] c : cases) {
            Mat m = new Mat(2, 101, CvType.CV_8UC3);
            for (int x = 0; x <= 100; x++) {
                m.put(0, x, 50 + x, 50 + x, 50 + x);
                m.put(1, x, 50 + x, 50 + x, 50 + x);
            }
            DualRepSetting setting = new DualRepSetting("Percentage Level Adjust");
            setting.setFirst(new IntSeekBarRep("high", 0, c[0], 100));
            setting.setSecond(new IntSeekBarRep("low", 0, c[1], 100));
            Mat out = new ImageFilterPercentageLevelAdjust(101, 2, setting).filterMat(m);
            String at = "high " + c[0] + " low " + c[1];
            assertEquals(at, c[2], out.get(0, 0)[0], 1);
            assertEquals(at, c[3], out.get(0, 50)[1], 1);
            assertEquals(at, c[4], out.get(1, 95)[2], 1);
        }
    }
}
