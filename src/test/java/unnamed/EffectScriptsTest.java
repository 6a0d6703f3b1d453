package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;
import static org.junit.Assert.assertTrue;

/**
 * The effect scripts the photo editor maps its effect ids to, installed by the app's start-up and
 * run through RenderEngine as the editor runs them ("execute", then "apply"), one test per engine
 * family. The test picture: a warm left half, a cool right half and a dark square in the middle.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectScriptsTest {
    static final String[] SCRIPTS = {"street_1_7", "fx_10_4", "fx_10_5", "grayScript", "selfie_1_4",
            "selfie_1_8", "street_1_3", "fx_3_1", "street_1_9", "street_1_8", "fx_19_6", "fx_19_2", "fx_13_7",
            "sketch", "fx_14_1", "fx_14_5", "fx_14_2", "fx_12_1", "mono_5", "fx_12_3", "fx_13_2", "colorSketch"};
    static final int WARM = Color.rgb(200, 120, 80), COOL = Color.rgb(60, 90, 160), DARK = Color.rgb(30, 30, 30);
    // probes: flat warm, flat cool, the middle (in the square), a corner, warm beside the square, the
    // square's first column
    static final int[] L = {20, 20}, R = {180, 20}, C = {100, 75}, CORNER = {2, 2}, BESIDE = {78, 75}, EDGE = {80, 75};
    final Context context = RuntimeEnvironment.getApplication();

    /** 200 x 150; the dark square covers x 80-119, y 55-94. */
    static Bitmap picture() {
        Bitmap bmp = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 150; y++)
                bmp.setPixel(x, y, x >= 80 && x < 120 && y >= 55 && y < 95 ? DARK : x < 100 ? WARM : COOL);
        return bmp;
    }

    void save(Bitmap bmp, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * "execute" shows the script's effect on the cache's input.png; "apply" renders it again on
     * input_hd.png (the mask processor writes that result to result_hd.png), and must agree.
     */
    Bitmap run(String script) throws Exception {
        save(picture(), "input.png");
        save(picture(), "input_hd.png");
        RenderEngine engine = new RenderEngine();
        Bitmap shown = engine.renderBitmap(-1, null, context.getFilesDir() + "/scripts/" + script + ".txt", context, null, "execute");
        Bitmap applied = engine.renderBitmap(-1, null, null, context, null, "apply");
        File hd = new File(context.getCacheDir(), "result_hd.png");
        if (hd.exists()) {
            applied = BitmapFactory.decodeFile(hd.getPath());
            hd.delete();
        }
        for (int[] p : new int[][] {L, R, C, CORNER, BESIDE, EDGE}) {
            int s = shown.getPixel(p[0], p[1]);
            assertRgb(script + " applied at " + p[0] + "," + p[1], red(s), green(s), blue(s), applied.getPixel(p[0], p[1]));
        }
        return shown;
    }

    static int at(Bitmap b, int[] p) {
        return b.getPixel(p[0], p[1]);
    }

    static void assertRgb(String what, int r, int g, int b, int pixel) {
        int d = Math.max(Math.abs(red(pixel) - r), Math.max(Math.abs(green(pixel) - g), Math.abs(blue(pixel) - b)));
        assertTrue(what + ": " + red(pixel) + "," + green(pixel) + "," + blue(pixel) + " for " + r + "," + g + "," + b, d <= 2);
    }

    static void assertGrey(String what, int pixel) {
        assertRgb(what + " grey", red(pixel), red(pixel), red(pixel), pixel);
    }

    /** A fresh install's start-up (the Application's) copies every script the editor names and sets DATA_COPIED. */
    @Test
    public void freshInstallCopiesTheScriptsAndSetsDataCopied() {
        assertTrue(context.getSharedPreferences("MainActivityPrefFileOveram", 0).getBoolean("DATA_COPIED", false));
        for (String script : SCRIPTS) {
            assertTrue(script, new File(context.getFilesDir(), "scripts/" + script + ".txt").isFile());
        }
        assertTrue(new File(FileUtils2.getResourcesDir(context), "lut_fade.png").isFile());
    }

    /** One adjustment each (type 3000). */
    @Test
    public void adjustmentScriptsChangeTonesAsTheirAdjustmentSays() throws Exception {
        Bitmap b = run("street_1_7"); // contrast +40: channels spread away from mid grey
        assertTrue("contrast", red(at(b, L)) > 240 && blue(at(b, L)) < 50 && red(at(b, C)) < 10);
        b = run("selfie_1_4"); // brightness +20 lifts every channel
        assertTrue("brightness", red(at(b, L)) > 200 && blue(at(b, L)) > 100 && red(at(b, C)) > 60);
        assertRgb("temperature +30: red and green up", 230, 150, 80, at(run("street_1_9"), L));
        b = run("street_1_8"); // channel mixer "rgb" 60/50/40: red +20, blue -20
        assertRgb("channel mixer", 220, 120, 60, at(b, L));
        assertRgb("channel mixer", 50, 30, 10, at(b, C));
        b = run("street_1_3"); // CLAHE equalizes: the big dark square is lifted, hues kept
        assertTrue("clahe", red(at(b, C)) > 100 && red(at(b, L)) > blue(at(b, L)) && blue(at(b, R)) > red(at(b, R)));
    }

    /** Fx chains (type 2000) of adjustment, detail and blur engines, layer after layer. */
    @Test
    public void fxChainScriptsRunTheirLayersInOrder() throws Exception {
        assertRgb("grey by luminance", 139, 139, 139, at(run("grayScript"), L));
        Bitmap b = run("fx_3_1"); // curves, then the channel mixer (red +10, blue -10), then sharpening
        assertRgb("curves and mixer", 214, 120, 53, at(b, L));
        assertTrue("sharpened beside the square", red(at(b, BESIDE)) > red(at(b, L)));
        b = run("fx_12_1"); // median 5 rounds the square's corner off, then vibrance
        assertTrue("median", red(b.getPixel(80, 55)) > 150);
        assertTrue("vibrance", Math.abs(red(at(b, L)) - 200) <= 2 && green(at(b, L)) < 115 && blue(at(b, L)) < 75);
        assertRgb("vibrance leaves grey", 30, 30, 30, at(b, C));
        b = run("fx_14_1"); // white balance, then glow: light bleeds into the dark square's edge
        assertTrue("glow", red(at(b, EDGE)) > red(at(b, C)) + 20 && red(at(b, L)) > 200);
        b = run("fx_14_5"); // high pass: flat areas one grey, the square's edges stand out
        assertGrey("high pass", at(b, L));
        assertRgb("high pass", red(at(b, L)), red(at(b, L)), red(at(b, L)), at(b, R));
        assertTrue("high pass edge", red(at(b, BESIDE)) > red(at(b, L)) + 20);
        b = run("fx_13_7"); // CLAHE blended in (magic): warm gets warmer, grey stays grey
        assertTrue("magic", red(at(b, L)) > 220 && blue(at(b, L)) < 75);
        assertGrey("magic", at(b, C));
        b = run("fx_13_2"); // zoom blur: flat areas and the middle stay, edges smear
        assertRgb("zoom flat", 200, 120, 80, at(b, L));
        assertRgb("zoom middle", 30, 30, 30, at(b, C));
        assertTrue("zoom edge", red(at(b, BESIDE)) < 150);
    }

    /** Channel blends with overlay images or colours, and the mask/frame processor (type 4000). */
    @Test
    public void blendScriptsLayTheirOverlayOver() throws Exception {
        Bitmap b = run("fx_19_6"); // multiply by the warm texture (255,160,60) at 70%, then vibrance
        assertTrue("multiply", Math.abs(red(at(b, L)) - 200) <= 2 && green(at(b, L)) < 90 && blue(at(b, L)) < 40);
        b = run("fx_12_3"); // Gaussian blur, then screen with the warm texture at 30%
        assertRgb("screen", 216, 146, 92, at(b, L));
        assertTrue("blurred into the square", red(b.getPixel(81, 75)) > red(at(b, C)) + 10);
        b = run("fx_19_2"); // hue and saturation, then a blue colour overlay in soft light
        assertTrue("hue, overlay", red(at(b, L)) < 150 && blue(at(b, L)) > 100);
        b = run("selfie_1_8"); // screen a white frame on black over the picture
        assertRgb("frame", 255, 255, 255, at(b, CORNER));
        assertRgb("inside the frame", 200, 120, 80, at(b, L));
        assertRgb("inside the frame", 30, 30, 30, at(b, C));
    }

    /** Gradient map, lookup image and levels. */
    @Test
    public void mapLutAndLevelsScriptsRemapColours() throws Exception {
        Bitmap b = run("fx_10_4"); // sepia gradient map by luminance, then a vignette
        assertRgb("gradient map", 65, 45, 31, at(b, C));
        assertTrue("vignette", red(at(b, CORNER)) < 20 && red(at(b, L)) < red(at(b, BESIDE)));
        assertRgb("faded by the lookup strip", 190, 126, 110, at(run("fx_10_5"), L));
        b = run("mono_5"); // grey, then levels stretched to black and white
        assertRgb("levels", 255, 255, 255, at(b, L));
        assertRgb("levels", 0, 0, 0, at(b, C));
        assertGrey("mono", at(b, R));
    }

    /** The artistic engines: pencil lines along edges on paper. */
    @Test
    public void artisticScriptsDrawPencilLines() throws Exception {
        Bitmap b = run("sketch"); // grey paper, hatching under the shade level, lines at edges
        assertGrey("sketch", at(b, R));
        assertTrue("paper", red(at(b, L)) > 240 && red(at(b, R)) < red(at(b, L)) - 20);
        assertTrue("line", red(at(b, EDGE)) < red(at(b, C)) - 30);
        b = run("colorSketch"); // the sketch screened over the more saturated colours
        assertTrue("colour sketch", red(at(b, L)) > 240 && blue(at(b, R)) > red(at(b, R)) + 30);
        assertTrue("line", red(at(b, EDGE)) < red(at(b, C)) - 30);
        b = run("fx_14_2"); // dodge sketch: white paper, a dark line along the square
        assertRgb("dodge paper", 255, 255, 255, at(b, L));
        assertRgb("dodge paper", 255, 255, 255, at(b, C));
        assertTrue("dodge line", red(at(b, EDGE)) < 30);
    }
}
