package com.ralveno.filters.edit.channelblend;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;

import com.ralveno.filters.edit.ImageFilterCombineLayers;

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

import unnamed.ChannelBlendWrapper;
import unnamed.IntSeekBarRep;
import unnamed.NamedRepSetting;
import unnamed.ValueSetting;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The channel blends through ChannelBlendWrapper (as the mask processor and the editor's channel
 * blend set it up), and ImageFilterCombineLayers: an image of (200,100,40) under an overlay of
 * (90,200,150).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelBlendEnginesTest {
    static final int W = 8, H = 6;
    static final int[] IMAGE = {200, 100, 40};
    /** mode, then the blend of IMAGE (lower) and the overlay (upper) at full strength */
    static final Object[][] MODES = {
            {"MULTIPLY", 71, 78, 24}, {"OVERLAY", 184, 157, 47}, {"SCREEN", 219, 222, 166},
            {"SOFTLIGHT", 187, 134, 51}, {"VIVIDLIGHT", 177, 232, 49}, {"COLORBURN", 99, 57, 0},
            {"LIGHTEN", 200, 200, 150}, {"DARKEN", 90, 100, 40}, {"HARDLIGHT", 141, 188, 78},
            {"HARDMIX", 255, 255, 0}, {"COLORDODGE", 255, 255, 97}, {"LINEARDODGE", 255, 255, 190},
            {"PINLIGHT", 180, 145, 45}, {"LINEARLIGHT", 125, 245, 85}, {"DIFFERENCE", 110, 100, 110},
            {"EXCLUSION", 149, 143, 143}, {"SUBTRACT", 110, 0, 0}, {"LINEARBURN", 35, 45, 0},
            {"NORMAL", 90, 200, 150}, {"DIVIDE", 255, 128, 68}};

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    String imagePath, overlayPath;

    @Before
    public void setUp() throws Exception {
        assertTrue(OpenCVLoader.initDebug());
        System.loadLibrary("EditFilters");
        imagePath = dir.newFile("image.png").getPath();
        overlayPath = dir.newFile("overlay.png").getPath();
        Imgcodecs.imwrite(imagePath, new Mat(H, W, CvType.CV_8UC3, new Scalar(40, 100, 200)));
        Imgcodecs.imwrite(overlayPath, new Mat(H, W, CvType.CV_8UC4, new Scalar(150, 200, 90, 255)));
    }

    static Bitmap image() {
        Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(IMAGE[0], IMAGE[1], IMAGE[2]));
        return bmp;
    }

    static boolean near(int r, int g, int b, int pixel) {
        return Math.abs(Color.red(pixel) - r) <= 1 && Math.abs(Color.green(pixel) - g) <= 1 && Math.abs(Color.blue(pixel) - b) <= 1;
    }

    static void assertColour(String at, int r, int g, int b, int pixel) {
        assertTrue(at + ": " + Integer.toHexString(pixel), near(r, g, b, pixel));
    }

    NamedRepSetting blend(String mode, int strength) {
        return new NamedRepSetting("ChannelBlend", mode, overlayPath, new IntSeekBarRep("alpha", 0, strength, 100), false);
    }

    @Test
    public void everyModeBlendsTheOverlayIntoTheImage() {
        for (Object[] m : MODES) {
            NamedRepSetting setting = blend((String) m[0], 100);
            setting.setInputPath(imagePath);
            Bitmap bmp = image();
            ChannelBlendWrapper wrapper = new ChannelBlendWrapper(W, H, setting, RuntimeEnvironment.getApplication());
            assertSame(bmp, wrapper.filterBitmap(bmp));
            assertColour((String) m[0], (int) m[1], (int) m[2], (int) m[3], bmp.getPixel(3, 2));
            wrapper.dispose();
        }
    }

    @Test
    public void strengthMixesTheBlendWithTheImage() {
        Bitmap bmp = image();
        new ChannelBlendWrapper(W, H, blend("MULTIPLY", 50), RuntimeEnvironment.getApplication()).filterBitmap(bmp);
        assertColour("half", 136, 89, 32, bmp.getPixel(0, 0));
        bmp = image();
        new ChannelBlendWrapper(W, H, blend("LIGHTEN", 0), RuntimeEnvironment.getApplication()).filterBitmap(bmp);
        assertColour("none", 200, 100, 40, bmp.getPixel(0, 0));
    }

    /** The camera path: reconfigure loads the overlay, filterObject blends each frame (Fast or Live). */
    @Test
    public void liveFramesBlendThroughTheFastAndLiveNatives() {
        for (String mode : new String[] {"MULTIPLY", "HARDLIGHT", "NORMAL", "OVERLAY", "PINLIGHT", "SCREEN", "SOFTLIGHT"}) {
            for (boolean fast : new boolean[] {true, false}) {
                NamedRepSetting setting = blend(mode, 100);
                setting.enabled = fast;
                ChannelBlendWrapper wrapper = new ChannelBlendWrapper();
                wrapper.reconfigure(W, H, setting, RuntimeEnvironment.getApplication());
                Bitmap out = (Bitmap) wrapper.filterObject(image());
                for (Object[] m : MODES) {
                    if (m[0].equals(mode)) {
                        assertColour(mode + " fast " + fast, (int) m[1], (int) m[2], (int) m[3], out.getPixel(2, 4));
                    }
                }
            }
        }
    }

    /** The layer lies under the image: mode 2 (Overlay) of image over layer is HardLight of layer over image. */
    @Test
    public void combineLayersBlendsTheImageOverTheLayerAtItsOpacity() {
        ValueSetting layer = new ValueSetting("CombineLayers", "layer", 2, new IntSeekBarRep("opacity", 0, 100, 100));
        layer.setImagePath(overlayPath);
        Bitmap bmp = image();
        assertSame(bmp, new ImageFilterCombineLayers(W, H, layer).filterBitmap(bmp));
        assertColour("overlay", 141, 188, 78, bmp.getPixel(5, 5));
        layer.getRep().setValue(0);
        bmp = image();
        new ImageFilterCombineLayers(W, H, layer).filterBitmap(bmp);
        assertColour("opacity 0", 200, 100, 40, bmp.getPixel(5, 5));
    }

    @Test
    public void combineLayersBlendsAlikeOnASecondPass() {
        ValueSetting layer = new ValueSetting("CombineLayers", "layer", 2, new IntSeekBarRep("opacity", 0, 100, 100));
        layer.setImagePath(overlayPath);
        ImageFilterCombineLayers filter = new ImageFilterCombineLayers(W, H, layer);
        for (int pass = 1; pass <= 2; pass++) {
            Bitmap bmp = image();
            assertSame(bmp, filter.filterBitmap(bmp));
            assertColour("pass " + pass, 141, 188, 78, bmp.getPixel(5, 5));
        }
    }

    @Test
    public void bitmapAfterMatStillBlends() {
        List<String> bad = new ArrayList<>();
        for (Object[] m : MODES) {
            String mode = (String) m[0];
            try {
                ChannelBlendWrapper wrapper = new ChannelBlendWrapper(W, H, blend(mode, 100), RuntimeEnvironment.getApplication());
                Mat first = wrapper.filterMat(new Mat(H, W, CvType.CV_8UC3, new Scalar(40, 100, 200)));
                Mat second = wrapper.filterMat(new Mat(H, W, CvType.CV_8UC3, new Scalar(40, 100, 200)));
                double[] a = first.get(1, 1), b = second.get(1, 1);
                if (!near((int) m[1], (int) m[2], (int) m[3], Color.rgb((int) a[2], (int) a[1], (int) a[0]))) bad.add(mode + " mat1");
                if (!near((int) m[1], (int) m[2], (int) m[3], Color.rgb((int) b[2], (int) b[1], (int) b[0]))) bad.add(mode + " mat2");
                Bitmap bmp = image();
                Bitmap out = wrapper.filterBitmap(bmp);
                if (out != bmp) bad.add(mode + " bitmap returned " + out);
                else if (!near((int) m[1], (int) m[2], (int) m[3], bmp.getPixel(1, 1))) bad.add(mode + " bitmap colour");
            } catch (Exception e) {
                bad.add(mode + " " + e.getClass().getSimpleName());
            }
        }
        assertTrue(bad.toString(), bad.isEmpty());
    }

    @Test
    public void missingOverlayGivesNullEachCall() {
        List<String> bad = new ArrayList<>();
        for (Object[] m : MODES) {
            for (boolean mat : new boolean[] {false, true}) {
                NamedRepSetting setting = blend((String) m[0], 100);
                setting.setOverlayPath(dir.getRoot() + "/none.png");
                ChannelBlendWrapper wrapper = new ChannelBlendWrapper(W, H, setting, RuntimeEnvironment.getApplication());
                for (int call = 1; call <= 2; call++) {
                    String at = m[0] + (mat ? " filterMat" : " filterBitmap") + " call " + call;
                    try {
                        Object r = mat ? wrapper.filterMat(new Mat(H, W, CvType.CV_8UC3, new Scalar(40, 100, 200))) : wrapper.filterBitmap(image());
                        if (r != null) bad.add(at + " not null");
                    } catch (Exception e) {
                        bad.add(at + " " + e.getClass().getSimpleName());
                    }
                }
            }
        }
        assertTrue(bad.toString(), bad.isEmpty());
    }

    @Test
    public void translucentPixelsKeepTheirColour() {
        List<String> bad = new ArrayList<>();
        for (Object[] m : MODES) {
            Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.argb(128, 200, 100, 40));
            new ChannelBlendWrapper(W, H, blend((String) m[0], 0), RuntimeEnvironment.getApplication()).filterBitmap(bmp);
            int p = bmp.getPixel(1, 1);
            if (Math.abs(Color.red(p) - 200) > 2 || Math.abs(Color.green(p) - 100) > 2 || Math.abs(Color.blue(p) - 40) > 2) bad.add(m[0] + " " + Integer.toHexString(p));
        }
        assertTrue(bad.toString(), bad.isEmpty());
    }
}
