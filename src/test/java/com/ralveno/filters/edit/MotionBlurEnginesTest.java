package com.ralveno.filters.edit;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;

import unnamed.Displacement;
import unnamed.IntSeekBarRep;
import unnamed.ParamItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The linear (motion) and radial (spin) blur engines. */
@RunWith(RobolectricTestRunner.class)
public class MotionBlurEnginesTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void loadLibraries() {
        assertTrue(OpenCVLoader.initDebug());
        System.loadLibrary("EditFilters");
    }

    /** 100x100 black with a white rectangle. */
    static Mat scene(Rect white) {
        Mat m = new Mat(100, 100, CvType.CV_8UC3, new Scalar(0, 0, 0));
        m.submat(white).setTo(new Scalar(255, 255, 255));
        return m;
    }

    /**
     * A 1 px vertical line at x 50, blurred 5 px each way: spread to 45..55 at a 1/11 share. With
     * 10 px more to the right of each pixel (distance 1) the line smears left, to 35; with opacity
     * 0.5 half of it stays.
     */
    @Test
    public void linearBlurSmearsSideways() {
        Object[][] cases = {{0, 1.0, 23, 23, 0, 0}, {1, 1.0, 12, 12, 12, 0}, {0, 0.5, 139, 12, 0, 0}};
        for (Object[] c : cases) {
            ParamItem p = new ParamItem("LinearBlur", new IntSeekBarRep("", 0, 5, 50), new IntSeekBarRep("", 0, 10, 50),
                    (int) c[0], (double) c[1]);
            Mat out = new ImageFilterLinearBlur(100, 100, p).filterMat(scene(new Rect(50, 0, 1, 100)));
            String at = "distance " + c[0] + " opacity " + c[1];
            assertEquals(at, (int) c[2], out.get(50, 50)[0], 1);
            assertEquals(at, (int) c[3], out.get(10, 55)[0], 1);
            assertEquals(at, (int) c[4], out.get(90, 38)[0], 1);
            assertEquals(at, (int) c[5], out.get(50, 57)[0], 0);
        }
    }

    /**
     * A spoke from the centre to the right edge, spun 40 degrees: it spreads along its circles (to 15
     * degrees above it at radius 40), not along itself; a mask radius of 45 keeps radius 40 sharp.
     */
    @Test
    public void radialBlurSpinsAboutTheCentreOutsideItsMask() throws Exception {
        String path = dir.newFile("spoke.png").getPath();
        Imgcodecs.imwrite(path, scene(new Rect(50, 47, 50, 6)));
        for (int mask : new int[] {0, 45}) {
            Displacement d = new Displacement("RadialBlur", 0.5f, 0.5f, new IntSeekBarRep("", 0, 100, 100),
                    new IntSeekBarRep("", 0, mask, 100), 40, 16);
            d.setInputPath(path);
            Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            new ImageFilterRadialBlur(100, 100, d).filterBitmap(bmp);
            int above = Color.red(bmp.getPixel(50 + 39, 50 - 10)), onSpoke = Color.red(bmp.getPixel(90, 50));
            if (mask == 0) {
                assertTrue("above " + above, above > 40);
                assertTrue("on spoke " + onSpoke, onSpoke < 200);
            } else {
                assertEquals(0, above);
                assertEquals(255, Color.red(bmp.getPixel(85, 50)));
            }
        }
    }

    /** A bitmap with no paths, blurred by nothing: every pixel, a half-transparent one too, keeps its colour. */
    @Test
    public void bitmapWithoutPathsKeepsItsColours() {
        List<String> bad = new ArrayList<>();
        for (int k = 0; k < 2; k++) {
            Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.rgb(200, 100, 40));
            bmp.setPixel(3, 3, Color.argb(128, 200, 100, 40));
            if (k == 0) {
                new ImageFilterLinearBlur(10, 10, new ParamItem("LinearBlur", new IntSeekBarRep("", 0, 0, 50),
                        new IntSeekBarRep("", 0, 0, 50), 0, 1.0)).filterBitmap(bmp);
            } else {
                new ImageFilterRadialBlur(10, 10, new Displacement("RadialBlur", 0.5f, 0.5f, new IntSeekBarRep("", 0, 100, 100),
                        new IntSeekBarRep("", 0, 0, 100), 40, 1)).filterBitmap(bmp);
            }
            for (int[] xy : new int[][] {{1, 1}, {3, 3}}) {
                int p = bmp.getPixel(xy[0], xy[1]);
                if (Math.abs(Color.red(p) - 200) > 2 || Math.abs(Color.green(p) - 100) > 2 || Math.abs(Color.blue(p) - 40) > 2)
                    bad.add((k == 0 ? "linear" : "radial") + " at " + xy[0] + ": " + Integer.toHexString(p));
            }
        }
        assertTrue(bad.toString(), bad.isEmpty());
    }
}
