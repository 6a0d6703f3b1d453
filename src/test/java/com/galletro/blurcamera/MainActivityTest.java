package com.galletro.blurcamera;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galletro.StartActivity;
import com.galletro.shapcamera.ecosystem.MoreAppsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants2;
import unnamed.CameraPreview;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The time-lapse recorder, reached from the launcher through PermissionActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MediaIndex mediaIndex;

    /** The device's media index: nothing is indexed yet; deletes are recorded. */
    public static class MediaIndex extends ContentProvider {
        final List<Uri> deleted = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) { return new MatrixCursor(projection); }
        public int delete(Uri uri, String where, String[] args) { deleted.add(uri); return 1; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** One back camera (1080p time-lapse profile, and 720p) with focus modes, zoom, white balance, effects and torch. */
    @Before
    public void device() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_TIME_LAPSE_720P, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_TIME_LAPSE_720P, 2, 2, 8000000, 30, 1280, 720, 0, 0, 0, 0));
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        p.unflatten(p.flatten() + ";focus-mode-values=auto,infinity;zoom-supported=true;max-zoom=2;zoom=0;zoom-ratios=100,150,200"
                + ";whitebalance=auto;whitebalance-values=auto,daylight;effect=none;effect-values=none,mono;flash-mode=off;flash-mode-values=off,torch");
        camera.release();
        mediaIndex = Robolectric.setupContentProvider(MediaIndex.class, "media");
    }

    /** Leaves the screen, which stops any recording still running and its timers. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
        ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_TIME_LAPSE_HIGH, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_TIME_LAPSE_HIGH, 2, 2, 17000000, 30, 1920, 1080, 0, 0, 0, 0));
    }

    /** Launcher's time-lapse button, then the permission screen, then the recorder. */
    private MainActivity open() {
        Activity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(permission).getNextStartedActivity()).setup();
        return main = controller.get();
    }

    private MainActivity restart() {
        controller.pause().stop().destroy();
        return open();
    }

    /** Waits for the recorder's timer threads, then runs what they posted. */
    private static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle(0);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int item) {
        dialog().getListView().performItemClick(null, item, item);
        idle(0);
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    private static void tap(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    private static void setPickers(int... values) {
        int[] ids = {R.id.nph, R.id.npm, R.id.nps, R.id.npms};
        for (int i = 0; i < values.length; i++) ((NumberPicker) dialog().findViewById(ids[i])).setValue(values[i]);
    }

    private static String title() {
        return ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private String info() {
        return ((TextView) main.findViewById(R.id.info_view)).getText().toString();
    }

    private ShadowMediaRecorder recorder() {
        MediaRecorder recorder = ReflectionHelpers.getField(main, "mediaRecorder");
        return shadowOf(recorder);
    }

    /** Starts a recording and waits past the start button's lock-out (0.4 s at the 0.1 s frame interval). */
    private ShadowMediaRecorder record() {
        click(R.id.button_start);
        ShadowMediaRecorder recorder = recorder();
        idle(800);
        return recorder;
    }

    private static File folder(String base) {
        return new File(base, AppConstants2.shareTitle);
    }

    @Test
    public void recordsWithTheIntervalAndDurationInForceAndStopsByTheButton() {
        open();
        click(R.id.button_rate);
        pick(0);
        click(R.id.button_duration);
        pick(1);
        click(R.id.button_start);
        assertTrue(((ViewGroup) main.findViewById(R.id.camera_preview)).getChildAt(0) instanceof CameraPreview);
        ShadowMediaRecorder recorder = recorder();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(ReflectionHelpers.getField(main, "camera"), recorder.getCamera());
        assertEquals(7000, recorder.getMaxDuration());
        assertEquals(1920, recorder.getVideoWidth());
        assertEquals(folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()),
                new File(recorder.getOutputPath()).getParentFile());
        idle(700);
        ProgressBar bar = main.findViewById(R.id.prog_bar);
        assertEquals(30 * 7, bar.getMax());
        assertTrue(bar.getProgress() >= 4);
        assertNotEquals(" 00.00 ", ((TextView) main.findViewById(R.id.rec_timer)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.layout_leftbuttons).getVisibility());

        click(R.id.button_start);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_leftbuttons).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void stopsAtTheMaximumDurationOnBackAndOnLeaving() {
        open();
        click(R.id.button_rate);
        pick(0);
        ShadowMediaRecorder recorder = record();
        recorder.getInfoListener().onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertEquals("Maximum duration reached", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        idle(500);
        recorder = record();
        main.onWindowFocusChanged(false);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        idle(500);
        recorder = record();
        main.onBackPressed();
        assertEquals("Are you sure you want to exit?", message());
        press(BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        controller.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void cancellingTheExitQuestionKeepsRecording() {
        open();
        click(R.id.button_rate);
        pick(0);
        ShadowMediaRecorder recorder = record();
        main.onBackPressed();
        main.onWindowFocusChanged(false); // the question takes the window's focus
        press(BUTTON_NEGATIVE);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertFalse(main.isFinishing());
    }

    @Test
    public void switchesCameraAndChoosesAmongMore() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        open();
        click(R.id.button_switch);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertNotEquals(main, controller.get());

        addCamera(2, Camera.CameraInfo.CAMERA_FACING_BACK);
        main = controller.get();
        click(R.id.button_switch);
        assertEquals("Select Camera To Open", title());
        assertEquals(3, dialog().getListView().getCount());
        pick(2);
        assertEquals(2, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void playsAndManagesClips() throws Exception {
        open();
        click(R.id.button_play);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Folder is empty!"));
        File dir = folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath());
        File older = new File(dir, "VID_20240101_000000.mp4"), latest = new File(dir, "VID_20240102_000000.mp4");
        assertTrue(older.createNewFile() && latest.createNewFile());
        click(R.id.button_play);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());

        main.findViewById(R.id.button_play).performLongClick();
        AlertDialog playback = dialog();
        tap(playback, R.id.latestButton);
        assertEquals("video/*", shadowOf(main).getNextStartedActivity().getType());
        tap(playback, R.id.deleteButton);
        press(BUTTON_POSITIVE);
        assertFalse(latest.exists());
        assertTrue(older.exists());

        tap(playback, R.id.galleryButton);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/video/media/7");
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(main).getNextStartedActivity().getData());

        tap(playback, R.id.deleteAllButton);
        press(BUTTON_POSITIVE);
        Intent select = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, mediaIndex.deleted.get(0));
        tap(playback, R.id.deleteAllButton);
        press(BUTTON_NEUTRAL);
        press(BUTTON_POSITIVE);
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void setsResolutionBitrateAndRotation() {
        open();
        click(R.id.button_quality);
        pick(1);
        assertEquals("FHD 1080p is not supported by your device", ShadowToast.getTextOfLatestToast());
        pick(2);
        press(BUTTON_NEGATIVE);
        EditText bitrate = dialog().findViewById(R.id.bitrateEdit);
        assertEquals("" + 8000000 / 1024, bitrate.getText().toString());
        bitrate.setText("5000");
        press(BUTTON_POSITIVE);
        click(R.id.button_quality);
        press(BUTTON_NEUTRAL);
        pick(1);
        click(R.id.button_start);
        assertEquals(1280, recorder().getVideoWidth());
        assertEquals(5000 * 1024, recorder().getVideoEncodingBitRate());

        click(R.id.button_quality);
        press(BUTTON_NEUTRAL);
        assertEquals(1, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void setsTheIntervalByPresetOrByHand() {
        open();
        click(R.id.button_rate);
        pick(4);
        assertTrue(info().startsWith("Frame Interval : 5 sec,"));
        click(R.id.button_rate);
        press(BUTTON_NEGATIVE);
        View tenths = dialog().findViewById(R.id.npms);
        assertEquals(View.GONE, tenths.getVisibility());
        tap(dialog(), R.id.button_showms);
        assertEquals(View.VISIBLE, tenths.getVisibility());
        setPickers(0, 1, 30, 5);
        press(BUTTON_POSITIVE);
        assertTrue(info().startsWith("Frame Interval : 1 min 30.5 sec,"));
        click(R.id.button_rate);
        assertEquals(5, ((NumberPicker) dialog().findViewById(R.id.npms)).getValue());
    }

    @Test
    public void setsTheDurationByPresetOrByHand() {
        open();
        click(R.id.button_duration);
        pick(4);
        assertTrue(info().contains("Video Duration : 1 min,"));
        click(R.id.button_duration);
        press(BUTTON_NEGATIVE);
        setPickers(1, 2, 3);
        press(BUTTON_POSITIVE);
        assertTrue(info().contains("Video Duration : 1 h 2 min 3 sec,"));
        click(R.id.button_start);
        assertEquals(3723000, recorder().getMaxDuration());
        click(R.id.button_duration);
        assertEquals(2, ((NumberPicker) dialog().findViewById(R.id.npm)).getValue());
    }

    @Test
    public void cameraControlsReachTheCamera() {
        open();
        click(R.id.button_cam);
        AlertDialog controls = dialog();
        tap(controls, R.id.button_focus);
        pick(1);
        tap(controls, R.id.button_white);
        pick(1);
        tap(controls, R.id.button_color);
        pick(1);
        tap(controls, R.id.button_exp);
        pick(0);
        Camera.Parameters p = ReflectionHelpers.<Camera>getField(main, "camera").getParameters();
        assertEquals("infinity", p.getFocusMode());
        assertEquals("daylight", p.getWhiteBalance());
        assertEquals("mono", p.getColorEffect());
        assertEquals(6, p.getExposureCompensation());
    }

    @Test
    public void selfTimerDelaysTheStart() {
        open();
        click(R.id.button_cam);
        AlertDialog controls = dialog();
        tap(controls, R.id.button_delay);
        press(BUTTON_NEGATIVE);
        setPickers(0, 0, 1);
        press(BUTTON_POSITIVE);
        tap(controls, R.id.button_delay);
        assertEquals(1, ((NumberPicker) dialog().findViewById(R.id.nps)).getValue());
        click(R.id.button_start);
        ShadowMediaRecorder recorder = recorder();
        assertEquals(" Delay ", ((TextView) main.findViewById(R.id.rec_timer)).getText().toString());
        assertEquals(ShadowMediaRecorder.STATE_PREPARED, recorder.getState());
        idle(1500);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
    }

    @Test
    public void wizardWorksOutTheInterval() {
        open();
        click(R.id.info_view);
        pick(4);
        pick(9);
        assertEquals("Video duration can be atmost 1/3 of recording duration", ShadowToast.getTextOfLatestToast());
        press(BUTTON_NEUTRAL);
        assertEquals(4, dialog().getListView().getCheckedItemPosition());
        press(BUTTON_POSITIVE);
        pick(3);
        assertTrue(info(), info().startsWith("Frame Interval : 4 sec, Video Duration : 30 sec, Recording : 1 h,"));

        click(R.id.button_cam);
        press(BUTTON_POSITIVE);
        assertEquals("Recording Duration", title());
    }

    @Test
    public void settingsKeepRecordingOnNotificationsPlayTheShutterOpenMoreAppsAndReset() {
        open();
        click(R.id.button_settings);
        AlertDialog settings = dialog();
        ((CompoundButton) settings.findViewById(R.id.ignore_switch)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.sound_switch)).setChecked(true);
        tap(settings, R.id.more_apps_button);
        assertEquals(MoreAppsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ShadowMediaRecorder recorder = record();
        main.onWindowFocusChanged(false);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertTrue(shadowOf(ReflectionHelpers.<SoundPool>getField(main, "soundPool")).wasResourcePlayed(R.raw.capture));
        idle(1000);
        click(R.id.button_start);

        click(R.id.button_rate);
        pick(4);
        click(R.id.button_settings);
        tap(dialog(), R.id.reset_button);
        press(BUTTON_POSITIVE);
        main = controller.get();
        assertEquals("Welcome", title());
        assertTrue(info().startsWith("Frame Interval : 1 sec,"));
    }

    @Test
    public void otherSettingsReachTheCameraTheScreenAndTheRecorder() {
        open();
        click(R.id.button_settings);
        press(BUTTON_NEUTRAL);
        AlertDialog other = dialog();
        ((CompoundButton) other.findViewById(R.id.perf_switch)).setChecked(true);
        ((CompoundButton) other.findViewById(R.id.info_switch)).setChecked(false);
        ((CompoundButton) other.findViewById(R.id.flash_switch)).setChecked(true);
        ((CompoundButton) other.findViewById(R.id.autoStop_switch)).setChecked(false);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        ((CompoundButton) other.findViewById(R.id.led_switch)).setChecked(false);
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        Camera.Parameters p = ReflectionHelpers.<Camera>getField(main, "camera").getParameters();
        assertEquals("true", p.get("recording-hint"));
        assertEquals("torch", p.getFlashMode());
        assertEquals(View.GONE, main.findViewById(R.id.info_view).getVisibility());

        tap(other, R.id.framerate_button);
        pick(1);
        tap(other, R.id.zoomview_button);
        assertEquals(2, ((SeekBar) dialog().findViewById(R.id.zoom_bar)).getMax());
        tap(other, R.id.storagedir_button);
        press(BUTTON_NEGATIVE);
        pick(0);
        File root = new File(title());
        press(BUTTON_POSITIVE);
        assertTrue(((CompoundButton) dialog().findViewById(R.id.customdir_button)).isChecked());
        tap(other, android.R.id.button3);
        assertEquals("Settings", title());

        click(R.id.button_start);
        assertEquals(folder(root.getPath()), new File(recorder().getOutputPath()).getParentFile());
        assertEquals(24, recorder().getVideoFrameRate());
        assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_LOW)));
    }

    @Test
    public void tapFocusesAndASecondFingerOpensTheZoom() {
        open();
        View preview = main.findViewById(R.id.camera_preview);
        preview.performClick();
        idle(0);
        Camera camera = ReflectionHelpers.getField(main, "camera");
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, main.findViewById(R.id.focus_hint).getVisibility());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        idle(0);
        assertEquals(View.GONE, main.findViewById(R.id.focus_hint).getVisibility());

        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        SeekBar zoom = dialog().findViewById(R.id.zoom_bar);
        zoom.setProgress(2);
        assertEquals(2, camera.getParameters().getZoom());
        assertEquals("  2.0x", ((TextView) dialog().findViewById(R.id.zoom_text)).getText().toString());
    }

    @Test
    public void welcomesOnTheFirstRunOnlyWithTheirPrivacyPolicy() {
        open();
        assertEquals("Welcome", title());
        assertEquals(AppConstants2.thanksText, message());
        press(BUTTON_NEUTRAL);
        assertEquals(Uri.parse(AppConstants2.privacyPolicyUrl), shadowOf(main).getNextStartedActivity().getData());
        restart();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void stopsOnLowBatteryOrStorageWithAnAlert() {
        open();
        click(R.id.button_rate);
        pick(0);
        for (String low : new String[]{Intent.ACTION_BATTERY_LOW, Intent.ACTION_DEVICE_STORAGE_LOW}) {
            ShadowMediaRecorder recorder = record();
            Intent broadcast = new Intent(low);
            // Delivered as Android does to a receiver an activity registered: with that activity.
            shadowOf(main.getApplication()).getReceiversForIntent(broadcast).get(0).onReceive(main, broadcast);
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
            assertEquals("Recording Stopped", title());
            assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(broadcast));
            idle(500);
        }
        assertEquals("Storage low, recording has been stopped.", message());
    }

    @Test
    public void helpGuideFaqWebsiteAndCommunity() {
        open();
        press(BUTTON_NEGATIVE);
        tap(dialog(), R.id.fbButton);
        assertEquals("fb", shadowOf(main).getNextStartedActivity().getData().getScheme());
        tap(dialog(), R.id.gpButton);
        assertEquals("plus.google.com", shadowOf(main).getNextStartedActivity().getData().getHost());

        Uri website = Uri.parse("https://sites.google.com/view/" + AppConstants2.appName);
        for (int first : new int[]{BUTTON_NEGATIVE, BUTTON_NEUTRAL}) {
            click(R.id.button_settings);
            press(BUTTON_NEGATIVE);
            assertEquals(AppConstants2.guideText, message());
            press(first);
            press(BUTTON_NEGATIVE);
            assertEquals(main.getString(first == BUTTON_NEGATIVE ? R.string.faq : R.string.guide), message());
            press(BUTTON_NEUTRAL);
            assertEquals(website, shadowOf(main).getNextStartedActivity().getData());
        }
    }

    @Test
    public void settingsOutliveARestart() {
        open();
        click(R.id.button_rate);
        pick(4);
        click(R.id.button_settings);
        press(BUTTON_NEUTRAL);
        ((CompoundButton) dialog().findViewById(R.id.info_switch)).setChecked(false);
        restart();
        assertEquals(View.GONE, main.findViewById(R.id.info_view).getVisibility());
        click(R.id.button_rate);
        assertEquals(4, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void anIntervalSetToZeroByHandKeepsThePreviousOne() {
        open();
        click(R.id.button_rate);
        press(BUTTON_NEGATIVE);
        setPickers(0, 0, 0, 0);
        press(BUTTON_POSITIVE);
        assertTrue(info(), info().startsWith("Frame Interval : 1 sec,"));
    }

    @Test
    public void resumingWithoutTheCameraSaysSoAndCloses() {
        open();
        controller.pause();
        ReflectionHelpers.setField(main, "cameraId", 7);
        controller.resume();
        assertEquals("Camera not available", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
