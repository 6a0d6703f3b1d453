package com.galletro;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.galletro.blurcamera.MainActivity;
import com.galletro.blurcamera.PermissionActivity;
import com.galletro.shapcamera.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConstants2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Clicks the launcher's button at the given place (time-lapse, shape camera, privacy policy). */
    private Intent click(int button) {
        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) launcher.findViewById(android.R.id.content);
        ((ViewGroup) buttons.getChildAt(0)).getChildAt(button).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void timeLapseOpensTheRecorderThroughThePermissionScreen() {
        Intent intent = click(0);
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        Intent next = shadowOf(permission).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }

    @Test
    public void shapeCameraButtonOpensTheShapeCamera() {
        assertEquals(CameraActivity.class.getName(), click(1).getComponent().getClassName());
    }

    @Test
    public void privacyPolicyOpensItsUrl() {
        Intent intent = click(2);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(AppConstants2.privacyPolicyUrl), intent.getData());
    }
}
