package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Effect scripts of each type (2000 Fx chain, 3000 adjustment, 4000 mask) run through RenderEngine
 * as the photo editor runs them: the picture in the cache's input.png, the script under files/,
 * renderBitmap(-1, null, script, context, null, "execute"). Each engine written for the model
 * changes the picture as its name says.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderEngineTest {
    Context context = RuntimeEnvironment.getApplication();
    RenderEngine engine = new RenderEngine();

    @Before
    public void writeArt() throws Exception {
        // a flat grey overlay (128) and mask for the blend modes, in the editor's resources folder
        Bitmap grey = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        new File(FileUtils2.getResourcesDir(context) + "art").mkdirs();
        save(grey, FileUtils2.getResourcesDir(context) + "art/grey.png");
    }

    static void save(Bitmap bmp, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Two halves: left (r, g, b), right (r2, g2, b2). */
    static Bitmap picture(int left, int right) {
        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 20; y++)
                bmp.setPixel(x, y, x < 20 ? left : right);
        return bmp;
    }

    Bitmap execute(Bitmap input, String script) throws Exception {
        save(input, FileUtils2.getCacheDirPath(context) + "input.png");
        new File(context.getFilesDir(), "scripts").mkdirs();
        try (FileWriter out = new FileWriter(context.getFilesDir() + "/scripts/effect.txt")) {
            out.write(script.replace('\'', '"'));
        }
        return engine.renderBitmap(-1, null, context.getFilesDir() + "/scripts/effect.txt", context, null, "execute");
    }

    static String layer(int value) {
        return "{'name':'amount','valueOne':-100,'valueTwo':100,'valueThree':" + value + "}";
    }

    static void assertRgb(String what, int r, int g, int b, int pixel) {
        int d = Math.max(Math.abs(Color.red(pixel) - r), Math.max(Math.abs(Color.green(pixel) - g), Math.abs(Color.blue(pixel) - b)));
        assertTrue(what + ": " + Integer.toHexString(pixel) + " for " + r + "," + g + "," + b, d <= 2);
    }

    @Test
    public void temperatureMapsRedAndGreenThroughTheLookupTable() throws Exception {
        Bitmap out = execute(picture(Color.rgb(100, 100, 100), Color.rgb(240, 10, 60)),
                "{'sizeX':3000,'sizeY':1007,'layer':" + layer(30) + "}");
        assertRgb("grey", 130, 130, 100, out.getPixel(5, 5));
        assertRgb("red", 255, 40, 60, out.getPixel(35, 5));

        // "apply" (no script given) renders the same script on the full-size picture
        save(picture(Color.rgb(50, 50, 50), Color.rgb(50, 50, 50)), context.getCacheDir() + "/input_hd.png");
        Bitmap full = engine.renderBitmap(-1, null, null, context, null, "apply");
        assertRgb("full size", 80, 80, 50, full.getPixel(30, 10));
    }

    @Test
    public void whiteBalanceTakesOutAColourCast() throws Exception {
        Bitmap out = execute(picture(Color.rgb(80, 100, 160), Color.rgb(160, 200, 240)),
                "{'sizeX':3000,'sizeY':1009}");
        int left = out.getPixel(5, 5), right = out.getPixel(35, 5);
        for (int c = 0; c < 3; c++) {
            int[] shift = {16, 8, 0};
            int mean = ((left >> shift[c] & 0xff) + (right >> shift[c] & 0xff)) / 2;
            assertEquals("channel mean " + c, 157, mean, 3);
        }
    }

    @Test
    public void sharpnessRaisesContrastAtEdgesOnly() throws Exception {
        Bitmap out = execute(picture(Color.rgb(80, 80, 80), Color.rgb(170, 170, 170)),
                "{'sizeX':3000,'sizeY':1003,'layer':" + layer(100) + "}");
        assertTrue("dark side darker", Color.red(out.getPixel(19, 10)) < 75);
        assertTrue("light side lighter", Color.red(out.getPixel(20, 10)) > 175);
        assertRgb("away from the edge", 80, 80, 80, out.getPixel(2, 10));
    }

    @Test
    public void vibranceSaturatesMutedColoursAndLeavesGrey() throws Exception {
        Bitmap out = execute(picture(Color.rgb(150, 120, 110), Color.rgb(128, 128, 128)),
                "{'sizeX':3000,'sizeY':1005,'layer':" + layer(100) + "}");
        float[] before = new float[3], after = new float[3];
        Color.colorToHSV(Color.rgb(150, 120, 110), before);
        Color.colorToHSV(out.getPixel(5, 5), after);
        assertTrue("saturation " + before[1] + " -> " + after[1], after[1] > before[1] * 1.5);
        assertEquals("hue", before[0], after[0], 4);
        assertRgb("grey", 128, 128, 128, out.getPixel(35, 5));
    }

    /** One engine after another, as the editor switches effects of the same mode. */
    @Test
    public void channelBlendModesBlendTheOverlay() throws Exception {
        String[][] modes = {{"Darken", "100,100,100", "128,128,128"}, {"ColorBurn", "0,0,0", "146,146,146"},
                {"ColorDodge", "200,200,200", "255,255,255"}};
        for (String[] mode : modes) {
            Bitmap out = execute(picture(Color.rgb(100, 100, 100), Color.rgb(200, 200, 200)),
                    "{'sizeX':3000,'sizeY':1025,'name':'" + mode[0] + "','path':'art/grey.png','layer':" + layer(100) + "}");
            String[] l = mode[1].split(","), r = mode[2].split(",");
            assertRgb(mode[0], Integer.parseInt(l[0]), Integer.parseInt(l[1]), Integer.parseInt(l[2]), out.getPixel(5, 5));
            assertRgb(mode[0], Integer.parseInt(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]), out.getPixel(35, 5));
        }
    }

    @Test
    public void fxScriptRunsItsLayersInOrder() throws Exception {
        Bitmap out = execute(picture(Color.rgb(150, 120, 110), Color.rgb(200, 200, 200)),
                "{'sizeX':2000,'sizeY':0,'strength':0,'saturation':{'layerId':1,'layer':" + layer(100) + "},"
                        + "'levels':[{'layerId':2,'name':'Darken','path':'art/grey.png','layer':" + layer(100) + "}]}");
        int left = out.getPixel(5, 5);
        assertTrue("vibrance first: blue " + Color.blue(left), Color.blue(left) < 100);
        assertEquals("then darken", 128, Color.red(left), 2);
        assertRgb("darkened to the overlay", 128, 128, 128, out.getPixel(35, 5));
    }

    @Test
    public void maskScriptBlendsItsMaskInTheNamedMode() throws Exception {
        Bitmap out = execute(picture(Color.rgb(100, 100, 100), Color.rgb(200, 200, 200)),
                "{'sizeX':4000,'sizeY':0,'path':'ColorDodge','name':'art/grey.png','maskPath':'art/grey.png','layer':" + layer(100) + "}");
        assertRgb("dodged", 200, 200, 200, out.getPixel(5, 5));
        assertRgb("dodged", 255, 255, 255, out.getPixel(35, 5));
    }

    @Test
    public void straightenItemLoadsFromXml() throws Exception {
        File xml = new File(context.getFilesDir(), "straighten.xml");
        try (FileWriter out = new FileWriter(xml)) {
            out.write("<transformationItem><path>straighten</path><layer><d>angle</d><c>-45</c><b>45</b><a>10</a></layer></transformationItem>");
        }
        TransformationItem item = new XmlStore<TransformationItem>().load(xml.getPath(), TransformationItem.class);
        StraightenSetting setting = (StraightenSetting) item.render(context, 40, 20);
        assertEquals(10, setting.getRep().getValue());
        assertEquals(45, setting.getRep().getMax());
    }

    @Test
    public void transformationScriptTurnsThePicture() throws Exception {
        Bitmap out = execute(picture(Color.rgb(100, 100, 100), Color.rgb(200, 200, 200)),
                "{'sizeX':3000,'sizeY':1013,'path':'rotateclockwise','layer':" + layer(0) + "}");
        assertEquals(20, out.getWidth());
        assertEquals(40, out.getHeight());
    }

    @Test
    public void gaussianScriptWithAnEvenSizeBlurs() throws Exception {
        Bitmap out = execute(picture(Color.rgb(0, 0, 0), Color.rgb(200, 200, 200)),
                "{'sizeX':3000,'sizeY':1011,'layer':" + layer(4) + "}");
        assertTrue("edge softened", Color.red(out.getPixel(19, 10)) > 0);
        assertRgb("away from the edge", 0, 0, 0, out.getPixel(2, 10));
    }

    @Test
    public void medianKeepsTheColoursOfItsOwnPictureAndTakesAnEvenSizeOnApply() throws Exception {
        save(picture(Color.rgb(200, 30, 40), Color.rgb(200, 30, 40)), FileUtils2.getCacheDirPath(context) + "own.png");
        Bitmap out = execute(picture(Color.rgb(0, 0, 0), Color.rgb(0, 0, 0)),
                "{'sizeX':3000,'sizeY':1012,'imagePath':'own.png','layer':" + layer(5) + "}");
        assertRgb("its own picture", 200, 30, 40, out.getPixel(5, 5));

        execute(picture(Color.rgb(0, 0, 0), Color.rgb(0, 0, 0)),
                "{'sizeX':2000,'sizeY':0,'strength':0,'tint':{'layerId':1,'layer':" + layer(4) + "}}");
        save(picture(Color.rgb(0, 0, 0), Color.rgb(200, 200, 200)), context.getCacheDir() + "/input_hd.png");
        Bitmap full = engine.renderBitmap(-1, null, null, context, null, "apply");
        assertRgb("away from the edge", 200, 200, 200, full.getPixel(35, 10));
    }

    @Test
    public void brightnessWithoutAnAmountLeavesThePicture() throws Exception {
        Bitmap out = execute(picture(Color.rgb(100, 100, 100), Color.rgb(200, 30, 40)), "{'sizeX':3000,'sizeY':1001}");
        assertRgb("grey", 100, 100, 100, out.getPixel(5, 5));
        assertRgb("red", 200, 30, 40, out.getPixel(35, 5));
    }
}
