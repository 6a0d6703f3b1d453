package org.opencv.highgui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 2.4 image file calls the engines save and load their images with. */
@RunWith(RobolectricTestRunner.class)
public class HighguiTest {
    @Test
    public void readsBackWhatItWrote() throws Exception {
        assertTrue(OpenCVLoader.initDebug());
        byte[] bgra = {10, 20, 30, (byte) 255, 40, 50, 60, (byte) 128, 70, 80, 90, 0, (byte) 200, 0, 100, 64};
        Mat image = new Mat(2, 2, CvType.CV_8UC4);
        image.put(0, 0, bgra);
        String path = File.createTempFile("highgui", ".png").getPath();
        assertTrue(Highgui.imwrite(path, image));

        Mat unchanged = Highgui.imread(path, Highgui.CV_LOAD_IMAGE_UNCHANGED);
        byte[] read = new byte[16];
        unchanged.get(0, 0, read);
        assertArrayEquals(bgra, read);

        Mat colour = Highgui.imread(path, Highgui.CV_LOAD_IMAGE_COLOR);
        assertEquals(3, colour.channels());
        assertEquals(40, (int) colour.get(0, 1)[0]);
        assertEquals(1, Highgui.imread(path, Highgui.CV_LOAD_IMAGE_GRAYSCALE).channels());
        assertTrue(Highgui.imread(path + ".missing", Highgui.IMREAD_COLOR).empty());
    }
}
