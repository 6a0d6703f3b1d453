// Stand-in for org.opencv.android.OpenCVLoader of OpenCV's Android SDK, which no package serves.
// initDebug loads the OpenCV JNI library of the machine (Debian's libopencv_java, found through
// java.library.path) and says whether it could.
package org.opencv.android;

import org.opencv.core.Core;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
