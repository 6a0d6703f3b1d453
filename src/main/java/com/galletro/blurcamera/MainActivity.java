/*
 * Runs a time-lapse video recorder on the legacy android.hardware.Camera and MediaRecorder APIs,
 * with dialogs for frame interval, video length, resolution, camera controls, storage folder and
 * playback, plus interstitial ads from the mobile ads library. onCreate reads the global
 * preferences, which choose the camera, then opens that camera and loads its own settings before
 * any view exists. onResume attaches a CameraPreview and onPause saves or wipes the settings and
 * releases the camera. A recording runs through prepareRecorder, startRecording and
 * beginRecording, and the stop paths shown here (button, recorder info or error, camera error,
 * focus loss, pause, leaving the app) all end in stopRecording. Nearly all state sits in fields of
 * this activity that the dialogs change directly and that refreshInfoText turns into the info bar
 * text.
 */
package com.galletro.blurcamera;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants2;
import unnamed.AppInitializer;
import unnamed.BufferSizes;
import unnamed.CameraPreview;
import unnamed.FileUtils;

public class MainActivity extends AppCompatActivity {
    /**
     * Open camera for cameraId; null before onCreate opens it, after releaseCamera, or when
     * opening failed.
     */
    private Camera camera;
    /**
     * Working copy of the camera parameters: dialogs edit it, applyCameraParams pushes it to the
     * camera, and saveSettings stores it flattened in the per-camera preference file.
     */
    private Camera.Parameters parameters;
    /**
     * Preview size chosen by applyPreviewSize or restartPreview; resizePreview divides by its
     * dimensions to fit the preview on screen.
     */
    private Camera.Size previewSize;
    /**
     * Time-lapse camcorder profile loaded by selectQuality; null until a supported quality loads,
     * which the start button checks before preparing a recording.
     */
    private CamcorderProfile profile;
    private CameraPreview cameraPreview;

    /**
     * When set, auto exposure (and, with the next flag, auto white balance) is locked while a
     * recording runs and unlocked when it stops, through applyAeAwbLocks.
     */
    private boolean exposureLock;
    private boolean whiteBalanceLock;
    /**
     * Frame rate of the output video in fps; it drives the on-screen timer, the progress bar
     * maximum and the duration and speed summaries.
     */
    private int playbackFps;
    /**
     * User-chosen video rotation in degrees (0, 90, 180 or 270), added to displayRotation for the
     * recorder's orientation hint.
     */
    private int videoRotation;
    /**
     * Camera display orientation in degrees as computed by setCameraDisplayOrientation.
     */
    private int displayRotation;
    /**
     * Row of the resolution menu; loadSettings sets it to -1 when the stored row has no time-lapse
     * profile, and onCreate then finishes the activity.
     */
    private int videoQualityItem;
    /**
     * Milliseconds between captured frames; the presets, the custom dialog and the wizard only set
     * positive multiples of 100.
     */
    private int frameInterval;
    /**
     * Length limit of the output video in milliseconds, passed to MediaRecorder.setMaxDuration; 0
     * means no limit and is shown as " Infinite".
     */
    private int maxDuration;
    /**
     * Milliseconds between the start press and MediaRecorder.start; 0 starts at once.
     */
    private int selfTimerDelay;
    /**
     * Selected row of the exposure dialog; the default 2 is the zero-compensation row.
     */
    private int exposureItem;
    private String focusMode;
    private String whiteBalance;
    private String colorEffect;
    /**
     * Summary strings for the info bar, each beginning with a space; they are stored in
     * preferences so the bar can be filled before refreshInfoText runs, and speedInfo holds "init"
     * until it is first computed.
     */
    private String durationInfo;
    private String frameInfo;
    private String recordingInfo;
    private String speedInfo;

    /**
     * Index of the camera in use, read from the "nextCam" preference; it also names the per-camera
     * preference file used by loadSettings and saveSettings.
     */
    private static int cameraId;
    /**
     * Camera to open on the next creation; switchCamera changes it, savePreferences writes it as
     * "nextCam", and the recreated activity reads it back into cameraId.
     */
    private int nextCameraId;
    /**
     * Count of recording starts, persisted; showTipToast and maybeShowInterstitial read it.
     */
    private int runCount;
    /**
     * Count of onResume calls made while not recording, persisted; tips stop once this and
     * runCount are both high enough.
     */
    private int appCount;
    /**
     * Version marker from preferences, "init" when none is stored; loadSettings uses that value to
     * show the welcome dialog once.
     */
    private String savedVersion;
    private boolean useCustomDir;
    /**
     * Base folder used when useCustomDir is set; videos go into its AppConstants2.shareTitle
     * subfolder.
     */
    private String customDirPath;
    /**
     * When false, losing window focus during a recording stops the recording.
     */
    private boolean ignoreNotifications;
    /**
     * Decides in applyWindowFlags whether the keyguard is dismissed, and whether stopRecording
     * cancels the notification.
     */
    private boolean ledEnabled;
    /**
     * When set, recordingMonitor is started with each recording and stopped with it.
     */
    private boolean autoStop;
    /**
     * Whether the info bar is visible; static, like cameraId, and persisted as "showInfo".
     */
    private static boolean showInfo;
    /**
     * Sets the camera recording hint and, for one matched manufacturer, the vendor keys in
     * applyVendorParams.
     */
    private boolean performanceMode;
    private boolean shutterSound;
    /**
     * When set, customBitrate replaces the profile bitrate and prepareRecorder configures the
     * recorder value by value.
     */
    private boolean bitrateSet;
    private boolean use4k;
    /**
     * Recorder built by prepareRecorder for one recording; releaseRecorder resets, releases and
     * nulls it.
     */
    private MediaRecorder mediaRecorder;
    /**
     * File of the current or last recording; the failure paths in beginRecording and stopRecording
     * delete it.
     */
    private File outputFile;
    /**
     * Fires once per frame interval during a recording to advance the on-screen timer.
     */
    private Timer frameTimer;
    /**
     * One-shot timer that ends the start button lockout set by disableStartTemporarily.
     */
    private Timer clickDelayTimer;
    /**
     * Set while the zoom dialog is being opened so taps don't start autofocus and pinches don't
     * open a second dialog; showZoomDialog clears it after one second.
     */
    private boolean zooming;
    /**
     * When set, onPause wipes every preference file instead of saving, so the next launch starts
     * from defaults.
     */
    private boolean exitRequested;
    /**
     * Set false only in onPause's recording branch and true again in onResume; stopRecording then
     * also releases the camera and wake lock.
     */
    private boolean inForeground;
    /**
     * Decides in applyWindowFlags whether the keep-screen-on flag is cleared or added.
     */
    private boolean screenLockDisabled;

    private int viewWidth;
    private int viewHeight;

    /**
     * Posted to show and hide the focus indicator around an autofocus pass; created only when the
     * camera has more than one focus mode.
     */
    private Runnable showFocusHint;
    private Runnable hideFocusHint;
    /**
     * Sizes the preview container to the preview aspect ratio after layout; built in
     * initPreviewViews.
     */
    private Runnable resizePreview;
    /**
     * Runs once per captured frame on the UI thread and advances the on-screen video time.
     */
    private Runnable timerTick;
    /**
     * Partial wake lock held from onResume until pause or stop, so the CPU keeps running with the
     * screen off.
     */
    private PowerManager.WakeLock wakeLock;
    private NotificationManager notificationManager;
    /**
     * True from a start press until the click-delay timer ends; while set, touches on the start
     * button are swallowed and back skips the exit question.
     */
    private boolean busy;
    /**
     * True from startRecording until stopRecording or a start failure.
     */
    private boolean recording;

    /**
     * Installed on the camera in onResume; a camera error stops any recording, releases everything
     * and finishes the activity.
     */
    private Camera.ErrorCallback cameraErrorCallback;
    /**
     * One-shot timer that delays beginRecording by selfTimerDelay.
     */
    private Timer selfTimer;
    /**
     * Selected menu rows: frameItem 9, durationItem 10 and delayItem 4 mean a user-defined value,
     * and playbackItem 0 means the profile's own frame rate.
     */
    private int frameItem;
    private int durationItem;
    private int playbackItem;
    private int focusItem;
    private int delayItem;
    /**
     * Output-video milliseconds per frame, 1000 / playbackFps, added to elapsedMs on every tick.
     */
    private int playbackIntervalMs;
    /**
     * Plays the capture sound on each frame tick when shutterSound is set; null otherwise.
     */
    private SoundPool soundPool;
    private int soundId;
    private int colorEffectItem;
    private int whiteBalanceItem;
    /**
     * Set while an autofocus pass runs so autoFocus doesn't start another one; the focus callback
     * clears it.
     */
    private boolean focusing;
    /**
     * Wizard scratch value in seconds: the recording length in the first step and the video length
     * in the second.
     */
    private int wizardMinutes;
    /**
     * Selected row of the current wizard step, passed back so Back can restore the first step's
     * choice.
     */
    private int wizardChoice;
    private ImageView focusHint;
    private PowerManager powerManager;
    /**
     * Started with each recording and stopped with it when autoStop is set.
     */
    private RecordingStopReceiver recordingMonitor;
    /**
     * When set, forces prepareRecorder to use applyRecorderSettings; selectQuality clears it.
     */
    private boolean profileOverride;
    /**
     * Kept so resetApp can dismiss it before recreating the activity.
     */
    private AlertDialog settingsDialog;
    /**
     * The exit question shown by onBackPressed; onWindowFocusChanged leaves the recording running
     * while it shows.
     */
    private AlertDialog exitDialog;
    /**
     * Output-video time shown on recTimer in milliseconds; reset to 0 when the frame timer starts
     * and stops.
     */
    private int elapsedMs;
    /**
     * Clears focusing and hides the focus indicator when an autofocus pass ends.
     */
    private Camera.AutoFocusCallback autoFocusCallback;
    /**
     * Set once the first interstitial load has been requested from scheduleAd;
     * maybeShowInterstitial shows nothing before that.
     */
    private boolean adPending;
    /**
     * elapsedRealtime of the last ad load request or show; maybeShowInterstitial needs 30 seconds
     * since it.
     */
    private long lastAdTime;
    private TextView infoView;
    private ProgressBar progressBar;
    private TextView recTimer;
    ImageView lastVideoThumb;
    RelativeLayout thumbLayout;
    private LinearLayout leftButtons;
    private RelativeLayout rootView;
    private FrameLayout previewContainer;
    InterstitialAd interstitialAd;

    private ImageView startButton;
    private ImageView playButton;
    private ImageView camButton;
    private ImageView rateButton;
    private ImageView qualityButton;
    private ImageView durationButton;
    private ImageView settingsButton;
    private ImageView switchButton;

