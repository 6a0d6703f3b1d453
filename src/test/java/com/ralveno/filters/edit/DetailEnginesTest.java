package com.ralveno.filters.edit;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;

import unnamed.IndexItem;
import unnamed.IntSeekBarRep;
import unnamed.ReplacementSetting;
import unnamed.SizedSetting;
import unnamed.TripleRepSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** CLAHE, high pass, glow and the channel mixer, through their engines as their callers run them. */
@RunWith(RobolectricTestRunner.class)
public class DetailEnginesTest {
    @Before
    public void loadLibraries() {
        assertTrue(OpenCVLoader.initDebug());
        System.loadLibrary("EditFilters");
    }

    /** A 60x60 BGR Mat of grey level background with a 20x20 square of level square in the middle. */
    static Mat square(int background, int square) {
        Mat m = new Mat(60, 60, CvType.CV_8UC3, new Scalar(background, background, background));
        m.submat(new Rect(20, 20, 20, 20)).setTo(new Scalar(square, square, square));
        return m;
    }

    static int grey(Mat m, int x, int y) {
        return (int) m.get(y, x)[1];
    }

    /** A dull orange ramp (red 120..150) spreads out, hue kept: clip 4, 2x2 tiles, one pass. */
    @Test
    public void claheSpreadsALowContrastImage() {
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                bmp.setPixel(x, y, Color.rgb(120 + (x + y) / 4, 90 + (x + y) / 4, 60));
            }
        }
        ImageFilterClahe filter = new ImageFilterClahe(64, 64, new SizedSetting("Clahe", "2", "4.0", "1"));
        assertEquals(bmp, filter.filterBitmap(bmp));
        int dark = bmp.getPixel(0, 0), light = bmp.getPixel(63, 63);
        assertTrue(Color.red(light) - Color.red(dark) > 60);
        assertTrue(Color.red(dark) > Color.blue(dark) && Color.red(light) > Color.blue(light));
    }

    /** Diameter 15: flat areas turn mid grey, the square's inner edge light and the outer edge dark. */
    @Test
    public void highPassKeepsOnlyTheEdges() {
        ReplacementSetting setting = new ReplacementSetting("highPass", new IntSeekBarRep("diameter", 0, 15, 50));
        Mat out = new ImageFilterHighPass(60, 60, setting).filterMat(square(60, 220));
        assertEquals(128, grey(out, 2, 2));
        assertEquals(128, grey(out, 30, 30), 1);
        assertTrue(grey(out, 20, 30) > 170);
        assertTrue(grey(out, 19, 30) < 90);
    }

    /** Glow 4: the white square bleeds into the dark around it, which lightens overall. */
    @Test
    public void glowBrightensAroundLightAreas() {
        Mat out = new ImageFilterGlow(60, 60, new IndexItem("Glow", 4)).filterMat(square(40, 255));
        assertEquals(255, grey(out, 30, 30));
        assertTrue(grey(out, 18, 30) > grey(out, 2, 2) + 40);
        assertTrue(grey(out, 2, 2) > 60);
        Mat same = new ImageFilterGlow(60, 60, new IndexItem("Glow", 0)).filterMat(square(40, 255));
        assertEquals(0, Core.norm(same, square(40, 255)), 0);
    }

    /** Labels other than "rgb" scale each channel by its value / 50: 100, 50, 0 double red, keep green, clear blue. */
    @Test
    public void channelMixerScalesEachChannel() {
        TripleRepSetting setting = new TripleRepSetting("ChannelMixer", new IntSeekBarRep("red", 0, 100, 100),
                new IntSeekBarRep("green", 0, 50, 100), new IntSeekBarRep("blue", 0, 0, 100), "gain");
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(100, 120, 140));
        assertEquals(bmp, new ImageFilterChannelMixer(4, 4, setting).filterBitmap(bmp));
        assertEquals(Color.rgb(200, 120, 0), bmp.getPixel(1, 1));
    }
}
