package com.galletro.shapcamera.camera;

import android.app.Activity;

/**
 * The shape camera the launcher opens. Not built yet: its screen comes with the shape-camera
 * issue (see README.md).
 */
public class CameraActivity extends Activity {
}