    /**
     * Removes or wires the scrollIndicatorUp and scrollIndicatorDown views of an inflated dialog
     * layout. On API 23 and later both views are removed. Earlier, indicators is a bit set where 1
     * keeps the up view and 2 keeps the down view; kept views are handed to updateScrollIndicators
     * on every scroll and once after layout, or removed again when there is no scroll view.
     * Example: showOtherSettingsDialog passes 2, so the up view is removed and only the down view
     * stays.
     */
    private static void setupScrollIndicators(ViewGroup group, NestedScrollView scrollView, int indicators, int mask) {
        View bottomIndicator = null;
        View upIndicator = group.findViewById(R.id.scrollIndicatorUp);
        View downIndicator = group.findViewById(R.id.scrollIndicatorDown);
        if (Build.VERSION.SDK_INT >= 23) {
            if (upIndicator != null) {
                group.removeView(upIndicator);
            }
            if (downIndicator != null) {
                group.removeView(downIndicator);
            }
        } else {
            if (upIndicator != null && (indicators & 1) == 0) {
                group.removeView(upIndicator);
                upIndicator = null;
            }
            if (downIndicator != null && (indicators & 2) == 0) {
                group.removeView(downIndicator);
            } else {
                // bottomIndicator stays null when the down view is missing or was just removed, so
                // only a kept view is passed on.
                bottomIndicator = downIndicator;
            }
            if (upIndicator != null || bottomIndicator != null) {
                if (scrollView != null) {
                    final View top = upIndicator;
                    final View bottom = bottomIndicator;
                    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            updateScrollIndicators(scrollView, top, bottom);
                        }
                    });
                    // Posting defers the first update until the scroll view has been laid out.
                    scrollView.post(new Runnable() {
                        public void run() {
                            updateScrollIndicators(scrollView, top, bottom);
                        }
                    });
                } else {
                    if (upIndicator != null) {
                        group.removeView(upIndicator);
                    }
                    if (bottomIndicator != null) {
                        group.removeView(bottomIndicator);
                    }
                }
            }
        }
    }

    private static void updateScrollIndicators(View view, View upIndicator, View downIndicator) {
    }


    /**
     * Replaces interstitialAd with a new instance and starts loading it; every ad-close handler
     * calls this again so a fresh ad is loading for the next show.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Resets the run flags and reads the per-camera settings from the preference file named by the
     * OS release plus cameraId, so each camera keeps its own values. Needs an open camera and
     * loadPreferences already run, since it reads cameraId and savedVersion. The profile is loaded
     * through selectQuality before playbackFps is read because that default is the profile's frame
     * rate.
     */
    private void loadSettings() {
        recording = false;
        exitRequested = false;
        busy = false;
        inForeground = true;
        focusing = false;
        SharedPreferences sharedPreferences = getSharedPreferences(Build.VERSION.RELEASE + cameraId, Context.MODE_PRIVATE);
        // parameters is only refreshed from an open camera; onCreate calls this only after
        // openCamera succeeded.
        if (camera != null) this.parameters = camera.getParameters();
        String mParamString = sharedPreferences.getString("mParamString", null);
        if (mParamString != null) {
            try {
                // Restores the stored camera parameters over the ones just read from the camera; a
                // malformed string is ignored and the camera's values stay.
                this.parameters.unflatten(mParamString);
            } catch (Exception e) {
            }
        }

        exposureLock = sharedPreferences.getBoolean("expLock", false);
        whiteBalanceLock = sharedPreferences.getBoolean("awbLock", false);
        frameInterval = sharedPreferences.getInt("frameInterval", 1000);
        frameItem = sharedPreferences.getInt("frameItem", 3);
        maxDuration = sharedPreferences.getInt("maxDur", 0);
        durationItem = sharedPreferences.getInt("durItem", 0);
        frameInfo = sharedPreferences.getString("frameInfo", " 1 sec");
        durationInfo = sharedPreferences.getString("durInfo", " Infinite");
        recordingInfo = sharedPreferences.getString("recInfo", " Infinite");
        speedInfo = sharedPreferences.getString("realtimeInfo", "init");
        selfTimerDelay = sharedPreferences.getInt("delay", 0);
        delayItem = sharedPreferences.getInt("delayItem", 0);
        exposureItem = sharedPreferences.getInt("expItem", 2);
        customBitrate = sharedPreferences.getInt("customBitrate", 0);
        bitrateSet = sharedPreferences.getBoolean("setBitrate", false);
        videoQualityItem = sharedPreferences.getInt("vidItem", 0);
        // selectQuality leaves profile unchanged on failure, and -1 tells onCreate to finish with
        // an unsupported-mode message.
        if (!selectQuality(videoQualityItem)) videoQualityItem = -1;
        // Without a user bitrate, applyMaxBitrate may still switch to a preset bitrate for 4K
        // output.
        if (!bitrateSet) applyMaxBitrate();
        // profile is null only when no quality ever loaded; playbackFps then keeps its previous
        // value.
        if (profile != null)
            playbackFps = sharedPreferences.getInt("playback", profile.videoFrameRate);
        playbackItem = sharedPreferences.getInt("playbackItem", 0);
        videoRotation = sharedPreferences.getInt("vidRot", 0);

        // Shows the welcome dialog only while no version marker is stored, which is a first launch
        // or the launch after a reset, and points the custom folder at DCIM in place of the "init"
        // placeholder path.
        if (!savedVersion.equals("3.8") && savedVersion.equals("init")) {
            showWelcomeDialog();
            customDirPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).getPath();
        }
    }


    /**
     * Writes the per-camera settings under the same keys loadSettings reads; apply() saves
     * asynchronously. A failure to flatten the parameters only skips that one key.
     */
    private void saveSettings() {
        SharedPreferences.Editor edit = getSharedPreferences(Build.VERSION.RELEASE + cameraId, Context.MODE_PRIVATE).edit();

        try {
            edit.putString("mParamString", this.parameters.flatten());
        } catch (Exception e) {
        }
        edit.putInt("vidItem", videoQualityItem);
        edit.putInt("playback", playbackFps);
        edit.putInt("playbackItem", playbackItem);
        edit.putInt("vidRot", videoRotation);
        edit.putInt("customBitrate", customBitrate);
        edit.putBoolean("setBitrate", bitrateSet);
        edit.putInt("frameInterval", frameInterval);
        edit.putInt("frameItem", frameItem);
        edit.putInt("maxDur", maxDuration);
        edit.putInt("durItem", durationItem);
        edit.putString("frameInfo", frameInfo);
        edit.putString("durInfo", durationInfo);
        edit.putString("recInfo", recordingInfo);
        edit.putString("realtimeInfo", speedInfo);
        edit.putInt("delay", selfTimerDelay);
        edit.putInt("delayItem", delayItem);
        edit.putInt("expItem", exposureItem);
        edit.putBoolean("expLock", exposureLock);
        edit.putBoolean("awbLock", whiteBalanceLock);

        edit.apply();
    }

    /**
     * Wipes the global preference file and the file of every camera with commit(), which writes
     * before returning, so the next onCreate reads only defaults. onPause calls it when
     * exitRequested is set; the flag is then cleared.
     */
    private void clearPreferences() {
        SharedPreferences.Editor edit = getSharedPreferences(AppConstants2.promoTag, Context.MODE_PRIVATE).edit();
        edit.clear();
        edit.commit();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            edit = getSharedPreferences(Build.VERSION.RELEASE + i, Context.MODE_PRIVATE).edit();
            edit.clear();
            edit.commit();
        }
        exitRequested = false;
    }

    /**
     * Dialog shown on a first launch; its Community button opens showCommunityDialog and its
     * neutral button opens the privacy policy through OnOpenUrlListener.
     */
    private void showWelcomeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Welcome");
        builder.setMessage(AppConstants2.thanksText);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton("Community", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showCommunityDialog();
            }
        });
        builder.setNeutralButton("Privacy Policy", new OnOpenUrlListener(this));
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Adds vendor camera keys: for one manufacturer name always, and for a second only in
     * performance mode, a camera mode key and a video-size string such as "1920x1080" built from
     * the profile, so those branches need a non-null profile. Performance mode also sets the
     * platform recording hint. Both preview setup methods call this just before setParameters.
     */
    private void applyVendorParams() {
        String manufacturer = Build.MANUFACTURER;

        if (manufacturer.toLowerCase(Locale.ENGLISH).contains("samsung")) {
            this.parameters.set("cam_mode", 1);
            this.parameters.set("video-size", "" + profile.videoFrameWidth + "x" + profile.videoFrameHeight);
        } else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("htc") && performanceMode) {
            this.parameters.set("cam-mode", 1);
            this.parameters.set("video-size", "" + profile.videoFrameWidth + "x" + profile.videoFrameHeight);
        }
        if (performanceMode) this.parameters.setRecordingHint(true);
    }

    /**
     * Picks a preview size matching the profile's aspect ratio, applies it with the vendor keys,
     * and resizes the preview container. Example: a 1920x1080 profile with sizes 640x480, 1280x720
     * and 1920x1080 sorts by area, skips 640x480 (ratio 1.33 against 1.78), records 1280x720, and
     * stops at the exact 1920x1080 entry, so the preview uses 1280x720. If no size has the ratio,
     * the profile size itself is kept.
     */
    private void applyPreviewSize() {
        if (previewSize == null) previewSize = this.parameters.getPreviewSize();
        if (profile != null) {
            previewSize.height = profile.videoFrameHeight;
            previewSize.width = profile.videoFrameWidth;
            List supportedPreviewSizes = this.parameters.getSupportedPreviewSizes();
            // Sorts ascending by pixel area so the last ratio match found before the loop stops is
            // the largest one.
            Collections.sort(supportedPreviewSizes, new Comparator() {
                public int compare(Object obj, Object obj2) {
                    return compareSizes((Camera.Size) obj, (Camera.Size) obj2);
                }

                public int compareSizes(Camera.Size size, Camera.Size size2) {
                    return compareAreas(size, size2);
                }

                public int compareAreas(Camera.Size size, Camera.Size size2) {
                    return (size.width * size.height) - (size2.width * size2.height);
                }
            });
            float f = (float) profile.videoFrameWidth / (float) profile.videoFrameHeight;
            int i = -1;
            int i2 = 0;
            // The walk stops at an entry equal to the profile size without recording it; without
            // an exact entry it scans the whole list.
            while (i2 < supportedPreviewSizes.size() && !((Camera.Size) supportedPreviewSizes.get(i2)).equals(previewSize)) {
                // Aspect ratios within 0.01 count as equal, which absorbs rounding in sizes such
                // as 854x480.
                if (Math.abs((((float) ((Camera.Size) supportedPreviewSizes.get(i2)).width) / ((float) ((Camera.Size) supportedPreviewSizes.get(i2)).height)) - f) < 0.01d) {
                    i = i2;
                }
                i2++;
            }
            if (i != -1) previewSize = (Camera.Size) supportedPreviewSizes.get(i);
        }
        applyVendorParams();
        this.parameters.setPreviewSize(previewSize.width, previewSize.height);
        try {
            // A rejected parameter set is ignored here; the camera keeps its previous parameters
            // and the container is not resized.
            camera.setParameters(this.parameters);
            postResizePreview();
        } catch (Exception e) {
        }
    }

    /**
     * Same size choice as applyPreviewSize, used when the resolution or performance mode changes
     * while the preview runs. Zoom goes back to 0 first, then the preview is stopped, the
     * parameters applied and the preview restarted, each step in its own try so one failure
     * doesn't skip the rest.
     */
    private void restartPreview() {
        if (this.parameters.isZoomSupported() && this.parameters.getZoom() > 0) {
            this.parameters.setZoom(0);
        }
        if (previewSize == null) previewSize = this.parameters.getPreviewSize();
        if (profile != null) {
            previewSize.height = profile.videoFrameHeight;
            previewSize.width = profile.videoFrameWidth;
            List supportedPreviewSizes = this.parameters.getSupportedPreviewSizes();
            Collections.sort(supportedPreviewSizes, new Comparator() {
                public int compare(Object obj, Object obj2) {
                    return compareSizes((Camera.Size) obj, (Camera.Size) obj2);
                }

                public int compareSizes(Camera.Size size, Camera.Size size2) {
                    return compareAreas(size, size2);
                }

                public int compareAreas(Camera.Size size, Camera.Size size2) {
                    return (size.width * size.height) - (size2.width * size2.height);
                }
            });
            float f = (float) profile.videoFrameWidth / (float) profile.videoFrameHeight;
            int i = -1;
            int i2 = 0;
            while (i2 < supportedPreviewSizes.size() && !((Camera.Size) supportedPreviewSizes.get(i2)).equals(previewSize)) {
                if (Math.abs((((float) ((Camera.Size) supportedPreviewSizes.get(i2)).width) / ((float) ((Camera.Size) supportedPreviewSizes.get(i2)).height)) - f) < 0.01d) {
                    i = i2;
                }
                i2++;
            }
            if (i != -1) previewSize = (Camera.Size) supportedPreviewSizes.get(i);
        }
        applyVendorParams();

        this.parameters.setPreviewSize(previewSize.width, previewSize.height);

        try {
            camera.stopPreview();
        } catch (Exception e) {
        }
        try {
            camera.setParameters(this.parameters);
            postResizePreview();
        } catch (Exception e) {
        }
        try {
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    /**
     * Posts resizePreview to the container's queue so it runs after the current layout pass, when
     * the root view has its size; skipped while no preview size is known because resizePreview
     * divides by it.
     */
    private void postResizePreview() {
        if (previewSize != null) previewContainer.post(resizePreview);
    }

    /**
     * Pushes parameters to the camera. If the camera rejects them the activity finishes with
     * exitRequested set, so onPause wipes the stored settings instead of saving the rejected set.
     */
    private void applyCameraParams() {
        try {
            camera.setParameters(this.parameters);
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            exitRequested = true;
            finish();
        }
    }

    /**
     * Ends a recording and returns the screen to idle. MediaRecorder.stop throws a
     * RuntimeException when no valid frames were recorded; each catch deletes the output, clears
     * recording when the delete works so the file is not scanned, and finishes the activity, while
     * the cleanup below still runs in the same call.
     */
    private void stopRecording() {
        try {
            mediaRecorder.stop();
            thumbLayout.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
        } catch (IllegalStateException illegalStateException) {
            if (outputFile != null && outputFile.delete()) {
                Toast.makeText(this, "Recording stopped before it could start", Toast.LENGTH_SHORT).show();
                recording = false;
            }
            finish();
        } catch (RuntimeException runtimeException) {
            if (outputFile != null && outputFile.delete()) {
                Toast.makeText(this, "Recording stopped too early", Toast.LENGTH_SHORT).show();
                recording = false;
            }
            finish();
        } catch (Exception exception) {
            if (outputFile != null && outputFile.delete()) {
                recording = false;
            }
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
        // busy is still set when the stop comes within the lockout after a start, so the pending
        // self timer and click timer are cancelled and a file that still exists is deleted with a
        // "very few frames" message before finishing.
        if (busy) {
            try {
                selfTimer.cancel();
                selfTimer.purge();
                selfTimer = null;
            } catch (Exception exception) {
            }

            try {
                clickDelayTimer.cancel();
                clickDelayTimer.purge();
                clickDelayTimer = null;
            } catch (Exception exception) {
            }
            if (recording && outputFile != null && outputFile.delete()) {
                Toast.makeText(this, "Error, very few frames captured!", Toast.LENGTH_SHORT).show();
                recording = false;
            }
            finish();
        }
        // The recorder is released before camera.lock() because it holds the unlocked camera; the
        // file is scanned only if no failure path cleared recording.
        releaseRecorder();
        if (recording) {
            scanMediaFile(outputFile);
        }
        try {
            camera.lock();
            // Parameters are re-read once the camera is locked again, and the AE/AWB locks set at
            // the start are released.
            this.parameters = camera.getParameters();
            if (exposureLock || whiteBalanceLock) applyAeAwbLocks(false);
            if (ledEnabled)
                cancelNotification();
        } catch (Exception exception) {
        }

        // The frame timer is stopped after the recorder so the timer label keeps counting until
        // recording has actually ended.
        stopFrameTimer();

        recording = false;
        if (autoStop) recordingMonitor.stopMonitoring();
        startButton.setImageResource(R.drawable.start);
        showIdleUi();

        // When onPause has marked the activity as backgrounded, the camera, preview views and wake
        // lock are released here as well.
        if (!inForeground) {
            releaseCamera();
            try {
                previewContainer.removeAllViews();
            } catch (Exception exception) {
            }
            if (wakeLock.isHeld()) wakeLock.release();
        }
        // Refreshes the thumbnail so it shows the file that just finished.
        try {
            refreshLastThumbnail();
        } catch (Exception e) {
        }
    }

    /**
     * Marks the recording as started and switches the UI at once. With a self-timer delay,
     * beginRecording is posted to the UI thread from the selfTimer thread after selfTimerDelay ms. runCount counts every
     * start, and it gates tips and interstitials.
     */
    private void startRecording() {
        recording = true;
        runCount++;
        startButton.setImageResource(R.drawable.rec);

        // The timer label reads " Delay " until the first frame tick of beginRecording replaces
        // it.
        if (selfTimerDelay == 0)
            recTimer.setText(" 00.00 ");
        else
            recTimer.setText(" Delay ");
        showRecordingUi();
        // busy blocks the stop press until disableStartTemporarily, which the click handler calls
        // right after, clears it.
        busy = true;
        if (selfTimerDelay == 0)
            beginRecording();
        else {
            // The TimerTask runs on the Timer thread, so beginRecording, which touches views, is
            // handed to the UI thread; the one-shot timer then cancels itself.
            selfTimer = new Timer();
            selfTimer.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            beginRecording();
                        }
                    });
                    selfTimer.cancel();
                    selfTimer.purge();
                    selfTimer = null;
                }
            }, selfTimerDelay);
        }
    }

    /**
     * Starts the prepared recorder and, once that works, the frame timer, the AE/AWB locks, one
     * autofocus pass, the notification and the resource monitor. If start throws, the output file
     * is deleted and recording cleared before stopRecording runs, so nothing is scanned, and
     * exitRequested makes onPause wipe the stored settings.
     */
    private void beginRecording() {
        try {
            thumbLayout.setVisibility(View.INVISIBLE);
            switchButton.setVisibility(View.INVISIBLE);
            mediaRecorder.start();
        } catch (Exception e) {
            exitRequested = true;
            if (outputFile != null) outputFile.delete();
            recording = false;
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            stopRecording();
            finish();
        }

        // recording is false here only after the failure path above, so none of the follow-up
        // steps run then.
        if (recording) {
            try {
                startFrameTimer();
                if (exposureLock || whiteBalanceLock) applyAeAwbLocks(true);
                autoFocus();
                if (ledEnabled) startLedNotification();
                if (autoStop) recordingMonitor.startMonitoring();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ticks once per frameInterval, the capture cadence, with the first tick at once. Each tick
     * runs timerTick on the UI thread, which adds one output frame of time: at 30 fps
     * playbackIntervalMs is 1000 / 30 = 33, so after 30 ticks elapsedMs is 990. Because of the
     * integer division the shown time runs slightly under the real video length.
     */
    private void startFrameTimer() {
        frameTimer = new Timer();
        elapsedMs = 0;
        playbackIntervalMs = 1000 / playbackFps;
        frameTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                runOnUiThread(timerTick);
                // The capture sound plays only for intervals of one second or more.
                if (shutterSound && frameInterval >= 1000)
                    soundPool.play(soundId, 1, 1, 1, 0, 1);
            }
        }, 0, frameInterval);
    }

    /**
     * Safe to call with no timer running: the exception from the null timer is swallowed and
     * elapsedMs still resets.
     */
    private void stopFrameTimer() {
        try {
            frameTimer.cancel();
            frameTimer.purge();
            frameTimer = null;
        } catch (Exception e) {
        }
        elapsedMs = 0;
    }

    /**
     * Makes the start button unclickable and sets busy, then a timer thread undoes both. During a
     * recording the lockout is selfTimerDelay + frameInterval + 300 ms, so at least one frame
     * interval passes before stop is allowed: a 2 s self timer with a 1 s interval locks it for
     * 3300 ms. Otherwise it lasts 300 ms.
     */
    private void disableStartTemporarily() {
        busy = true;
        startButton.setClickable(false);
        clickDelayTimer = new Timer();
        Timer timer = clickDelayTimer;
        TimerTask timerTask = new TimerTask() {
            public void run() {
                if (clickDelayTimer != null) {
                    clickDelayTimer.cancel();
                    clickDelayTimer.purge();
                }
                clickDelayTimer = null;
                busy = false;
                startButton.setClickable(true);
            }
        };

        int n = 0;
        if (recording) n = selfTimerDelay + frameInterval;
        timer.schedule(timerTask, n + 300);
    }

    private void startLedNotification() {
    }

    private void cancelNotification() {
        notificationManager.cancel(1);
    }

    /**
     * Hides the side buttons and shows the timer. With a length limit the progress bar gets one
     * step per output frame, matching timerTick's one increment per tick: 30 fps and a 10 s limit
     * give a maximum of 30 * 10 = 300.
     */
    private void showRecordingUi() {
        leftButtons.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
        recTimer.setVisibility(View.VISIBLE);
        if (maxDuration > 0) {
            progressBar.setProgress(0);
            progressBar.setMax((playbackFps) * (maxDuration / 1000));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes showRecordingUi; the progress bar was only shown when a length limit was set.
     */
    private void showIdleUi() {
        recTimer.setVisibility(View.INVISIBLE);
        if (maxDuration > 0) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        leftButtons.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the camera controls panel. Each control button is hidden when the camera lacks that
     * capability: focus with one mode or fewer, white balance when unreported, colour effects when
     * absent or single, exposure when both compensation bounds are 0. Wizard opens the interval
     * wizard from its defaults.
     */
    private void showCameraDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.camview, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);
        builder.setPositiveButton("Wizard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showRecordingDurationDialog(-1, -1);
            }
        });
        builder.setNegativeButton(android.R.string.ok, null);
        builder.setCancelable(true);

        ImageButton imageButton = inflate.findViewById(R.id.button_delay);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // delayItem 4 is the user-defined self timer, so the custom editor opens directly
                // with the current value.
                if (delayItem == 4)
                    showCustomSelfTimerDialog();
                else
                    showSelfTimerPresets();
            }
        });
        imageButton = inflate.findViewById(R.id.button_focus);
        if (this.parameters.getSupportedFocusModes().size() <= 1) {
            imageButton.setVisibility(View.GONE);
        } else {
            imageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showFocusModeDialog();
                }
            });
        }

        imageButton = inflate.findViewById(R.id.button_white);
        if (this.parameters.getWhiteBalance() == null) {
            imageButton.setVisibility(View.GONE);
        } else {
            imageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showWhiteBalanceDialog();
                }
            });
        }
        imageButton = inflate.findViewById(R.id.button_color);
        if (this.parameters.getSupportedColorEffects() == null || this.parameters.getSupportedColorEffects().size() <= 1) {
            imageButton.setVisibility(View.GONE);
        } else {
            imageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showColorEffectDialog();
                }
            });
        }
        imageButton = inflate.findViewById(R.id.button_exp);
        if (this.parameters.getMaxExposureCompensation() == 0 && this.parameters.getMinExposureCompensation() == 0) {
            imageButton.setVisibility(View.GONE);
        } else {
            imageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showExposureDialog();
                }
            });
        }

        builder.show();
    }

    /**
     * Long-press menu for playback: play or delete the newest file, pick from the gallery, or
     * delete in bulk.
     */
    private void showPlaybackDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.playview, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);
        builder.setCancelable(true);
        ImageButton imageButton = inflate.findViewById(R.id.latestButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playLatestVideo();
            }
        });
        imageButton = inflate.findViewById(R.id.deleteButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                confirmDeleteLatest();
            }
        });
        imageButton = inflate.findViewById(R.id.galleryButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickVideoFromGallery();
            }
        });
        imageButton = inflate.findViewById(R.id.deleteAllButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                confirmDeleteAll();
            }
        });
        TextView textView = inflate.findViewById(R.id.galleryText);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickVideoFromGallery();
            }
        });
        textView = inflate.findViewById(R.id.latestText);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playLatestVideo();
            }
        });
        builder.show();
    }

    /**
     * Shows a 60x60 thumbnail of the newest video, or the plain play button when there is none.
     * The file path comes from the MediaStore row of the file found by findLatestVideo. An empty
     * folder gives a null file whose toString throws; that, a path containing "null", or a failed
     * thumbnail all end with the play button.
     */
    public void refreshLastThumbnail() {
        try {
            Uri imageUri = buildVideoUri(findLatestVideo().toString());
            if (imageUri != null) {
                String imageFilePath = FileUtils.getFilePath(getApplicationContext(), imageUri);
                Log.i("Image File Path", "" + imageFilePath);
                if (!imageFilePath.contains("null")) {
                    try {
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(imageFilePath,
                                MediaStore.Video.Thumbnails.MICRO_KIND);
                        ImageView iv = lastVideoThumb;
                        // createVideoThumbnail returns null when it can't decode the file; scaling
                        // then throws and the catch below restores the play button.
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, 60, 60, false);
                        iv.setImageBitmap(resized);

                        lastVideoThumb.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                        lastVideoThumb.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    lastVideoThumb.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

            } else {
                lastVideoThumb.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            lastVideoThumb.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    private void playLatestVideo() {
        File latestVideo = findLatestVideo();
        if (latestVideo != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(buildVideoUri(latestVideo.toString()), "video/*");
            try {
                startActivity(intent);
            } catch (Exception unused) {
                Toast.makeText(this, "Video player not found.\nPlease install a video player!", Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(this, "Plays most recent " + AppConstants2.appName + " recording.\nFolder is empty!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks before deleting the newest file through deleteFile, which also removes its MediaStore
     * row.
     */
    private void confirmDeleteLatest() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to delete recent video?");
        builder.setTitle("Delete");
        builder.setNegativeButton(android.R.string.cancel, null);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File latestVideo = findLatestVideo();
                if (latestVideo != null)
                    deleteFile(latestVideo);
                else
                    Toast.makeText(MainActivity.this, "No file found", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Request code 1: onActivityResult opens the picked video in a player.
     */
    private void pickVideoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        try {
            startActivityForResult(intent, 1);
        } catch (Exception unused) {
            Toast.makeText(this, "Video gallery not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 2: onActivityResult deletes the picked entry through the content resolver.
     */
    private void pickVideoForDelete() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        try {
            startActivityForResult(intent, 2);
        } catch (Exception unused) {
            Toast.makeText(this, "Video gallery not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers deleting every file of the folder or picking one entry from the gallery.
     */
    private void confirmDeleteAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to delete " + AppConstants2.appName + " videos?");
        builder.setTitle("Delete");
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setNeutralButton("Delete All", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDeleteAllVideos();
            }
        });
        builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                pickVideoForDelete();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * First wizard step, where the user picks how long to record. -1 for either argument starts
     * fresh at 60 s and entry 0 ("1 minute"); other values come back from the second step's Back
     * so the earlier choice stays selected. Picking an entry moves on at once through
     * OnDurationChoiceListener, and Next reuses the stored values.
     */
    private void showRecordingDurationDialog(int i, int i2) {
        if (i == -1 || i2 == -1) {
            wizardMinutes = 60;
            wizardChoice = 0;
        } else {
            wizardMinutes = i;
            wizardChoice = i2;
        }
        CharSequence[] items = new String[]{"1 minute", "5 minutes", "10 minutes", "30 minutes", "1 hour", "2 hours", "6 hours", "12 hours", "1 day", "3 days"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Recording Duration");
        builder.setSingleChoiceItems(items, wizardChoice, new OnDurationChoiceListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton("Next", new OnNextClickListener(this));
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Asks the media scanner to index the new file so MediaStore lookups such as findMediaId and
     * the gallery can find it.
     */
    private void scanMediaFile(File fileToScan) {
        Uri fromFile = Uri.fromFile(fileToScan);
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(fromFile);
        sendBroadcast(intent);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Main settings dialog; the switches write fields directly and take effect at once, and
     * savePreferences stores them on the next pause.
     */
    private void showSettingsDialog() {
        View view = getLayoutInflater().inflate(R.layout.settings, null);
        // 3 keeps both scroll indicators on devices below API 23.
        setupScrollIndicators((ViewGroup) view, (NestedScrollView) view.findViewById(R.id.scrollView), 3, 3);
        Switch ignoreSwitch = view.findViewById(R.id.ignore_switch);
        ignoreSwitch.setChecked(ignoreNotifications);
        ignoreSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    ignoreNotifications = true;
                else
                    ignoreNotifications = false;
            }
        });

        Switch soundSwitch = view.findViewById(R.id.sound_switch);
        soundSwitch.setChecked(shutterSound);
        soundSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shutterSound = true;
                    showTipToast("Shutter sound on for intervals greater than 1 second");
                } else {
                    shutterSound = false;
                    showTipToast("Shutter sound off, only start & stop will be played");
                }
                // Turning the sound on builds a one-stream SoundPool and loads the capture sound;
                // turning it off releases the pool and nulls it, and startFrameTimer checks
                // shutterSound before playing.
                if (shutterSound) {
                    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                    soundId = soundPool.load(MainActivity.this, R.raw.capture, 1);
                } else {
                    if (soundPool != null) soundPool.release();
                    soundPool = null;
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).setTitle("Settings").setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("More", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showOtherSettingsDialog();
            }
        });
        builder.setNegativeButton("Help", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showHelpDialog();
            }
        });
        // Kept in a field so resetApp can dismiss it.
        settingsDialog = builder.create();
        settingsDialog.show();

        TextView textView =  view.findViewById(R.id.more_apps_button);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openMoreApps();
            }
        });

        textView =  view.findViewById(R.id.reset_button);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                confirmResetApp();
            }
        });
    }

    /**
     * Second settings page: performance mode, info bar, notification light, torch, auto stop,
     * storage folder, frame rate and zoom. Back returns to the first page.
     */
    private void showOtherSettingsDialog() {
        View view = getLayoutInflater().inflate(R.layout.settings_other, null);
        setupScrollIndicators((ViewGroup) view, (NestedScrollView) view.findViewById(R.id.scrollView), 2, 2);
        Switch perfSwitch = view.findViewById(R.id.perf_switch);
        perfSwitch.setChecked(performanceMode);

        perfSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    performanceMode = true;
                else
                    performanceMode = false;
                // The recording hint reaches the camera only through restartPreview's
                // setParameters, which also reruns applyVendorParams with the new mode.
                parameters.setRecordingHint(performanceMode);
                restartPreview();
            }
        });

        Switch infoSwitch = view.findViewById(R.id.info_switch);
        infoSwitch.setChecked(showInfo);
        infoSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showInfo = true;
                    // The summaries are recomputed before the bar becomes visible because they may
                    // be stale while it was hidden.
                    refreshInfoText();
                    infoView.setVisibility(View.VISIBLE);
                } else {
                    showInfo = false;
                    infoView.setVisibility(View.GONE);
                }
            }
        });

        Switch ledSwitch = view.findViewById(R.id.led_switch);
        ledSwitch.setChecked(ledEnabled);
        ledSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ledEnabled = true;
                    showTipToast("Notification light on during sleep mode");
                } else
                    ledEnabled = false;
                // Window flags are reapplied because ledEnabled decides whether the keyguard is
                // dismissed.
                applyWindowFlags();
            }
        });

        Switch flashSwitch = view.findViewById(R.id.flash_switch);
        // The torch switch exists only when the camera lists a torch flash mode, and starts from
        // the current flash mode.
        if (supportsTorch()) {
            if (parameters.getFlashMode().equals("torch"))
                flashSwitch.setChecked(true);
            else
                flashSwitch.setChecked(false);
            flashSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flash mode is pushed at once; a rejected mode finishes the activity
                    // through applyCameraParams.
                    if (isChecked) parameters.setFlashMode("torch");
                    else parameters.setFlashMode("off");
                    applyCameraParams();
                }
            });
        } else flashSwitch.setVisibility(View.GONE);

        Switch autoStopSwitch = view.findViewById(R.id.autoStop_switch);
        autoStopSwitch.setChecked(autoStop);
        autoStopSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoStop = isChecked;
                if (autoStop)
                    showTipToast("Recording will stop in case of low battery or storage.");
                else
                    showToast("Keep it ON to prevent recording in low resources & avoid losing video.");
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setNeutralButton("Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showSettingsDialog();
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(true);


        TextView textView = view.findViewById(R.id.storagedir_button);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showStorageDirDialog();
                if (Build.VERSION.SDK_INT >= 19) showTipToast("Caution: Android 4.4+ does not allow apps to write to external SD card");
            }
        });

        textView = view.findViewById(R.id.framerate_button);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showFrameRateDialog();
            }
        });

        textView = view.findViewById(R.id.zoomview_button);
        if (this.parameters.isZoomSupported()) {
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showTipToast("Simply multi-touch on preview to zoom");
                    // zooming is set before the dialog opens so tap-to-focus stays off until the
                    // zoom dialog's one-second timer clears it.
                    zooming = true;
                    showZoomDialog();
                }
            });
        } else {
            textView.setVisibility(View.GONE);
        }
        builder.show();
    }

    /**
     * True only when the camera reports flash modes and one of them is torch.
     */
    private boolean supportsTorch() {
        return parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains("torch");
    }

    /**
     * Help, Guide and FAQ dialogs link to one another, and Guide and FAQ also open a web page
     * built from AppConstants2.appName.
     */
    private void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(AppConstants2.guideText);
        builder.setTitle("Help");
        builder.setNegativeButton("Guide", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showGuideDialog();
            }
        });
        builder.setNeutralButton("FAQ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showFaqDialog();
            }
        });

        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(true);
        builder.show();
    }

    private void showGuideDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.guide);
        builder.setNegativeButton("FAQ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showFaqDialog();
            }
        });
        builder.setNeutralButton("Website", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://sites.google.com/view/" + AppConstants2.appName));
                startActivity(intent);
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(true);
        builder.show();
    }

    private void showFaqDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.faq);
        builder.setNegativeButton("Guide", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showGuideDialog();
            }
        });
        builder.setNeutralButton("Website", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://sites.google.com/view/" + AppConstants2.appName));
                startActivity(intent);
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(true);
        builder.show();
    }

    private void confirmResetApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to reset app data?\nAll videos will remain safe.\n");
        builder.setTitle("Reset App");
        builder.setNegativeButton(android.R.string.cancel, null);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resetApp();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Dismisses settings, releases recorder and camera, and sets exitRequested so the onPause
     * triggered by recreate() wipes every preference file; the new instance then loads defaults.
     * Videos on disk are untouched.
     */
    private void resetApp() {
        settingsDialog.dismiss();
        releaseRecorder();
        releaseCamera();
        exitRequested = true;
        recreate();
    }

    /**
     * Releases the camera and removes the preview view attached to it; does nothing when no camera
     * is open.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            try {
                previewContainer.removeAllViews();
            } catch (Exception e4) {
            }
        }
    }

    /**
     * Builds and prepares the recorder for one recording and returns whether it is ready.
     * MediaRecorder needs its calls in order: camera and source, then the profile or the format,
     * rate, size, bitrate and encoder, then limits, output file, orientation and prepare. On any
     * failure the recorder is released and the camera locked again so the preview stays with this
     * activity.
     */
    private boolean prepareRecorder() {
        boolean prepared = false;

        mediaRecorder = new MediaRecorder();
        // The preview surface is handed over first so the preview keeps showing while the recorder
        // holds the camera.
        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

        try {
            // The camera must be unlocked before MediaRecorder can take it.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // No audio source is set, so the file holds video only.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The profile is applied as a whole unless a non-default frame rate, a custom bitrate,
            // 4K or profileOverride requires applyRecorderSettings to set each value.
            if (playbackItem != 0 || bitrateSet || use4k || profileOverride)
                applyRecorderSettings(mediaRecorder);
            else
                mediaRecorder.setProfile(profile);
            mediaRecorder.setMaxDuration(maxDuration);
            // Capture rate in frames per second derived from the interval in milliseconds: 1000 ms
            // gives 1030 / 1000 = 1.03 fps and 500 ms gives 2.06 fps.
            mediaRecorder.setCaptureRate(1030d / frameInterval);
            outputFile = newOutputFile();
            // A null file means the video folder could not be created.
            if (outputFile == null) {
                showToast("Error in creating new file, make sure storage is available!");
                releaseRecorder();
            } else {
                mediaRecorder.setOutputFile(outputFile.toString());
                // Adds the display orientation to the chosen rotation, wrapped at 360: rotation 90
                // with display 270 gives 0.
                if (displayRotation == 0)
                    mediaRecorder.setOrientationHint(videoRotation);
                else
                    mediaRecorder.setOrientationHint((videoRotation + displayRotation) % 360);
                try {
                    mediaRecorder.prepare();
                    // Reaching the length limit stops the recording and may show an ad; any other
                    // info code stops the recording as well.
                    mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                        public void onInfo(MediaRecorder mr, int what, int extra) {
                            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                                Toast.makeText(MainActivity.this, "Maximum duration reached", Toast.LENGTH_SHORT).show();
                                stopRecording();
                                maybeShowInterstitial();
                            } else stopRecording();
                        }
                    });
                    // A recorder error stops the recording, releases recorder and camera, clears
                    // notifications and finishes.
                    mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                        public void onError(MediaRecorder mr, int what, int extra) {
                            Toast.makeText(MainActivity.this, "Error!", Toast.LENGTH_SHORT).show();
                            if (recording) stopRecording();
                            releaseRecorder();
                            releaseCamera();
                            notificationManager.cancelAll();
                            finish();
                        }
                    });

                    prepared = true;
                } catch (IllegalStateException | IOException illegalStateException) {
                    releaseRecorder();
                }
            }
        } catch (Exception exception) {
            Toast.makeText(this, "Restart camera", Toast.LENGTH_SHORT).show();
            releaseRecorder();
        }
        // Prepared or not, prepared tells whether the camera still belongs to the recorder; when
        // it doesn't, lock() takes it back.
        if (!prepared) {
            try {
                camera.lock();
            } catch (Exception e) {
            }
        }
        return prepared;
    }

    /**
     * reset() before release() returns the recorder to idle first; nulling the field makes
     * repeated calls do nothing.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Builds the path of a new video in DCIM/<shareTitle> or the custom folder's <shareTitle>
     * subfolder, creating the folder when needed, and returns null when it can't be created. Names
     * are VID_ plus the date and time to the second, so two starts in the same second get the same
     * name.
     */
    private File newOutputFile() {
        File videoDir;
        if (!useCustomDir)
            videoDir = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)), AppConstants2.shareTitle);
        else
            videoDir = new File(this.customDirPath + File.separator + AppConstants2.shareTitle);
        if (!videoDir.exists() && !videoDir.mkdirs())
            return null;
        return new File(videoDir.getPath() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4");
    }

    /**
     * Lets the user choose between the default DCIM folder and the custom folder; Edit Custom Path
     * opens the directory picker at the current custom path.
     */
    private void showStorageDirDialog() {
        View view = getLayoutInflater().inflate(R.layout.customdir, null);
        RadioButton defaultButton = view.findViewById(R.id.defaultdir_button);
        TextView pathView = view.findViewById(R.id.defaultdir_path);

        RadioButton customButton = view.findViewById(R.id.customdir_button);
        TextView customPath = view.findViewById(R.id.customdir_path);
        defaultButton.setChecked(!useCustomDir);
        customButton.setChecked(useCustomDir);
        pathView.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + AppConstants2.shareTitle);
        customPath.setText(customDirPath + File.separator + AppConstants2.shareTitle);

        // Each radio listener sets the other button only when it disagrees, which keeps them
        // exclusive without the two listeners calling each other forever.
        defaultButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    useCustomDir = false;
                    if (customButton.isChecked()) customButton.setChecked(false);
                } else {
                    useCustomDir = true;
                    if (!customButton.isChecked()) customButton.setChecked(true);
                }
            }
        });
        customButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    useCustomDir = true;
                    if (defaultButton.isChecked()) defaultButton.setChecked(false);
                } else {
                    useCustomDir = false;
                    if (!defaultButton.isChecked()) defaultButton.setChecked(true);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Storage Directory");
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton("Edit Custom Path", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showDirectoryPicker(customDirPath);
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void confirmDeleteAllVideos() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete All");
        builder.setMessage("Are you sure you want to delete all " + AppConstants2.appName + " videos? You can't undo this action.");
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (deleteAllVideos())
                    Toast.makeText(MainActivity.this, "Deleted all " + AppConstants2.appName + " videos", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MainActivity.this, "No file found", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Deletes every file in the current video folder through deleteMediaFile, which also drops its
     * MediaStore row. Returns false for an empty folder or one that can't be created, true
     * otherwise, whether or not each delete succeeded.
     */
    private boolean deleteAllVideos() {
        boolean success = false;
        File videoDir;
        if (!useCustomDir)
            videoDir = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)), AppConstants2.shareTitle);
        else
            videoDir = new File(this.customDirPath + File.separator + AppConstants2.shareTitle);
        if (!videoDir.exists() && !videoDir.mkdirs()) {
            success = false;
        } else {
            File[] videos = videoDir.listFiles();
            if (videos.length == 0) {
                success = false;
            } else {
                for (File video : videos) deleteMediaFile(video);
                success = true;
            }
        }
        return success;
    }

    /**
     * Resolution menu; the rows follow selectQuality's positions, and Bitrate and Rotation open
     * their own dialogs.
     */
    private void showResolutionDialog() {
        CharSequence[] items = new String[]{"Recommended", "FHD 1080p", "HD 720p", "SD 480p", "LD 144p"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Video Resolution");
        builder.setSingleChoiceItems(items, videoQualityItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A supported row loads its profile, drops any custom bitrate (4K sets its own
                // again), and on an actual change syncs the default frame rate and restarts the
                // preview at the new size. An unsupported row leaves the previous profile in
                // place.
                if (selectQuality(which)) {
                    dialog.dismiss();
                    bitrateSet = false;
                    applyMaxBitrate();
                    if (videoQualityItem != which) {
                        videoQualityItem = which;
                        // With the default frame rate row, playbackFps follows the new profile's
                        // rate and the summaries are refreshed.
                        if (playbackItem == 0 && playbackFps != profile.videoFrameRate) {
                            playbackFps = profile.videoFrameRate;
                            refreshInfoText();
                        }
                        restartPreview();
                    }
                    if (use4k)
                        showToast("Video resolution : 3840 x 2160"
                                + "\nFrame rate : " + playbackFps + " fps");
                    else
                        showToast("Video resolution : " + profile.videoFrameWidth + " x " + profile.videoFrameHeight
                                + "\nFrame rate : " + playbackFps + " fps");
                } else
                    Toast.makeText(MainActivity.this, String.valueOf(items[which]) + " is not supported by your device", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton("Bitrate", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showBitrateDialog();
            }
        });
        builder.setNeutralButton("Rotation", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showRotationDialog();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Only for 4K output, switches to a custom bitrate taken from BufferSizes.bytesForHeight for
     * 2160 lines; otherwise bitrate settings are left as they are.
     */
    private void applyMaxBitrate() {
        if (profile != null) {
            if (use4k) {
                bitrateSet = true;
                customBitrate = BufferSizes.bytesForHeight(2160);
            }
        }
    }

    /**
     * Shows and accepts the bitrate in units of 1024 bit/s: typing 5000 stores 5,120,000. Text
     * that isn't a whole number is ignored and the old setting kept. The hint shows
     * BufferSizes.sizeForHeight for the profile height, or for 2160 lines with 4K.
     */
    private void showBitrateDialog() {
        View view = getLayoutInflater().inflate(R.layout.bitrate, null);
        EditText editText = view.findViewById(R.id.bitrateEdit);
        if (bitrateSet)
            editText.setText("" + (this.customBitrate / 1024));
        else if (profile != null)
            editText.setText("" + (profile.videoBitRate / 1024));
        if (profile != null) {
            int defaultBitrateSize = BufferSizes.sizeForHeight(profile.videoFrameHeight);
            if (use4k)
                defaultBitrateSize = BufferSizes.sizeForHeight(2160);
            editText.setHint("" + defaultBitrateSize);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle("Video Bitrate");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    customBitrate = Integer.parseInt(editText.getText().toString()) * 1024;
                    bitrateSet = true;
                } catch (NumberFormatException e) {
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Output frame rate: row 0 takes the profile's own rate, the others fix 24, 25 or 30 fps; the
     * summaries refresh only when the row changes.
     */
    private void showFrameRateDialog() {
        CharSequence[] items = new String[]{"Default (Recommended)", "24 fps", "25 fps", "30 fps"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Video Frame Rate");

        builder.setSingleChoiceItems(items, playbackItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        playbackFps = profile.videoFrameRate;
                        break;
                    case 1:
                        playbackFps = 24;
                        break;
                    case 2:
                        playbackFps = 25;
                        break;
                    case 3:
                        playbackFps = 30;
                        break;
                }
                if (playbackItem != which) {
                    playbackItem = which;
                    refreshInfoText();
                }
                Toast.makeText(MainActivity.this, "Video resolution : " + profile.videoFrameWidth + " x " + profile.videoFrameHeight + "\nFrame rate : " + playbackFps + " fps", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Video rotation menu; the row order is the same for both cameras but the stored degrees
     * differ. For the back camera the rows map to 0, 90, 180, 270; for a front camera Portrait and
     * Reverse Portrait swap to 270 and 90, the mirrored direction. A stored rotation outside these
     * four values preselects row 0.
     */
    private void showRotationDialog() {
        CharSequence[] items = new String[]{"Landscape (Default)", "Portrait", "Reverse Landscape", "Reverse Portrait"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int index = 0;
        builder.setTitle("Video Rotation");

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        // Front camera: the preselected row is found through the swapped mapping, so 90 shows as
        // Reverse Portrait.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            switch (videoRotation) {
                case 0:
                    index = 0;
                    break;
                case 90:
                    index = 3;
                    break;
                case 180:
                    index = 2;
                    break;
                case 270:
                    index = 1;
                    break;
            }
            builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            videoRotation = 0;
                            break;
                        case 1:
                            videoRotation = 270;
                            break;
                        case 2:
                            videoRotation = 180;
                            break;
                        case 3:
                            videoRotation = 90;
                            break;
                        default:
                            videoRotation = 0;
                            break;
                    }
                    dialog.dismiss();
                }
            });
        } else {
            switch (videoRotation) {
                case 0:
                    index = 0;
                    break;
                case 90:
                    index = 1;
                    break;
                case 180:
                    index = 2;
                    break;
                case 270:
                    index = 3;
                    break;
            }

            builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            videoRotation = 0;
                            break;
                        case 1:
                            videoRotation = 90;
                            break;
                        case 2:
                            videoRotation = 180;
                            break;
                        case 3:
                            videoRotation = 270;
                            break;
                        default:
                            videoRotation = 0;
                            break;
                    }
                    dialog.dismiss();
                }
            });
        }


        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Formats frameInterval for the info bar as hours, minutes and seconds with tenths: 1500 ms
     * gives " 1.5 sec", 65000 ms gives " 1 min 5 sec" and 3600000 ms gives " 1 h". Hundredths
     * below 100 ms are dropped.
     */
    private void updateIntervalSummary() {
        String duration = new String();

        int tenths = (frameInterval % 1000) / 100;
        int totalSec = frameInterval / 1000;
        int totalMin = totalSec / 60;
        int hour = totalMin / 60;
        int min = totalMin % 60;
        int sec = totalSec % 60;

        if (hour > 0) {
            if (hour == 1)
                duration = duration.concat(" " + hour + " h");
            else
                duration = duration.concat(" " + hour + " h");
        }
        if (min > 0) {
            if (min == 1)
                duration = duration.concat(" " + min + " min");
            else
                duration = duration.concat(" " + min + " min");
        }
        if (sec > 0 || tenths > 0) {
            duration = duration.concat(" " + sec);
            if (tenths == 0)
                if (sec <= 1) duration = duration.concat(" sec");
                else duration = duration.concat(" sec");
            else if (sec <= 1)
                duration = duration.concat("." + tenths + " sec");
            else
                duration = duration.concat("." + tenths + " sec");
        }
        frameInfo = duration;
    }

    /**
     * Formats maxDuration the same way without tenths: 90000 ms gives " 1 min 30 sec". A zero
     * limit would give an empty string, which is why refreshInfoText uses " Infinite" instead of
     * calling this.
     */
    private void updateDurationSummary() {
        String duration = new String();
        int totalSec = maxDuration / 1000;
        int totalMin = totalSec / 60;
        int hour = totalMin / 60;
        int min = totalMin % 60;
        int sec = totalSec % 60;

        if (hour > 0) {
            if (hour == 1)
                duration = duration.concat(" " + hour + " h");
            else
                duration = duration.concat(" " + hour + " h");
        }
        if (min > 0) {
            if (min == 1)
                duration = duration.concat(" " + min + " min");
            else
                duration = duration.concat(" " + min + " min");
        }
        if (sec > 0) {
            if (sec <= 1)
                duration = duration.concat(" " + sec + " sec");
            else
                duration = duration.concat(" " + sec + " sec");
        }
        durationInfo = duration;
    }

    /**
     * Computes the wall-clock recording time needed to fill the length limit and formats its two
     * largest units. Example: a 10 s limit at 30 fps with a 1000 ms interval needs 10 * 30 * 1000
     * / 1000 = 300 s, shown as " 5 min". The long arithmetic avoids int overflow: 3600 s * 30 *
     * 60000 is about 6.5 billion.
     */
    private void updateRecordingSummary() {

        long vidDuration = (maxDuration / 1000L) * playbackFps * frameInterval / 1000L;
        String dur = new String(" ");

        long totalSec = vidDuration;
        long totalMin = totalSec / 60;
        long hour = totalMin / 60;
        long day = hour / 24;
        long hours = hour % 24;
        long min = totalMin % 60;
        long sec = totalSec % 60;
        if (day > 0) {
            if (day == 1)
                dur = dur.concat(day + " day");
            else
                dur = dur.concat(day + " days");
            if (hours > 0) {
                if (hours == 1)
                    dur = dur.concat(" " + hours + " h");
                else
                    dur = dur.concat(" " + hours + " h");
            }
        } else if (hours > 0) {
            if (hours == 1)
                dur = dur.concat(hours + " h");
            else
                dur = dur.concat(hours + " h");
            if (min > 0) {
                if (min == 1)
                    dur = dur.concat(" " + min + " min");
                else
                    dur = dur.concat(" " + min + " min");
            }
        } else if (min > 0) {
            if (min == 1)
                dur = dur.concat(min + " min");
            else
                dur = dur.concat(min + " min");
            if (sec > 0) {
                if (sec == 1)
                    dur = dur.concat(" " + sec + " sec");
                else
                    dur = dur.concat(" " + sec + " sec");
            }
        } else {
            if (sec == 1)
                dur = dur.concat(sec + " sec");
            else
                dur = dur.concat(sec + " sec");
        }
        recordingInfo = dur;
    }

    /**
     * Speed factor of the time lapse, rounded down: 30 fps with 1000 ms gives 30 * 10 / 10 = 30, "
     * 30x"; 24 fps with 200 ms gives 24 * 2 / 10 = 4.
     */
    private void updateSpeedSummary() {
        int speed = playbackFps * (frameInterval / 100) / 10;
        speedInfo = " " + speed + "x";
    }

    /**
     * Recomputes all four summaries; the length-based two become " Infinite" without a limit, and
     * the text is pushed to the bar only while it is shown.
     */
    private void refreshInfoText() {
        updateIntervalSummary();
        updateSpeedSummary();
        if (maxDuration != 0) {
            updateDurationSummary();
            updateRecordingSummary();
        } else {
            durationInfo = " Infinite";
            recordingInfo = " Infinite";
        }
        if (showInfo)
            infoView.setText("Frame Interval :" + frameInfo + ", Video Duration :" + durationInfo + ", Recording :" + recordingInfo + ", Speed :" + speedInfo);

    }

    /**
     * Reports the needed recording time only when a limit is set and the info bar, which would
     * show it, is hidden.
     */
    private void showDurationToast() {
        if (maxDuration > 0 && !showInfo) showToast("Recording Duration : " + recordingInfo);
    }

    /**
     * Interval presets from 100 ms to 60 s; the last row opens the custom editor.
     */
    private void showIntervalPresets() {
        CharSequence[] items = new String[]{"0.1 second", "0.2 second", "0.5 second", "1 second", "5 seconds", "10 seconds", "15 seconds", "30 seconds", "60 seconds", "User defined"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Frame Interval (Speed)");

        builder.setSingleChoiceItems(items, frameItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        frameInterval = 100;
                        break;
                    case 1:
                        frameInterval = 200;
                        break;
                    case 2:
                        frameInterval = 500;
                        break;
                    case 3:
                        frameInterval = 1000;
                        break;
                    case 4:
                        frameInterval = 5000;
                        break;
                    case 5:
                        frameInterval = 10000;
                        break;
                    case 6:
                        frameInterval = 15000;
                        break;
                    case 7:
                        frameInterval = 30000;
                        break;
                    case 8:
                        frameInterval = 60000;
                        break;
                    case 9:
                        showCustomIntervalDialog();
                        break;
                    default:
                        frameInterval = 1000;
                        frameItem = 3;
                        break;
                }
                // Row 9 leaves frameItem unchanged; the custom dialog sets 9 only when a positive
                // interval is confirmed.
                if (which >= 0 && which <= 8) {
                    frameItem = which;
                    refreshInfoText();
                    showDurationToast();
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton("Custom", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showCustomIntervalDialog();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Custom interval editor with hour, minute, second and tenth pickers seeded from
     * frameInterval: 90500 ms splits into 0 h, 1 min, 30 s and 5 tenths. Hours run to 23, so the
     * largest interval is 23:59:59.9.
     */
    private void showCustomIntervalDialog() {
        View view = getLayoutInflater().inflate(R.layout.timealert, null);
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            public String format(int value) {
                return String.format("%02d", value);
            }
        };
        int tenths = (frameInterval % 1000) / 100;
        int totalSec = frameInterval / 1000;
        int totalMin = totalSec / 60;
        int hour = totalMin / 60;
        int minute = totalMin % 60;
        int second = totalSec % 60;
        NumberPicker picker = view.findViewById(R.id.nph);
        picker.setMaxValue(23);
        picker.setMinValue(0);
        picker.setValue(hour);
        picker.setFormatter(formatter);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        NumberPicker picker2 = view.findViewById(R.id.npm);
        picker2.setMaxValue(59);
        picker2.setMinValue(0);
        picker2.setValue(minute);
        picker2.setFormatter(formatter);
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        NumberPicker picker3 = view.findViewById(R.id.nps);
        picker3.setMaxValue(59);
        picker3.setMinValue(0);
        picker3.setValue(second);
        picker3.setFormatter(formatter);
        picker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        final TextView textView = view.findViewById(R.id.textViewMs);
        final NumberPicker picker4 = view.findViewById(R.id.npms);
        picker4.setMaxValue(9);
        picker4.setMinValue(0);
        picker4.setValue(tenths);
        picker4.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The tenths picker starts visible only when the current interval has a fraction; the
        // title button toggles it.
        if (tenths != 0) {
            picker4.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogTitle = getLayoutInflater().inflate(R.layout.interval_title, null);
        builder.setCustomTitle(dialogTitle);
        builder.setView(view);

        ImageButton imageButton = dialogTitle.findViewById(R.id.button_showms);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (picker4.getVisibility() == View.VISIBLE) {
                    picker4.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    // Hiding the tenths picker also zeroes it, so a hidden picker adds nothing to
                    // the interval.
                    picker4.setValue(0);
                } else {
                    picker4.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Rebuilds milliseconds from the pickers: 0:01:30 with 5 tenths gives (90 * 1000)
                // + 500 = 90500. A zero total is ignored and the old interval kept.
                int interval = ((picker.getValue() * 60 + picker2.getValue()) * 60 + picker3.getValue()) * 1000 + picker4.getValue() * 100;
                if (interval > 0) {
                    frameInterval = interval;
                    frameItem = 9;
                    refreshInfoText();
                    showDurationToast();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setNeutralButton("Presets", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showIntervalPresets();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Length limit presets; row 0 is no limit and row 10 opens the custom editor.
     */
    private void showDurationPresets() {
        CharSequence[] items = new String[]{"Infinite", "7 seconds", "10 seconds", "30 seconds", "1 minute", "3 minutes", "5 minutes", "10 minutes", "30 minutes", "1 hour", "User defined"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Video Duration");
        builder.setSingleChoiceItems(items, durationItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        maxDuration = 0;
                        break;
                    case 1:
                        maxDuration = 7000;
                        break;
                    case 2:
                        maxDuration = 10000;
                        break;
                    case 3:
                        maxDuration = 30000;
                        break;
                    case 4:
                        maxDuration = 60000;
                        break;
                    case 5:
                        maxDuration = 180000;
                        break;
                    case 6:
                        maxDuration = 300000;
                        break;
                    case 7:
                        maxDuration = 600000;
                        break;
                    case 8:
                        maxDuration = 1800000;
                        break;
                    case 9:
                        maxDuration = 3600000;
                        break;
                    case 10:
                        showCustomDurationDialog();
                        break;
                    default:
                        maxDuration = 0;
                        break;
                }
                if (which != 10) {
                    durationItem = which;
                    refreshInfoText();
                    showDurationToast();
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton("Custom", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showCustomDurationDialog();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Custom limit editor in hours, minutes and seconds up to 23:59:59. Confirming 00:00:00 stores
     * 0, which refreshInfoText shows as " Infinite" and the recorder treats as no limit.
     */
    private void showCustomDurationDialog() {
        View view = getLayoutInflater().inflate(R.layout.durationalert, null);
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            public String format(int value) {
                return String.format("%02d", value);
            }
        };
        int totalSec = maxDuration / 1000;
        int totalMin = totalSec / 60;
        int hour = totalMin / 60;
        int minute = totalMin % 60;
        int second = totalSec % 60;
        NumberPicker picker = view.findViewById(R.id.nph);
        picker.setMaxValue(23);
        picker.setMinValue(0);
        picker.setValue(hour);
        picker.setFormatter(formatter);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker picker2 = view.findViewById(R.id.npm);
        picker2.setMaxValue(59);
        picker2.setMinValue(0);
        picker2.setValue(minute);
        picker2.setFormatter(formatter);
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker picker3 = view.findViewById(R.id.nps);
        picker3.setMaxValue(59);
        picker3.setMinValue(0);
        picker3.setValue(second);
        picker3.setFormatter(formatter);
        picker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Video Duration - HH:MM:SS");
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                maxDuration = ((picker.getValue() * 60 + picker2.getValue()) * 60 + picker3.getValue()) * 1000;
                durationItem = 10;
                refreshInfoText();
                showDurationToast();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setNeutralButton("Presets", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showDurationPresets();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Self timer presets; row 4 opens the custom editor and delayItem is only set to 4 there.
     */
    private void showSelfTimerPresets() {
        CharSequence[] items = new String[]{"Off", "1 second", "2 seconds", "10 seconds", "User defined"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Self Timer");
        builder.setSingleChoiceItems(items, delayItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        selfTimerDelay = 0;
                        break;
                    case 1:
                        selfTimerDelay = 1000;
                        break;
                    case 2:
                        selfTimerDelay = 2000;
                        break;
                    case 3:
                        selfTimerDelay = 10000;
                        break;
                    case 4:
                        showCustomSelfTimerDialog();
                        break;
                    default:
                        selfTimerDelay = 0;
                        break;
                }
                if (which != 4) delayItem = which;
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton("Custom", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showCustomSelfTimerDialog();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Custom self-timer editor reusing the duration layout; confirming converts the pickers back
     * to milliseconds, up to 23:59:59.
     */
    private void showCustomSelfTimerDialog() {
        View view = getLayoutInflater().inflate(R.layout.durationalert, null);
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            public String format(int value) {
                return String.format("%02d", value);
            }
        };
        int totalSec = selfTimerDelay / 1000;
        int totalMin = totalSec / 60;
        int hour = totalMin / 60;
        int minute = totalMin % 60;
        int second = totalSec % 60;
        NumberPicker picker = view.findViewById(R.id.nph);
        picker.setMaxValue(23);
        picker.setMinValue(0);
        picker.setValue(hour);
        picker.setFormatter(formatter);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker picker2 = view.findViewById(R.id.npm);
        picker2.setMaxValue(59);
        picker2.setMinValue(0);
        picker2.setValue(minute);
        picker2.setFormatter(formatter);
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker picker3 = view.findViewById(R.id.nps);
        picker3.setMaxValue(59);
        picker3.setMinValue(0);
        picker3.setValue(second);
        picker3.setFormatter(formatter);
        picker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Self Timer - HH:MM:SS");
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selfTimerDelay = ((picker.getValue() * 60 + picker2.getValue()) * 60 + picker3.getValue()) * 1000;
                delayItem = 4;
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setNeutralButton("Presets", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showSelfTimerPresets();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Lists the camera's focus modes without continuous-picture and applies the chosen one.
     * Picking a new mode triggers one autofocus pass, which only acts in auto or macro mode.
     */
    private void showFocusModeDialog() {
        int i = 0;
        List supportedFocusModes = this.parameters.getSupportedFocusModes();
        if (supportedFocusModes != null) {
            if (supportedFocusModes.contains("continuous-picture"))
                supportedFocusModes.remove("continuous-picture");
            CharSequence[] items = (CharSequence[]) supportedFocusModes.toArray(new CharSequence[supportedFocusModes.size()]);
            focusMode = this.parameters.getFocusMode();
            // When the current mode isn't in the shortened list, such as continuous picture,
            // focusItem keeps its previous value as the preselected row.
            while (i < supportedFocusModes.size()) {
                if (items[i].equals(focusMode)) {
                    focusItem = i;
                    break;
                }
                i++;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Auto Focus Mode");
            builder.setSingleChoiceItems(items, focusItem, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (focusItem != which) {
                        focusItem = which;
                        focusMode = items[which].toString();
                        parameters.setFocusMode(focusMode);
                        applyCameraParams();
                        autoFocus();
                    }
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setCancelable(true);
            builder.show();
            return;
        }
        Toast.makeText(this, "Focus mode is not supported on this device", Toast.LENGTH_SHORT).show();
    }

    /**
     * Lists the camera's white-balance modes with the current one preselected; a change is applied
     * at once.
     */
    private void showWhiteBalanceDialog() {
        int i = 0;
        List supportedWhiteBalance = this.parameters.getSupportedWhiteBalance();
        if (supportedWhiteBalance != null) {
            CharSequence[] items = (CharSequence[]) supportedWhiteBalance.toArray(new CharSequence[supportedWhiteBalance.size()]);
            whiteBalance = this.parameters.getWhiteBalance();
            while (i < supportedWhiteBalance.size()) {
                if (items[i].equals(whiteBalance)) {
                    whiteBalanceItem = i;
                    break;
                }
                i++;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("White Balance");
            builder.setSingleChoiceItems(items, whiteBalanceItem, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (whiteBalanceItem != which) {
                        whiteBalanceItem = which;
                        whiteBalance = items[which].toString();
                        parameters.setWhiteBalance(whiteBalance);
                        applyCameraParams();
                    }
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setCancelable(true);
            builder.show();
        } else
            Toast.makeText(this, "White balance not supported on this device", Toast.LENGTH_SHORT).show();
    }

    /**
     * Lists the camera's colour effects without blackboard and whiteboard, with the current one
     * preselected; a change is applied at once.
     */
    private void showColorEffectDialog() {
        int i = 0;
        List supportedColorEffects = this.parameters.getSupportedColorEffects();
        if (supportedColorEffects != null) {
            if (supportedColorEffects.contains("blackboard"))
                supportedColorEffects.remove("blackboard");
            if (supportedColorEffects.contains("whiteboard"))
                supportedColorEffects.remove("whiteboard");
            CharSequence[] items = (CharSequence[]) supportedColorEffects.toArray(new CharSequence[supportedColorEffects.size()]);
            colorEffect = this.parameters.getColorEffect();
            while (i < supportedColorEffects.size()) {
                if (items[i].equals(colorEffect)) {
                    colorEffectItem = i;
                    break;
                }
                i++;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Filter Effects");
            builder.setSingleChoiceItems(items, colorEffectItem, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (colorEffectItem != which) {
                        colorEffectItem = which;
                        colorEffect = items[which].toString();
                        parameters.setColorEffect(colorEffect);
                        applyCameraParams();
                    }
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setCancelable(true);
            builder.show();
            return;
        }
        Toast.makeText(this, "Filter effects are not supported on this device", Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps five rows to compensation indices from the camera's range, halving for the middle rows
     * with integer division toward zero: a range of -3 to 4 gives 4, 2, 0, -1 and -3.
     */
    private void showExposureDialog() {
        CharSequence[] items = new String[]{"+2 EV", "+1 EV", "+0 EV", "-1 EV", "-2 EV"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exposure Compensation");
        builder.setSingleChoiceItems(items, exposureItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int exposure;
                int maxExp = parameters.getMaxExposureCompensation();
                int minExp = parameters.getMinExposureCompensation();
                switch (which) {
                    case 0:
                        exposure = maxExp;
                        break;
                    case 1:
                        exposure = maxExp / 2;
                        break;
                    case 2:
                        exposure = 0;
                        break;
                    case 3:
                        exposure = minExp / 2;
                        break;
                    case 4:
                        exposure = minExp;
                        break;
                    default:
                        exposure = 0;
                        break;
                }
                exposureItem = which;
                parameters.setExposureCompensation(exposure);
                applyCameraParams();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Always shows the activity over the lock screen; the keyguard is dismissed only when
     * ledEnabled is off, and the keep-screen-on flag follows screenLockDisabled.
     */
    private void applyWindowFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (ledEnabled)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (screenLockDisabled)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Opens the in-app more-apps screen; a failure to start it is ignored.
     */
    private void openMoreApps() {
        try {
            Intent intent = new Intent(this, com.galletro.shapcamera.ecosystem.MoreAppsActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Social links: the first button tries the app's own URI and falls back to the web page when
     * no app handles it.
     */
    private void showCommunityDialog() {
        View view = getLayoutInflater().inflate(R.layout.community, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Social Media");
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(true);

        ImageButton imageButton = view.findViewById(R.id.fbButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                    startActivity(intent);
                } catch (Exception unused) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + AppConstants2.appName));
                    startActivity(intent2);
                }
            }
        });
        imageButton = view.findViewById(R.id.gpButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://plus.google.com/communities/100000000000000000000"));
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Second wizard step: i is the chosen recording length in seconds and i2 its row, kept for
     * Back. Each video length row sets wizardMinutes to seconds of video. The choice is accepted
     * only when the recording lasts at least three times the video, then applyDurationChoice
     * derives the interval.
     */
    private void showWizardDurationDialog(int i, int i2) {
        wizardChoice = 0;
        wizardMinutes = 3;
        CharSequence[] items = new String[]{"3 seconds", "7 seconds", "10 seconds", "30 seconds", "1 minute", "3 minutes", "5 minutes", "10 minutes", "30 minutes", "1 hour"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Video Duration");
        builder.setSingleChoiceItems(items, wizardChoice, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        wizardMinutes = 3;
                        break;
                    case 1:
                        wizardMinutes = 7;
                        break;
                    case 2:
                        wizardMinutes = 10;
                        break;
                    case 3:
                        wizardMinutes = 30;
                        break;
                    case 4:
                        wizardMinutes = 60;
                        break;
                    case 5:
                        wizardMinutes = 180;
                        break;
                    case 6:
                        wizardMinutes = 300;
                        break;
                    case 7:
                        wizardMinutes = 600;
                        break;
                    case 8:
                        wizardMinutes = 1800;
                        break;
                    case 9:
                        wizardMinutes = 3600;
                        break;
                    default:
                        wizardMinutes = 3;
                        break;
                }
                wizardChoice = which;
                // Example: 60 s of recording allows at most a 20 s video, so "10 seconds" passes
                // (60 >= 30) and "30 seconds" shows the one-third message.
                if (i >= wizardMinutes * 3) {
                    maxDuration = wizardMinutes * 1000;
                    durationItem = 10;
                    applyDurationChoice(i);
                    dialog.dismiss();
                    return;
                }
                showToast("Video duration can be atmost 1/3 of recording duration");
            }
        });
        // The back key on key-up returns to step one with its values instead of only closing.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
                    showRecordingDurationDialog(i, i2);
                return false;
            }
        });
        builder.setNeutralButton("Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showRecordingDurationDialog(i, i2);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Deletes one file and its MediaStore row; the id is looked up before the delete, while the
     * file still exists, and -1 means there was no row to remove.
     */
    private void deleteFile(File videoFile) {
        if (videoFile != null) {
            if (videoFile.exists()) {
                long videoId = findMediaId(videoFile.toString());
                if (videoFile.delete()) {
                    Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
                    if (videoId != -1) getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id='" + videoId + "'", null);
                } else
                    Toast.makeText(this, "Unable to delete", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, "File does not exist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tips appear only while runCount is below 8 or appCount below 5.
     */
    private void showTipToast(String text) {
        if (runCount < 8 || appCount < 5)
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the exposure and white-balance locks to the given state, only for the locks the user
     * enabled and the camera supports, then pushes the parameters.
     */
    private void applyAeAwbLocks(boolean lock) {
        if (this.parameters.isAutoExposureLockSupported() && exposureLock)
            this.parameters.setAutoExposureLock(lock);
        if (this.parameters.isAutoWhiteBalanceLockSupported() && whiteBalanceLock)
            this.parameters.setAutoWhiteBalanceLock(lock);
        applyCameraParams();
    }

    /**
     * The camera reports zoom ratios as 100 times the factor, so an entry of 250 reads as 2.5.
     */
    private float zoomRatio(int position) {
        return ((float) (((Integer) this.parameters.getZoomRatios().get(position)).intValue())) / 100.0f;
    }

    /**
     * Builds the MediaStore content URI from the file's row id; an unindexed file yields an id of
     * -1.
     */
    private Uri buildVideoUri(String videoPath) {
        return Uri.withAppendedPath(MediaStore.Video.Media.getContentUri("external"), "/" + findMediaId(videoPath));
    }

    /**
     * Deletes the file and, when it had a row, that MediaStore row; missing files are skipped
     * silently.
     */
    private void deleteMediaFile(File videoFile) {
        if (videoFile != null && videoFile.exists()) {
            long mediaId = findMediaId(videoFile.toString());
            if (videoFile.delete() && mediaId != -1) {
                ContentResolver resolver = this.getContentResolver();
                resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id='" + mediaId + "'", null);
            }
        }
    }

    /**
     * Looks up the MediaStore row id of a video by its file path, or -1 when no row matches: on an
     * empty cursor getLong throws and the catch supplies -1.
     */
    private long findMediaId(String filePath) {
        String[] proj = new String[]{"_id"};
        ContentResolver resolver = this.getContentResolver();
        Uri mediaUri = MediaStore.Video.Media.getContentUri("external");

        String where = MediaStore.Video.Media.DATA + " LIKE ?";
        String args[] = new String[]{filePath};
        Cursor cursor = resolver.query(mediaUri, proj, where, args, null);
        cursor.moveToFirst();
        long mediaId;
        try {
            mediaId = cursor.getLong(cursor.getColumnIndex(proj[0]));
        } catch (Exception e) {
            mediaId = -1;
        } finally {
            cursor.close();
        }
        return mediaId;
    }

    /**
     * Loads the time-lapse profile for cameraId, leaving profile unchanged when the camera lacks
     * that quality, so a failed choice keeps the previous profile.
     */
    private boolean loadCamcorderProfile(int quality) {
        boolean success = false;
        if (!CamcorderProfile.hasProfile(cameraId, quality)) success = false;
        else {
            profile = CamcorderProfile.get(this.cameraId, quality);
            success = true;
        }
        return success;
    }

    /**
     * Folder browser starting at startDirPath. The list begins with "..." for the parent, then the
     * sorted visible subfolders, with folders and folderPaths kept index-aligned; a tap reopens
     * the browser at that folder. Select stores the shown folder as the custom path and switches
     * custom storage on; Default jumps to DCIM and Cancel returns to the storage dialog.
     */
    private void showDirectoryPicker(String startDirPath) {
        final File dir = new File(startDirPath);
        List<String> folders = new ArrayList();
        final List<File> folderPaths = new ArrayList();
        if (dir.getParentFile() != null) {
            folders.add("...");
            folderPaths.add(dir.getParentFile());
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory() && !files[i].isHidden()) {
                    folders.add(files[i].getName());
                    folderPaths.add(files[i]);
                }
            }
        }
        CharSequence[] items = (CharSequence[]) folders.toArray(new CharSequence[folders.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dir.getPath());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showDirectoryPicker(((File) folderPaths.get(which)).getPath());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showStorageDirDialog();
            }
        });
        builder.setNeutralButton("Default", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showDirectoryPicker((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).getPath());
            }
        });
        builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                customDirPath = dir.getPath();
                useCustomDir = true;
                showStorageDirDialog();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    // Resolution menu entries map to the time-lapse camcorder profiles.
    private boolean selectQuality(int position) {
        // Every selection clears the override, so prepareRecorder then uses manual settings only
        // for the other reasons.
        profileOverride = false;
        boolean supported = false;
        switch (position) {
            case 0:
                supported = loadCamcorderProfile(CamcorderProfile.QUALITY_TIME_LAPSE_HIGH);
                break;
            case 1:
                supported = loadCamcorderProfile(CamcorderProfile.QUALITY_TIME_LAPSE_1080P);
                break;
            case 2:
                supported = loadCamcorderProfile(CamcorderProfile.QUALITY_TIME_LAPSE_720P);
                break;
            case 3:
                supported = loadCamcorderProfile(CamcorderProfile.QUALITY_TIME_LAPSE_480P);
                break;
            case 4:
                supported = loadCamcorderProfile(CamcorderProfile.QUALITY_TIME_LAPSE_LOW);
                break;
            // Positions outside the menu fall back to the high-quality time-lapse profile.
            default:
                supported = loadCamcorderProfile(CamcorderProfile.QUALITY_TIME_LAPSE_HIGH);
                break;
        }
        return supported;
    }

    /**
     * Derives the frame interval that turns i seconds of recording into maxDuration of video,
     * rounded up to whole tenths of a second. Example: 3600 s for 10 s at 30 fps gives 3600000 /
     * 300 = 12000, exactly 120 tenths, so 12000 ms; 60 s for 3 s at 30 fps gives 666, rounded up
     * to 700 ms. The interval row becomes user-defined.
     */
    private void applyDurationChoice(int i) {
        int multi = (i * 1000) / ((maxDuration / 1000) * playbackFps);
        int val;
        if (multi % 100 > 0)
            val = multi / 100 + 1;
        else
            val = multi / 100;
        frameInterval = val * 100;
        frameItem = 9;
        refreshInfoText();
        if (maxDuration > 0 && !showInfo) showToast("Frame interval is now :" + frameInfo);
    }

    /**
     * Requests the first interstitial five seconds after onCreate through AdLoadTask.
     */
    private void scheduleAd() {
        Handler handler = new Handler();
        handler.postDelayed(new AdLoadTask(this), 5000);
    }

    /**
     * Records the request time so maybeShowInterstitial waits 30 seconds, then starts loading and
     * enables showing.
     */
    private void loadAdAfterDelay() {
        lastAdTime = SystemClock.elapsedRealtime();
        loadInterstitialAd();
        adPending = true;
    }

    /**
     * Shows a loaded interstitial only when the first load was requested, nothing is recording, at
     * least two recordings have started and 30 seconds have passed since the last request or show;
     * closing it starts loading the next one.
     */
    private void maybeShowInterstitial() {
        if (adPending && interstitialAd.isLoaded() && !recording && runCount > 1 && SystemClock.elapsedRealtime() - lastAdTime > 30000) {
            lastAdTime = SystemClock.elapsedRealtime();
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                }
            });
            interstitialAd.show();
        }

    }

    private void onPeriodicCheck() {
    }

    /**
     * Builds everything that needs the loaded settings: wake lock, notification manager, capture
     * sound, camera error callback, the frame tick, the layout, the preview views and every button
     * handler. Runs once from onCreate, after the camera is open and loadSettings has filled
     * parameters.
     */
    private void initViews() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AppConstants2.appName);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (shutterSound) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(this, R.raw.capture, 1);
        } else
            soundPool = null;
        cameraErrorCallback = new Camera.ErrorCallback() {
            public void onError(int error, Camera camera) {
                if (recording) stopRecording();
                releaseRecorder();
                releaseCamera();
                notificationManager.cancelAll();
                Toast.makeText(MainActivity.this, "Camera error!", Toast.LENGTH_SHORT).show();
                exitRequested = true;
                finish();
            }
        };
        // Formats elapsedMs as " ss.cc " under a minute and " mm:ss.cc " above, with minutes not
        // wrapped into hours, then adds one frame of output time and one progress step.
        timerTick = new Runnable() {
            public void run() {
                int centiSec = (elapsedMs % 1000) / 10;
                int totalSec = elapsedMs / 1000;
                int totalMin = totalSec / 60;
                int sec = totalSec % 60;

                if (totalMin == 0)
                    recTimer.setText(String.format(" %02d.%02d ", sec, centiSec));
                else
                    recTimer.setText(String.format(" %02d:%02d.%02d ", totalMin, sec, centiSec));
                elapsedMs += playbackIntervalMs;
                if (maxDuration > 0) progressBar.incrementProgressBy(1);
            }
        };

        // The layout is set only now, after the camera and settings are loaded and before any view
        // is looked up.
        setContentView(R.layout.activity_main);
        loadInterstitialAd();
        applyWindowFlags();
        recordingMonitor = new RecordingStopReceiver(this);
        use4k = false;
        // Reopens the camera only if onCreate's attempt left it null.
        if (camera == null) camera = openCamera();
        initPreviewViews();

        thumbLayout = (RelativeLayout) findViewById(R.id.thumb_lay);
        leftButtons = (LinearLayout) findViewById(R.id.layout_leftbuttons);
        lastVideoThumb = (ImageView) findViewById(R.id.last_video_thumb);
        switchButton = (ImageView) findViewById(R.id.button_switch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        lastVideoThumb.setVisibility(View.GONE);
        playButton = (ImageView) findViewById(R.id.button_play);
        playButton.setVisibility(View.VISIBLE);
        refreshLastThumbnail();

        recTimer = (TextView) findViewById(R.id.rec_timer);
        progressBar = (ProgressBar) findViewById(R.id.prog_bar);

        infoView = (TextView) findViewById(R.id.info_view);
        infoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!recording) {
                    showTipToast("Wizard - calculates frame interval (speed) for you");
                    showRecordingDurationDialog(-1, -1);
                }
            }
        });

        // On a first launch speedInfo is still "init", so it is computed before the stored
        // summaries are shown.
        if (showInfo) {
            if (speedInfo.equals("init")) updateSpeedSummary();
            infoView.setText("Frame Interval :" + frameInfo + ", Video Duration :" + durationInfo + ", Recording :" + recordingInfo + ", Speed :" + speedInfo);
            infoView.setVisibility(View.VISIBLE);
        }
        focusHint = (ImageView) findViewById(R.id.focus_hint);

        // Tapping the thumbnail or play button shows a loaded ad, then plays the newest video; a
        // long press opens the playback menu instead.
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.setPressed(false);

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                        }
                    });
                    interstitialAd.show();
                }

                maybeShowInterstitial();
                playLatestVideo();
            }
        });

        lastVideoThumb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.setPressed(false);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                        }
                    });
                    interstitialAd.show();
                }

                maybeShowInterstitial();
                playLatestVideo();
            }
        });

        View.OnLongClickListener openPlayback = new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                showPlaybackDialog();
                return true;
            }
        };
        playButton.setOnLongClickListener(openPlayback);
        lastVideoThumb.setOnLongClickListener(openPlayback);

        qualityButton = (ImageView) findViewById(R.id.button_quality);
        qualityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.setPressed(false);
                showResolutionDialog();
            }
        });


        // The interval button opens the custom editor when the current interval is user-defined,
        // otherwise the presets.
        rateButton = (ImageView) findViewById(R.id.button_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.setPressed(false);
                if (frameItem == 9) showCustomIntervalDialog();
                else showIntervalPresets();
                maybeShowInterstitial();
            }
        });

        durationButton = (ImageView) findViewById(R.id.button_duration);
        // Shows a loaded ad, then opens the custom length editor when the current limit is
        // user-defined, otherwise the presets.
        durationButton.setOnClickListener(new VideoPlayClickListener(this));

        camButton = (ImageView) findViewById(R.id.button_cam);
        camButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.setPressed(false);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                        }
                    });
                    interstitialAd.show();
                }
                showCameraDialog();
                maybeShowInterstitial();
            }
        });

        settingsButton = (ImageView) findViewById(R.id.button_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.setPressed(false);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                        }
                    });
                    interstitialAd.show();
                }
                showSettingsDialog();
            }
        });

        startButton = (ImageView) findViewById(R.id.button_start);
        // Swaps the pressed and released images of the start button by state.
        startButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (recording)
                        startButton.setImageResource(R.drawable.rec_press);
                    else
                        startButton.setImageResource(R.drawable.start_press);
                    // Returning true on ACTION_DOWN while busy swallows the whole gesture, so no
                    // click reaches the handler; during a recording it also explains that back
                    // stops it.
                    if (busy) {
                        if (!recording) return true;
                        Toast.makeText(MainActivity.this, "Very few frames captured, press back to stop", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    if (recording)
                        startButton.setImageResource(R.drawable.rec);
                    else
                        startButton.setImageResource(R.drawable.start);
                }
                return false;
            }
        });

        // One button starts and stops. Start requires a profile and a prepared recorder; when
        // preparing fails the recorder is released and the idle image restored.
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (recording) {
                    stopRecording();
                    maybeShowInterstitial();
                } else if (profile == null) {
                    startButton.setImageResource(R.drawable.start);
                    Toast.makeText(MainActivity.this, AppConstants2.developerName + " profile not supported on this device", Toast.LENGTH_SHORT).show();
                } else if (prepareRecorder()) startRecording();
                else {
                    startButton.setImageResource(R.drawable.start);
                    releaseRecorder();
                }
                // Runs after every press, whatever the outcome, so the button is always locked for
                // at least 300 ms.
                disableStartTemporarily();
            }
        });
    }

    /**
     * Finds the preview container and sets up its sizing, tap-to-focus and pinch-to-zoom handling
     * from the capabilities in parameters.
     */
    private void initPreviewViews() {

        rootView = findViewById(R.id.root_view);
        previewContainer = findViewById(R.id.camera_preview);
        // Fits the preview to the root view. Example: a 1080x2160 root with a 1920x1080 preview
        // gives scaledWidth 1920 * 2160 / 1080 = 3840, wider than 1080, so the container becomes
        // 1080 wide and 1080 * 1080 / 1920 = 607 high. The focus indicator is sized to a quarter
        // of each side.
        resizePreview = new Runnable() {
            public void run() {
                viewWidth = rootView.getWidth();
                viewHeight = rootView.getHeight();

                int width = viewWidth;
                int height = viewHeight;
                int scaledWidth = previewSize.width * height / previewSize.height;
                int scaledHeight = previewSize.height * width / previewSize.width;
                // Fit the preview inside the root view keeping the preview aspect ratio.
                if (scaledWidth > width) {
                    scaledWidth = width;
                    height = scaledHeight;
                }
                if (height > 0 && scaledWidth > 0) {
                    ViewGroup.LayoutParams params = previewContainer.getLayoutParams();
                    params.height = height;
                    params.width = scaledWidth;
                    previewContainer.setLayoutParams(params);

                    ViewGroup.LayoutParams params2 = focusHint.getLayoutParams();
                    params2.height = height / 4;
                    params2.width = scaledWidth / 4;
                    focusHint.setLayoutParams(params2);
                }
            }
        };
        zooming = false;
        // Tap-to-focus is wired only when the camera has more than one focus mode; otherwise the
        // container's click listener is cleared.
        if (this.parameters.getSupportedFocusModes().size() > 1) {
            showFocusHint = new Runnable() {
                public void run() {
                    focusHint.setVisibility(View.VISIBLE);
                }
            };
            hideFocusHint = new Runnable() {
                public void run() {
                    focusHint.setVisibility(View.INVISIBLE);
                    focusHint.setVisibility(View.GONE);
                }
            };
            autoFocusCallback = new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean success, Camera camera) {
                    focusing = false;
                    focusHint.post(hideFocusHint);
                }
            };
            // A tap starts autofocus only when no pass is running, a camera is open and no zoom
            // gesture is in progress.
            previewContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!focusing && camera != null && !zooming) autoFocus();
                }
            });
        } else previewContainer.setOnClickListener(null);
        // A second finger going down opens the zoom dialog while not recording; multi-touch events
        // are consumed so they don't also trigger a tap.
        if (this.parameters.isZoomSupported()) {
            previewContainer.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getPointerCount() > 1 && !zooming && !recording) {
                        if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                            zooming = true;
                            showZoomDialog();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Runs one autofocus pass with the indicator shown, only in auto or macro mode and only when
     * none is running. A failing call clears focusing so later taps work.
     */
    private void autoFocus() {
        if (!focusing) {
            try {
                if (this.parameters.getFocusMode().equals("auto") || this.parameters.getFocusMode().equals("macro")) {
                    focusing = true;
                    focusHint.post(showFocusHint);
                    camera.autoFocus(autoFocusCallback);
                }
            } catch (Exception ex) {
                focusing = false;
            }
        }
    }

    /**
     * Zoom slider from 0 to the camera's maximum, applied live with the ratio shown as, for
     * example, "  2.5x"; releasing the slider refocuses.
     */
    private void showZoomDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.zoom, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(inflate);
        final SeekBar bar = (SeekBar) inflate.findViewById(R.id.zoom_bar);
        final TextView zoomText = (TextView) inflate.findViewById(R.id.zoom_text);

        zoomText.setText(String.format("%5.1f", zoomRatio(this.parameters.getZoom())) + "x");

        bar.setMax(this.parameters.getMaxZoom());
        bar.setProgress(this.parameters.getZoom());

        builder.setCancelable(true);

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress != parameters.getZoom()) {
                    parameters.setZoom(progress);
                    applyCameraParams();
                    zoomText.setText(String.format("%5.1f", zoomRatio(progress)) + "x");
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                autoFocus();
            }
        });
        // Clears zooming after one second on a timer thread, so the lifting fingers of the pinch
        // don't start a tap-to-focus.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                zooming = false;
                timer.cancel();
                timer.purge();
            }
        }, 1000);

        builder.show();
    }

    /**
     * Reads the global, camera-independent preferences; the camera index must come first because
     * openCamera and loadSettings depend on it.
     */
    private void loadPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConstants2.promoTag, Context.MODE_PRIVATE);
        cameraId = sharedPreferences.getInt("nextCam", 0);
        nextCameraId = cameraId;
        appCount = sharedPreferences.getInt("appCount", 0);
        runCount = sharedPreferences.getInt("runCount", 0);
        screenLockDisabled = false;
        ignoreNotifications = sharedPreferences.getBoolean("ignoreNoti", false);
        ledEnabled = sharedPreferences.getBoolean("ledOn", true);
        showInfo = sharedPreferences.getBoolean("showInfo", true);
        performanceMode = sharedPreferences.getBoolean("perfOn", false);
        shutterSound = sharedPreferences.getBoolean("soundOn", false);
        useCustomDir = sharedPreferences.getBoolean("customDir", false);
        customDirPath = sharedPreferences.getString("dirPath", "init");
        savedVersion = sharedPreferences.getString("ver", "init");
        autoStop = sharedPreferences.getBoolean("autoStop", true);
    }

    /**
     * Writes the global preferences, including nextCameraId, so a recreate after switchCamera
     * opens the new camera, and a version marker, so the welcome dialog isn't shown again.
     */
    private void savePreferences() {
        SharedPreferences.Editor edit = getSharedPreferences(AppConstants2.promoTag, Context.MODE_PRIVATE).edit();
        edit.putInt("nextCam", nextCameraId);
        edit.putInt("appCount", appCount);
        edit.putInt("runCount", runCount);
        edit.putString("ver", "3.8");
        edit.putBoolean("ignoreNoti", ignoreNotifications);
        edit.putBoolean("ledOn", ledEnabled);
        edit.putBoolean("showInfo", showInfo);
        edit.putBoolean("perfOn", performanceMode);
        edit.putBoolean("soundOn", shutterSound);
        edit.putBoolean("customDir", useCustomDir);
        edit.putString("dirPath", this.customDirPath);
        edit.putBoolean("autoStop", this.autoStop);
        edit.apply();
    }

    /**
     * With two cameras toggles between 0 and 1 and recreates; with more, asks which to open; with
     * one, does nothing.
     */
    private void switchCamera() {
        if (Camera.getNumberOfCameras() == 2) {
            if (cameraId == 0) nextCameraId = 1;
            else nextCameraId = 0;
            recreate();
        } else if (Camera.getNumberOfCameras() > 2) showCameraChooser();
    }

    /**
     * Lists cameras as "Camera 1" to "Camera N" so the row index equals the zero-based camera id;
     * choosing a different one recreates the activity.
     */
    private void showCameraChooser() {
        List<String> items = new ArrayList(Arrays.asList("Camera 1", "Camera 2"));
        for (int i = 3; i <= Camera.getNumberOfCameras(); i++) items.add("Camera " + i);
        CharSequence[] cameras = (CharSequence[]) items.toArray(new CharSequence[items.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Camera To Open");
        builder.setSingleChoiceItems(cameras, cameraId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which != cameraId) {
                    nextCameraId = which;
                    recreate();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Computes the preview rotation from the display rotation and the sensor orientation, stores
     * it in displayRotation for the recorder's hint, and applies it when nonzero.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        int orientation;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
            default:
                orientation = 0;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera, mirrored: sensor 270 at display rotation 0 gives (360 - 270) % 360 =
            // 90.
            orientation = (360 - (orientation + info.orientation) % 360) % 360;
        } else {
            // Back camera: sensor 90 at display rotation 0 gives (90 - 0 + 360) % 360 = 90.
            orientation = ((info.orientation - orientation) + 360) % 360;
        }
        this.displayRotation = orientation;

        if (orientation != 0) camera.setDisplayOrientation(orientation);
    }

    /**
     * Sets the recorder value by value from the profile with the user overrides. The output format
     * must come before frame rate, size, bitrate and encoder, which is the order MediaRecorder
     * requires after setVideoSource.
     */
    public void applyRecorderSettings(MediaRecorder mr) {
        mr.setOutputFormat(profile.fileFormat);

        if (playbackItem != 0)
            mr.setVideoFrameRate(playbackFps);
        else
            mr.setVideoFrameRate(profile.videoFrameRate);
        if (use4k)
            mr.setVideoSize(3840, 2160);
        else
            mr.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        if (bitrateSet) mr.setVideoEncodingBitRate(customBitrate);
        else mr.setVideoEncodingBitRate(profile.videoBitRate);
        mr.setVideoEncoder(profile.videoCodec);
    }

    /**
     * Stops only while recording, so callers can invoke it in any state.
     */
    public void stopRecordingIfActive() {
        if (this.recording) {
            this.stopRecording();
        }
    }

    /**
     * Opens the camera with index cameraId and sets its display orientation; returns null when it
     * can't be opened.
     */
    public Camera openCamera() {
        Camera camera = null;
        try {
            camera = Camera.open(this.cameraId);
            setCameraDisplayOrientation(this, cameraId, camera);
            return camera;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the file whose name sorts last in the video folder, creating the folder if needed,
     * or null when it is empty or can't be created. This app's VID_ names are date-time stamps, so
     * among them the last name is the newest; other files in the folder sort in too.
     */
    public File findLatestVideo() {
        File videoDir;
        if (!useCustomDir)
            videoDir = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)), AppConstants2.shareTitle);
        else
            videoDir = new File(this.customDirPath + File.separator + AppConstants2.shareTitle);
        if (!videoDir.exists() && !videoDir.mkdirs()) {
            return null;
        }
        File[] files = videoDir.listFiles();
        if (files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        return files[files.length - 1];
    }

    /**
     * Handles the two gallery picks: request 1 opens the chosen video in a player, request 2
     * deletes the chosen entry and reports how many rows were removed.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = intent.getData();
                if (uri != null) {
                    Intent openIntent = new Intent(Intent.ACTION_VIEW);
                    openIntent.setDataAndType(uri, "video/*");
                    try {
                        startActivity(openIntent);
                    } catch (Exception e) {
                        Toast.makeText(this, "Video player not found\nPlease install a video player", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            if (requestCode == 2) {
                Uri uri = intent.getData();
                if (uri != null) {
                    int count = getContentResolver().delete(uri, null, null);
                    Toast.makeText(this, count + " file deleted", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * During a recording past the start lockout, asks before leaving; otherwise the default back
     * action finishes the activity and onPause stops any recording.
     */
    public void onBackPressed() {
        if (recording && !busy) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exit");
            builder.setMessage("Are you sure you want to exit?");
            builder.setNegativeButton(android.R.string.cancel, null);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            exitDialog = builder.show();
            exitDialog.show();
        } else super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Initialises AppInitializer, reads the global preferences, opens the camera, loads its
     * settings and builds the views. Without a camera or a supported time-lapse profile the
     * activity finishes; the camera-less path sets exitRequested, so onPause wipes the stored
     * settings.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer.initialize(this.getApplication(), AppConstants2.hashKey);
        loadPreferences();
        camera = openCamera();

        if (camera != null) {
            loadSettings();
            if (videoQualityItem != -1) {
                adPending = false;
                initViews();
                // The first interstitial is requested later by scheduleAd, and adPending holds off
                // showing until then.
                scheduleAd();
            } else {
                Toast.makeText(this, AppConstants2.developerName + " mode not supported on this device", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            recording = false;
            exitRequested = true;
            Toast.makeText(this, "Camera not available", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Final release of recorder, camera, monitor, sound pool and wake lock.
     */
    public void onDestroy() {
        super.onDestroy();
        releaseRecorder();
        releaseCamera();
        if (recordingMonitor != null) recordingMonitor.stopMonitoring();
        try {
            if (soundPool != null)
                soundPool.release();
            soundPool = null;
            if (wakeLock.isHeld()) wakeLock.release();
        } catch (Exception e) {
        }
    }

    /**
     * Stops a running recording first. The first branch keeps the wake lock and marks the activity
     * as backgrounded only if recording is still set afterwards. Otherwise settings are saved, or
     * wiped when exitRequested is set, and recorder, camera, preview views and wake lock are
     * released.
     */
    protected void onPause() {
        super.onPause();
        if (recording) stopRecording();
        if (recording) {
            if (!wakeLock.isHeld()) wakeLock.acquire();
            inForeground = false;
        } else {
            if (exitRequested) clearPreferences();
            else {
                saveSettings();
                savePreferences();
            }
            releaseRecorder();
            releaseCamera();
            try {
                previewContainer.removeAllViews();
            } catch (Exception e) {
            }
            if (wakeLock.isHeld()) wakeLock.release();
        }
    }

    /**
     * Reacquires the wake lock and, when not recording, counts the resume, reopens the camera
     * released by onPause, installs the error callback and attaches a new CameraPreview after
     * sizing the preview.
     */
    public void onResume() {
        super.onResume();
        inForeground = true;
        focusing = false;
        if (!wakeLock.isHeld()) wakeLock.acquire();
        if (!recording) {
            appCount++;
            startButton.setImageResource(R.drawable.start);
            applyWindowFlags();
            if (camera == null) camera = openCamera();
            if (camera == null) {
                Toast.makeText(this, "Camera not available", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            camera.setErrorCallback(cameraErrorCallback);
            // Old preview views are removed so only one CameraPreview is bound to the new camera.
            if (previewContainer.getChildCount() > 0) {
                previewContainer.removeAllViews();
            }
            // The preview size is applied before the preview view is added.
            applyPreviewSize();
            cameraPreview = new CameraPreview(this, camera);
            previewContainer.addView(cameraPreview);

            if (appCount > 20 && appCount % 21 == 0) onPeriodicCheck();
        }
    }


    /**
     * Leaving the app, such as pressing home, stops any recording, releases recorder and camera,
     * clears notifications and drops the wake lock.
     */
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (recording) stopRecording();
        releaseRecorder();
        releaseCamera();
        try {
            notificationManager.cancelAll();
            if (wakeLock.isHeld()) wakeLock.release();
        } catch (Exception exception) {
        }
    }

    /**
     * Losing window focus, for example to the notification shade, stops a recording unless
     * notifications are set to be ignored. The exit question of onBackPressed takes the focus too;
     * the recording goes on while it shows.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus && !ignoreNotifications && recording && (exitDialog == null || !exitDialog.isShowing())) stopRecording();
    }

    /**
     * Custom encoder bitrate in bits per second, used only when bitrateSet is true; persisted as
     * "customBitrate".
     */
    private int customBitrate;

    /**
     * First wizard step's row listener: turns the row into minutes, then seconds (row 6, "6
     * hours", gives 360 * 60 = 21600), stores the row and opens the video-length step.
     */
    class OnDurationChoiceListener implements DialogInterface.OnClickListener {
        final MainActivity activity;

        OnDurationChoiceListener(MainActivity mainActivity) {
            activity = mainActivity;
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i) {
                case 0:
                    activity.wizardMinutes = 1;
                    break;
                case 1:
                    activity.wizardMinutes = 5;
                    break;
                case 2:
                    activity.wizardMinutes = 10;
                    break;
                case 3:
                    activity.wizardMinutes = 30;
                    break;
                case 4:
                    activity.wizardMinutes = 60;
                    break;
                case 5:
                    activity.wizardMinutes = 120;
                    break;
                case 6:
                    activity.wizardMinutes = 360;
                    break;
                case 7:
                    activity.wizardMinutes = 720;
                    break;
                case 8:
                    activity.wizardMinutes = 1440;
                    break;
                case 9:
                    activity.wizardMinutes = 4320;
                    break;
                default:
                    activity.wizardMinutes = 1;
                    break;
            }
            activity.wizardMinutes *= 60;
            activity.wizardChoice = i;
            activity.showWizardDurationDialog(activity.wizardMinutes, activity.wizardChoice);
            dialogInterface.dismiss();
        }

    }

    /**
     * Next button of the first wizard step: opens the second step with the stored recording length
     * and row.
     */
    class OnNextClickListener implements DialogInterface.OnClickListener {
        final MainActivity activity;

        OnNextClickListener(MainActivity mainActivity) {
            activity = mainActivity;
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            activity.showWizardDurationDialog(activity.wizardMinutes, activity.wizardChoice);
        }

    }

    /**
     * Opens the privacy policy address from AppConstants2 in a viewer.
     */
    class OnOpenUrlListener implements DialogInterface.OnClickListener {
        final MainActivity activity;

        OnOpenUrlListener(MainActivity mainActivity) {
            activity = mainActivity;
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants2.privacyPolicyUrl));
            activity.startActivity(intent);
        }

    }

    /**
     * Duration button handler: shows a loaded interstitial first, then opens the custom length
     * editor when the current limit is user-defined (row 10), otherwise the presets.
     */
    class VideoPlayClickListener implements View.OnClickListener {
        final MainActivity activity;

        VideoPlayClickListener(MainActivity mainActivity) {
            activity = mainActivity;
        }

        public void onClick(View view) {
            view.setPressed(false);

            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                    }
                });
                interstitialAd.show();
            }
            if (activity.durationItem == 10) activity.showCustomDurationDialog();
            else activity.showDurationPresets();
        }
    }

    /**
     * Delayed task posted by scheduleAd that starts the first interstitial load.
     */
    class AdLoadTask implements Runnable {
        final MainActivity activity;

        AdLoadTask(MainActivity mainActivity) {
            activity = mainActivity;
        }

        public void run() {
            activity.loadAdAfterDelay();
        }
    }
}
