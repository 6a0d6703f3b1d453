/*
 * Shows a live camera preview on a SurfaceView. The constructor registers the view as its own
 * holder callback. Once the surface exists, surfaceCreated attaches the given camera to it and
 * starts the preview; the other two callbacks take no action.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);

        this.camera = camera;
        surfaceHolder = getHolder();

        // Registering in the constructor, before the surface exists, lets surfaceCreated run when
        // the surface first appears.
        surfaceHolder.addCallback(this);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceHolder.getSurface() != null) {
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any failure to attach or start the camera is caught and logged, and the view is left
        // without a preview.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException ex) {
            Log.e("CameraPreview", "Error starting camera preview", ex);
        } catch (Exception ex) {
            Log.e("CameraPreview", "Error starting camera preview", ex);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


}
