// Stand-in for org.opencv.android.Utils of OpenCV's Android SDK, which no package serves (Debian's
// and every desktop OpenCV lack org.opencv.android). Converts through the Bitmap's pixels
// (getPixels/setPixels) and Mat.get/put; only the members the app calls.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    /** Bitmap to an RGBA CV_8UC4 Mat of the bitmap's size, colours premultiplied as the bitmap stores them. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        bitmapToMat(bmp, mat, false);
    }

    /** As above; with unPremultiplyAlpha the colours are taken back to straight alpha. */
    public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h); // straight-alpha ARGB
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], a = p >>> 24;
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            if (!unPremultiplyAlpha && a != 255) {
                r = (r * a + 127) / 255;
                g = (g * a + 127) / 255;
                b = (b * a + 127) / 255;
            }
            rgba[4 * i] = (byte) r;
            rgba[4 * i + 1] = (byte) g;
            rgba[4 * i + 2] = (byte) b;
            rgba[4 * i + 3] = (byte) a;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /**
     * A CV_8UC1 (grey), CV_8UC3 (RGB) or CV_8UC4 (RGBA, premultiplied) Mat of the bitmap's size into
     * the bitmap's pixels.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        matToBitmap(mat, bmp, false);
    }

    /** As above; with premultiplyAlpha the Mat's colours are straight alpha, as bitmapToMat(..., true) gives. */
    public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
        if (mat.rows() != bmp.getHeight() || mat.cols() != bmp.getWidth()) {
            throw new IllegalArgumentException("Mat " + mat.size() + " does not fit bitmap "
                    + bmp.getWidth() + "x" + bmp.getHeight());
        }
        Mat rgba = mat;
        if (mat.channels() == 1) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        byte[] data = new byte[w * h * 4];
        rgba.get(0, 0, data);
        if (rgba != mat) {
            rgba.release();
        }
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int r = data[4 * i] & 0xff, g = data[4 * i + 1] & 0xff, b = data[4 * i + 2] & 0xff;
            int a = data[4 * i + 3] & 0xff;
            if (a != 255 && !premultiplyAlpha) { // setPixels takes straight alpha
                r = a == 0 ? 0 : Math.min(255, (r * 255 + a / 2) / a);
                g = a == 0 ? 0 : Math.min(255, (g * 255 + a / 2) / a);
                b = a == 0 ? 0 : Math.min(255, (b * 255 + a / 2) / a);
            }
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
