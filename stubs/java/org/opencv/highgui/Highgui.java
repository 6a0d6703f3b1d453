// Stand-in for org.opencv.highgui.Highgui of OpenCV 2.4, which OpenCV 3 and later replaced by
// org.opencv.imgcodecs.Imgcodecs: the 2.4 names the app uses, handed on to Imgcodecs.
package org.opencv.highgui;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class Highgui {

    public static final int CV_LOAD_IMAGE_UNCHANGED = -1;
    public static final int CV_LOAD_IMAGE_GRAYSCALE = 0;
    public static final int CV_LOAD_IMAGE_COLOR = 1;
    public static final int IMREAD_COLOR = 1;

    /** OpenCV 2.4 did not turn images by their EXIF orientation, so neither does this. */
    public static Mat imread(String filename, int flags) {
        return Imgcodecs.imread(filename, flags < 0 ? flags : flags | Imgcodecs.IMREAD_IGNORE_ORIENTATION);
    }

    /** Colour, as 2.4's imread reads by default. */
    public static Mat imread(String filename) {
        return imread(filename, CV_LOAD_IMAGE_COLOR);
    }

    public static boolean imwrite(String filename, Mat img) {
        return Imgcodecs.imwrite(filename, img);
    }
}
