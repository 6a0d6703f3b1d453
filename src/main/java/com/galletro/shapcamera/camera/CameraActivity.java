package com.galletro.shapcamera.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.finalworkspace.FrontPageActivity;
import com.ralveno.filters.edit.ImageFilterBlurTypes;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.AppConstants2;
import unnamed.ArtisticImageView;
import unnamed.CameraPreview;
import unnamed.CameraSeekbarFragment;
import unnamed.DoubleSeekBarRep;
import unnamed.FilterRepCurves;
import unnamed.FloatSeekBarRep;
import unnamed.IntSeekBarRep;
import unnamed.Level1Fragment;
import unnamed.ShapeCategoryFragment;
import unnamed.ShapeOverlayView;

/**
 * The shape camera: the live preview with the region inside or outside a shape blurred. Each
 * preview frame goes through ImageFilterBlurTypes, which hands the sharp frame to the
 * ShapeOverlayView and returns the blurred one for the ArtisticImageView under it; the overlay
 * clears the sharp frame where the blur shows. The tool bar (Level1Fragment), the tool panel
 * (CameraSeekbarFragment) and the shape picker (ShapeCategoryFragment) read and set the public
 * fields below.
 */
public class CameraActivity extends Activity implements Camera.PreviewCallback,
        CameraSeekbarFragment.SeekbarCameraCallback, Level1Fragment.Level1ClickListener,
        ShapeCategoryFragment.GridItemClickListener {

    static {
        if (OpenCVLoader.initDebug()) {
            try {
                System.loadLibrary("EditFilters");
                Log.i("", "Successfully Loaded Libraries");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int screenWidth;
    public int screenHeight;
    public double topBarHeight;
    public LinearLayout level1Container;
    RelativeLayout cameraViews;

    /**
     * The tool whose panel is open: "blur", "strokeWidth", "colorOverlay" or "shapes". The panel
     * builds seekMode bars named seekLabels; a seekDisplayValues entry of -1000 falls back to
     * seekValues.
     */
    public String currentEffect = null;
    public int seekMode;
    public String[] seekLabels;
    public int[] seekValues;
    public int[] seekDisplayValues = {-1000, -1000};

    /**
     * Null until a blur icon is tapped; the blur is Gaussian until then. The amounts are the
     * Amount and Strength bars of each blur type.
     */
    public String blurSubType = null;
    public boolean blurDefaultFlag = true;
    public boolean useDefaultBlur = true;
    public int[] gaussianAmounts = {50, 50};
    public int[] zoomAmounts = {30, 70};
    public int[] radialAmounts = {18, 70};
    public int[] linearAmounts = {25, 70};
    public int[] medianAmounts = {50, 50};

    // "a,r,g,b"; amounts are the bars' 0..100 and -1000 while unset
    public String strokeColorText = "255,255,255,255";
    public String overlayColorText = "255,0,0,0";
    public int colorOverlayAmount = -1000;
    int strokeWidth = -1000;
    int strokeAlpha = -1000;

    /**
     * ShapeOverlayView.syncToActivity keeps the shape's scale, translation x and y and rotation
     * here, in that order; the starting values mean "not set yet", so the first start centres the
     * shape.
     */
    public float lastBlurWidth = -1f;
    public float savedBlurA = -100000f;
    public float savedBlurB = -100000f;
    public float lastZoomValue = -100000f;
    int pathType = 1;

    Camera camera;
    CameraPreview cameraPreview;
    String cameraFacing;
    int previewWidth, previewHeight, viewWidth, viewHeight;
    byte[] lastFrame;
    Mat yuvFrame;
    ImageFilterBlurTypes liveFilter;
    // The filter blurs zoom, radial and linear only; a Gaussian blur is made in onPreviewFrame.
    boolean gaussianLive;
    int liveAmount, liveRadius;
    Bitmap gaussianBitmap;

    ShapeOverlayView overlayView;
    ArtisticImageView blurView;
    VerticalSeekBar exposureBar;
    Button blurModeButton, fillButton;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        topBarHeight = screenWidth / 11.0 * 2 + (screenWidth * 3) / 98 + 20 * getResources().getDisplayMetrics().density;

        prefs = getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE);
        cameraFacing = prefs.getString("Camera_Facing", "back");

        level1Container = (LinearLayout) findViewById(R.id.level1Fragment);
        cameraViews = (RelativeLayout) findViewById(R.id.cameraViews);

        blurView = new ArtisticImageView(this);
        overlayView = new ShapeOverlayView(this);
        cameraViews.addView(blurView);
        cameraViews.addView(overlayView);

        // exposure from 0 (darkest) to 100, 50 being the camera's own
        exposureBar = new VerticalSeekBar(this);
        exposureBar.setMax(100);
        exposureBar.setProgress(prefs.getInt("Camera_Exposure", 50));
        RelativeLayout.LayoutParams exposureParams = new RelativeLayout.LayoutParams(screenWidth / 10, screenHeight / 3);
        exposureParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        exposureParams.addRule(RelativeLayout.CENTER_VERTICAL);
        exposureBar.setLayoutParams(exposureParams);
        cameraViews.addView(exposureBar);

        blurModeButton = (Button) findViewById(R.id.blurModeButton);
        blurModeButton.setOnClickListener(new BlurModeClickListener());
        fillButton = (Button) findViewById(R.id.fillButton);
        fillButton.setOnClickListener(new FillClickListener());
        findViewById(R.id.switchCameraButton).setOnClickListener(new SwitchClickListener());
        showModes();

        getFragmentManager().beginTransaction().replace(R.id.level1Fragment, new Level1Fragment(), "Level1Fragment").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        stopCamera();
        super.onPause();
    }

    /**
     * Opens the camera facing cameraFacing (or the first one), records its facing as
     * "Camera_Facing", and sets the overlay up for its preview in the order the overlay needs:
     * configure, updateBitmapMatrix, then the shape and blur through applyParams.
     */
    void startCamera() {
        int cameraId = 0;
        String facing = cameraFacing;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            String cameraType = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
            if (i == 0)
                facing = cameraType;
            if (cameraType.equalsIgnoreCase(cameraFacing)) {
                cameraId = i;
                facing = cameraType;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        cameraFacing = facing;
        prefs.edit().putString("Camera_Facing", cameraFacing).apply();
        camera.setDisplayOrientation(90);

        // the largest preview whose height (across the portrait view) is not above the screen width
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size previewSize = null;
        for (Camera.Size size : sizes) {
            if (size.height <= screenWidth && (previewSize == null || size.width * size.height > previewSize.width * previewSize.height))
                previewSize = size;
        }
        if (previewSize == null)
            previewSize = sizes.get(0);
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        parameters.setPreviewSize(previewWidth, previewHeight);
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setExposureCompensation(exposureFor(exposureBar.getProgress(), parameters));
        camera.setParameters(parameters);

        // the turned frame spans the view's width
        viewWidth = screenWidth;
        viewHeight = screenWidth * previewWidth / previewHeight;
        blurView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
        overlayView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
        cameraPreview = new CameraPreview(this, camera);
        cameraViews.addView(cameraPreview, 0, new RelativeLayout.LayoutParams(viewWidth, viewHeight));

        yuvFrame = new Mat(previewHeight * 3 / 2, previewWidth, CvType.CV_8UC1);
        liveFilter = new ImageFilterBlurTypes();
        overlayView.configure(blurView, viewWidth, viewHeight, previewWidth, previewHeight, this);
        overlayView.updateBitmapMatrix(previewWidth, previewHeight, viewWidth, viewHeight, cameraFacing);
        int[] amounts = blurAmounts();
        overlayView.applyParams(this, pathType, blurType(), amounts[0], amounts[1], colorOverlayAmount, overlayColorText,
                strokeWidth, strokeAlpha, strokeColorText, lastZoomValue, lastBlurWidth, savedBlurA, savedBlurB);
        camera.setPreviewCallback(this);
    }

    void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (cameraPreview != null) {
            cameraViews.removeView(cameraPreview);
            cameraPreview = null;
        }
        overlayView.release();
        lastFrame = null;
        if (liveFilter != null) {
            liveFilter.dispose();
            liveFilter = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (liveFilter == null)
            return;
        lastFrame = data;
        yuvFrame.put(0, 0, data);
        liveFilter.callback = overlayView;
        liveFilter.conversionMode = overlayView.blurMode;
        Object blurred = liveFilter.filterObject(yuvFrame);
        if (blurred == null && gaussianLive && liveAmount > 0)
            blurred = gaussianFrame();
        if (blurred != null) {
            Bitmap blurredFrame = (Bitmap) blurred;
            blurView.setImageBitmap(blurredFrame);
            blurView.setImageMatrix(frameMatrix(blurredFrame));
        }
    }

    /**
     * The Gaussian blur of the live frame, converted as the filter converts the frames it blurs
     * (colour for blur modes 1 and 2, grey for 3 and 4) and at the same third of their size. The
     * overlay gets the sharp frame again, now told that a blur lies under it.
     */
    Bitmap gaussianFrame() {
        int mode = overlayView.blurMode;
        Mat sharp = new Mat();
        Imgproc.cvtColor(yuvFrame, sharp, mode == 1 || mode == 3 ? Imgproc.COLOR_YUV2RGB_NV21 : Imgproc.COLOR_YUV2GRAY_420);
        overlayView.setBitmapFromMat(sharp, true);
        sharp.release();

        Mat blur = new Mat();
        Imgproc.cvtColor(yuvFrame, blur, mode <= 2 ? Imgproc.COLOR_YUV2RGB_NV21 : Imgproc.COLOR_YUV2GRAY_420);
        Imgproc.resize(blur, blur, new Size(previewWidth / 3, previewHeight / 3));
        overlayView.applyBlur("GaussianBlur", liveAmount, liveRadius, blur, true, mode <= 2 ? 0 : 1);
        if (gaussianBitmap == null || gaussianBitmap.getWidth() != blur.width() || gaussianBitmap.getHeight() != blur.height())
            gaussianBitmap = Bitmap.createBitmap(blur.width(), blur.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(blur, gaussianBitmap);
        blur.release();
        return gaussianBitmap;
    }

    // places a (reduced) landscape frame on the view as ShapeOverlayView.updateBitmapMatrix does
    Matrix frameMatrix(Bitmap frame) {
        Matrix matrix = new Matrix();
        matrix.postScale(previewWidth * 1f / frame.getWidth(), previewHeight * 1f / frame.getHeight());
        float ratio = viewWidth * 1f / previewHeight;
        matrix.postScale(ratio, ratio);
        matrix.postRotate(90);
        if (cameraFacing.equalsIgnoreCase("back")) {
            matrix.postTranslate(viewWidth, 0);
        } else {
            matrix.postScale(1, -1);
            matrix.postTranslate(viewWidth, viewHeight);
        }
        return matrix;
    }

    /**
     * Called by ShapeOverlayView.applyParams: the live preview blurs with this type and values.
     */
    public void applyBlurType(String blurType, int blurAmount, int blurRadius) {
        liveAmount = blurAmount;
        liveRadius = blurRadius;
        gaussianLive = blurType.contains("Gaussian");
        if (liveFilter != null)
            liveFilter.reconfigure(previewWidth, previewHeight, liveParams(blurType, blurAmount, blurRadius), this);
    }

    // the filter's settings for a blur type, as ShapeOverlayView.applyBlur makes them
    FilterRepCurves liveParams(String blurType, int blurAmount, int blurRadius) {
        int steps = 8;
        if (blurRadius <= 25) steps = 0;
        else if (blurRadius <= 50) steps = 2;
        else if (blurRadius <= 75) steps = 4;
        if (blurType.contains("Radial"))
            return new FilterRepCurves("radialBlur", "radialBlur", null, new IntSeekBarRep("", 0, steps, 8), new IntSeekBarRep("", -1, 1, 1), new DoubleSeekBarRep("", 0, 45 * (blurAmount / 100.0), 45.0));
        if (blurType.contains("Zoom"))
            return new FilterRepCurves("zoomBlur", "zoomBlur", null, new IntSeekBarRep("", 0, steps, 8), new DoubleSeekBarRep("", 0, blurAmount, 100.0), new IntSeekBarRep("", 1, 1, -1));
        if (blurType.contains("Linear"))
            return new FilterRepCurves("linearBlur", "linearBlur", null, new IntSeekBarRep("", 0, steps, 8), new FloatSeekBarRep("", 0, blurAmount, 100.0f), new DoubleSeekBarRep("", 0, overlayView.linearStrength, 100.0));
        // no steps: the filter only converts the frame and hands it on
        return new FilterRepCurves("zoomBlur", "zoomBlur", null, new IntSeekBarRep("", 0, 0, 8), new DoubleSeekBarRep("", 0, 0, 100.0), new IntSeekBarRep("", 1, 1, -1));
    }

    String blurType() {
        return blurSubType != null ? blurSubType : "GaussianBlur";
    }

    int[] blurAmounts() {
        String blurType = blurType();
        if (blurType.contains("Zoom")) return zoomAmounts;
        if (blurType.contains("Radial")) return radialAmounts;
        if (blurType.contains("Linear")) return linearAmounts;
        if (blurType.contains("Median")) return medianAmounts;
        return gaussianAmounts;
    }

    // 0..100 across the camera's exposure compensation range
    int exposureFor(int progress, Camera.Parameters parameters) {
        int min = parameters.getMinExposureCompensation();
        return min + (parameters.getMaxExposureCompensation() - min) * progress / 100;
    }

    /**
     * Called on every touch of the exposure bar.
     */
    void saveExposureProgress() {
        prefs.edit().putInt("Camera_Exposure", exposureBar.getProgress()).apply();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setExposureCompensation(exposureFor(exposureBar.getProgress(), parameters));
            camera.setParameters(parameters);
        }
    }

    /**
     * Called after a pinch: the open shapes panel's Size bar follows the shape.
     */
    public void setSeekBarValue(int value) {
        Fragment panel = getFragmentManager().findFragmentByTag("SeekBarFragment");
        if (panel != null && "shapes".equals(currentEffect))
            ((CameraSeekbarFragment) panel).setProgressValue(value);
    }

    @Override
    public void onTagSelected(String TAG) {
        if (TAG.equals("capture")) {
            capture();
            clearHighlight(TAG);
            return;
        }
        closeShapePicker();
        if (currentEffect != null && !currentEffect.equals(TAG))
            clearHighlight(currentEffect);
        currentEffect = TAG;
        if (TAG.equals("blur")) {
            seekMode = 2;
            seekLabels = new String[]{"Amount", "Strength"};
            seekValues = new int[]{50, 50};
            seekDisplayValues = blurAmounts().clone();
        } else if (TAG.equals("strokeWidth")) {
            seekMode = 2;
            seekLabels = new String[]{"Width", "Opacity"};
            seekValues = new int[]{20, 100};
            seekDisplayValues = new int[]{strokeWidth, strokeAlpha};
        } else if (TAG.equals("colorOverlay")) {
            seekMode = 1;
            seekLabels = new String[]{"Amount", null};
            seekValues = new int[]{0, 0};
            seekDisplayValues = new int[]{colorOverlayAmount, -1000};
        } else if (TAG.equals("shapes")) {
            seekMode = 1;
            seekLabels = new String[]{"Size", null};
            seekValues = new int[]{overlayView.getSeekbarShapeSize(), 0};
            seekDisplayValues = new int[]{-1000, -1000};
        }
        getFragmentManager().beginTransaction().replace(R.id.seekFragment, new CameraSeekbarFragment(), "SeekBarFragment").commit();
    }

    /**
     * The photo: the last preview frame turned upright (and mirrored for the front camera) as on
     * the view, composed by the overlay at full size and saved in the album folder; the preview
     * screen then shows it.
     */
    void capture() {
        if (lastFrame == null)
            return;
        Mat yuv = new Mat(previewHeight * 3 / 2, previewWidth, CvType.CV_8UC1);
        yuv.put(0, 0, lastFrame);
        Mat landscape = new Mat();
        Imgproc.cvtColor(yuv, landscape, Imgproc.COLOR_YUV2RGB_NV21);
        yuv.release();
        Mat frame = new Mat();
        Core.transpose(landscape, frame);
        landscape.release();
        Core.flip(frame, frame, cameraFacing.equalsIgnoreCase("back") ? 1 : -1);
        try {
            overlayView.applyEffect(frame);
        } catch (RuntimeException e) {
            Log.e("CameraActivity", "blur failed, photo not saved", e);
            frame.release();
            return;
        }

        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants2.albumName);
        folder.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imagePath = new File(folder, "IMG_" + timeStamp + ".jpg").getPath();
        Highgui.imwrite(imagePath, frame);
        frame.release();

        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("imageAddress", imagePath);
        intent.putExtra("effectNameTag", blurType());
        startActivity(intent);
    }

    @Override
    public void onShapeTagClicked(String curr) {
        if (curr.equals("rotationPlus") || curr.equals("rotationMinus")) {
            overlayView.rotateBy(curr);
        } else {
            removeFragment("SeekBarFragment");
            getFragmentManager().beginTransaction().replace(R.id.shapeParentFragment, new ShapeCategoryFragment(), "ShapeCategory").commit();
        }
    }

    @Override
    public void onItemSelected(String exportFilePath) {
    }

    @Override
    public void onEffectValuesChanged(String key, int effectInt1, int effectInt2) {
        blurSubType = key;
        seekDisplayValues = new int[]{effectInt1, effectInt2};
        overlayView.applyParams(this, 0, key, effectInt1, effectInt2, -1, overlayColorText, -1, -1, strokeColorText, 0, 0, 0, 0);
    }

    @Override
    public void onSeekbarValueChanged(String seekName, String seekLabel, int seekValue) {
        if (currentEffect.equals("blur")) {
            int[] amounts = blurAmounts();
            int bar = seekLabel.equals("Amount") ? 0 : 1;
            amounts[bar] = seekValue;
            seekDisplayValues[bar] = seekValue;
            overlayView.applyParams(this, 0, blurType(), amounts[0], amounts[1], -1, overlayColorText, -1, -1, strokeColorText, 0, 0, 0, 0);
        } else if (currentEffect.equals("strokeWidth")) {
            if (seekLabel.equals("Width")) {
                strokeWidth = seekValue;
                overlayView.setStrokeWidth(seekValue);
            } else {
                strokeAlpha = seekValue;
                overlayView.setStrokeAlpha(seekValue);
            }
        } else if (currentEffect.equals("colorOverlay")) {
            colorOverlayAmount = seekValue;
            overlayView.setOverlayAlpha(seekValue);
        } else if (currentEffect.equals("shapes")) {
            overlayView.setSeekbarShapeSize(seekValue);
        }
    }

    @Override
    public void onColorSelected(String key) {
        String[] colors = key.split(",");
        int color = Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3]));
        if (currentEffect.equals("strokeWidth")) {
            strokeColorText = key;
            overlayView.setPathColor(color);
        } else if (currentEffect.equals("colorOverlay")) {
            overlayColorText = key;
            overlayView.setColorOverlay(color);
        }
    }

    @Override
    public void onGridItemClicked(int category, int shape) {
        pathType = category + shape;
        overlayView.setType(pathType);
        closeShapePicker();
    }

    @Override
    public void onBackPressed() {
        // Back closes the shape picker, then the tool panel, before it leaves the camera.
        if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
            closeShapePicker();
        } else if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
            removeFragment("SeekBarFragment");
            clearHighlight(currentEffect);
        } else {
            // Leaving the camera leads to the photo editor's front page.
            startActivity(new Intent(this, FrontPageActivity.class));
            finish();
        }
    }

    void closeShapePicker() {
        if (removeFragment("ShapeCategory"))
            clearHighlight("shapes");
    }

    boolean removeFragment(String tag) {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null)
            return false;
        getFragmentManager().beginTransaction().remove(fragment).commit();
        return true;
    }

    void clearHighlight(String tag) {
        Fragment level1 = getFragmentManager().findFragmentByTag("Level1Fragment");
        if (level1 != null)
            ((Level1Fragment) level1).clearHighlight(tag);
    }

    void showModes() {
        blurModeButton.setText(getResources().getStringArray(R.array.camera_blur_modes)[overlayView.blurMode - 1]);
        fillButton.setText(overlayView.inverseFill ? R.string.camera_blur_outside : R.string.camera_blur_inside);
    }

    // 1 colour/colour, 2 grey/colour, 3 colour/grey, 4 grey/grey: the sharp layer, then the blurred
    class BlurModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            overlayView.blurMode = overlayView.blurMode % 4 + 1;
            showModes();
        }
    }

    class FillClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            overlayView.toggleFill();
            showModes();
        }
    }

    class SwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stopCamera();
            cameraFacing = cameraFacing.equalsIgnoreCase("back") ? "front" : "back";
            startCamera();
        }
    }
}
