package unnamed;

import android.content.Context;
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

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The artistic engines on ImageFilterBasicArtistic's natives, as FilterChain sets them up: a 320x160
 * picture, grey 60 on the left half and 200 on the right, so flat tones on either side and one edge
 * down the middle (x 159 is its dark side). Textures and layers are flat colours.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtisticEnginesTest {
    static final int W = 320, H = 160;
    Context context = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void loadLibraries() {
        assertTrue(OpenCVLoader.initDebug());
        System.loadLibrary("EditFilters");
    }

    static Bitmap picture() {
        Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < W; x++)
            for (int y = 0; y < H; y++)
                bmp.setPixel(x, y, x < W / 2 ? Color.rgb(60, 60, 60) : Color.rgb(200, 200, 200));
        return bmp;
    }

    /** A flat image of (r, g, b) in a file. */
    String flat(int r, int g, int b) {
        String path = new File(dir.getRoot(), r + "_" + g + "_" + b + ".png").getPath();
        Imgcodecs.imwrite(path, new Mat(8, 8, CvType.CV_8UC3, new Scalar(b, g, r)));
        return path;
    }

    /** The picture as a camera frame (NV21: the grey picture is its Y plane, U and V neutral). */
    static byte[] frame() {
        byte[] frame = new byte[W * H * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < W * H; i++) frame[i] = (byte) (i % W < W / 2 ? 60 : 200);
        return frame;
    }

    static IntSeekBarRep rep(int value) {
        return new IntSeekBarRep("", -255, value, 255);
    }

    static int grey(Bitmap bmp, int x) {
        return Color.red(bmp.getPixel(x, H / 2));
    }

    /** Tone bands (levels 50..220): 60 gets the 2nd texture (40), 200 the 5th (130); the edge its line. */
    @Test
    public void curvesDrawEachToneBandWithItsTextureAndPencilLines() {
        TextStyle style = new TextStyle("Curves", rep(180), rep(150), rep(220), rep(100), rep(50), flat(10, 10, 10),
                flat(40, 40, 40), flat(70, 70, 70), flat(100, 100, 100), flat(130, 130, 130), flat(160, 160, 160),
                null, 100, 0, 1, null, null, null, 0, null, 0);
        CurvesFilter filter = new CurvesFilter();
        filter.setup(W, H, style, context);
        Bitmap out = filter.filterBitmap(picture());
        assertEquals(40, grey(out, 20), 1);
        assertEquals(130, grey(out, 300), 1);
        assertTrue("line " + grey(out, 159), grey(out, 159) < 30);
    }

    /** Light tones stay paper white; 60 is below the shade level 100, so hatched at depth 50 (191). */
    @Test
    public void sketchHatchesDarkTonesAndDrawsEdges() {
        TextStyleSetting setting = new TextStyleSetting("Sketch", rep(100), rep(0), rep(0), rep(0), rep(100),
                flat(255, 255, 255), flat(128, 128, 128), flat(0, 0, 0), flat(0, 0, 0), null, 50, 0, 1, null, null,
                null, 0, null, 0);
        SketchFilter2 filter = new SketchFilter2();
        filter.setup(W, H, setting, context);
        Bitmap out = filter.filterBitmap(picture());
        assertEquals(255, grey(out, 300));
        assertEquals(191, grey(out, 20), 1);
        assertTrue("line " + grey(out, 159), grey(out, 159) < 150);
    }

    /** A mask file that does not exist is left out, and the colour sketch still renders. */
    @Test
    public void colourSketchWithAMissingMaskFileStillRenders() {
        PaintStyle style = new PaintStyle("Sketch", rep(100), rep(0), rep(0), rep(0), rep(100), rep(0), rep(0),
                flat(255, 255, 255), flat(128, 128, 128), flat(0, 0, 0), flat(0, 0, 0), flat(0, 0, 0), flat(0, 0, 0),
                new File(dir.getRoot(), "missing.png").getPath(), 50, 0, 1, android.graphics.PorterDuff.Mode.MULTIPLY,
                null, null, 0, null, 1);
        ArtisticColorFilter filter = new ArtisticColorFilter();
        filter.setup(W, H, style, context);
        Bitmap out = filter.filterBitmap(picture());
        assertEquals(W, out.getWidth());
        assertEquals(H, out.getHeight());
    }

    @Test
    public void dodgeSketchIsWhitePaperWithLinesAtEdges() {
        ShaderStyle style = new ShaderStyle("Dodge", null, rep(255), rep(0), rep(0), 0, 1, null, null, null, 0, null, 0);
        DodgeFilter2 filter = new DodgeFilter2();
        filter.setup(W, H, style, context);
        Bitmap out = filter.filterBitmap(picture());
        assertEquals(255, grey(out, 20));
        assertEquals(255, grey(out, 300));
        assertTrue("line " + grey(out, 159), grey(out, 159) < 200);
    }

    /**
     * Grunge: the red layer (200,50,50) shaded by the picture's tones, a grey texture (128)
     * multiplied in at full opacity, black at the edge and 247/255 elsewhere (the mask).
     */
    @Test
    public void grungeShadesTheLayerAndBlendsTheTextureThroughTheEdgeMaskStillAndLive() {
        BlendStyle style = new BlendStyle("Grunge", rep(0), rep(0), rep(0), rep(30), rep(100), rep(1),
                flat(128, 128, 128), flat(200, 50, 50), 0, 0, 1);
        ArtisticFilter filter = new ArtisticFilter();
        filter.setup(W, H, style, context);
        Bitmap still = filter.filterBitmap(picture());
        filter.reconfigure(W, H, style, context);
        Bitmap live = (Bitmap) filter.filterObject(frame());
        for (Bitmap out : new Bitmap[] {still, live}) {
            int left = out.getPixel(20, H / 2), right = out.getPixel(300, H / 2);
            assertEquals(23, Color.red(left), 2);
            assertEquals(6, Color.green(left), 2);
            assertEquals(76, Color.red(right), 2);
            assertEquals(19, Color.blue(right), 2);
            assertEquals(Color.BLACK, out.getPixel(159, H / 2));
        }
    }

    /** A live hue change from 90 back to 0 gives what a fresh hue-0 filter gives (no compounding). */
    @Test
    public void grungeLiveHueChangeDoesNotCompound() {
        BlendStyle style = new BlendStyle("Grunge", rep(0), rep(0), rep(90), rep(30), rep(100), rep(1),
                flat(128, 128, 128), flat(200, 50, 50), 0, 0, 1);
        ArtisticFilter filter = new ArtisticFilter();
        filter.reconfigure(W, H, style, context);
        filter.filterObject(frame());
        style.getLeft().setValue(0);
        int after = ((Bitmap) filter.filterObject(frame())).getPixel(300, H / 2);
        ArtisticFilter fresh = new ArtisticFilter();
        fresh.reconfigure(W, H, style, context);
        assertEquals(((Bitmap) fresh.filterObject(frame())).getPixel(300, H / 2), after);
    }

    /**
     * SlapDash: textures black (dark tones) to white (light tones) over blue, edges black and the
     * rest darkened by the mask's 247/255.
     */
    @Test
    public void slapDashMixesTexturesByToneStillAndLive() {
        LayeredSetting setting = new LayeredSetting("SlapDash", rep(100), rep(0), rep(0), rep(30), rep(100), rep(0),
                flat(0, 0, 0), flat(255, 255, 255), flat(0, 0, 255), 0, 0, 1);
        ArtisticColorFilter2 filter = new ArtisticColorFilter2();
        filter.setup(W, H, setting, context);
        Bitmap out = filter.filterBitmap(picture());
        assertEquals(Color.rgb(58, 58, 58), out.getPixel(20, H / 2));
        assertEquals(Color.rgb(194, 194, 194), out.getPixel(300, H / 2));
        assertEquals(Color.BLACK, out.getPixel(159, H / 2));

        filter.reconfigure(W, H, setting, context);
        Bitmap live = (Bitmap) filter.filterObject(frame());
        assertEquals(58, grey(live, 20), 1);
        assertEquals(194, grey(live, 300), 1);
        assertEquals(0, grey(live, 159));
    }

    /** A hue turn of 90 keeps greys grey. */
    @Test
    public void slapDashHueTurnKeepsGreysGrey() {
        LayeredSetting setting = new LayeredSetting("SlapDash", rep(100), rep(0), rep(90), rep(30), rep(100), rep(0),
                flat(0, 0, 0), flat(255, 255, 255), flat(0, 0, 255), 0, 0, 1);
        ArtisticColorFilter2 filter = new ArtisticColorFilter2();
        filter.setup(W, H, setting, context);
        int left = filter.filterBitmap(picture()).getPixel(20, H / 2);
        assertEquals(58, Color.red(left), 3);
        assertEquals(58, Color.green(left), 3);
        assertEquals(58, Color.blue(left), 3);
    }
}
