package com.galletro.shapcamera.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import com.galletro.blurcamera.mApp;
import com.galletro.shapcamera.ecosystem.Responses;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;

import stubserver.BackendServer;
import unnamed.AppConstants;
import unnamed.AppConstants2;
import unnamed.AppInitializer;
import unnamed.AppList;
import unnamed.BaseRecord;
import unnamed.BaseStoreItem;
import unnamed.FilterPreset;
import unnamed.HttpRequestTask;
import unnamed.NetworkUtils;
import unnamed.ReferralData;
import unnamed.StoreItem;
import unnamed.StringPair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services, the application class and the replies the screens read, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private BackendServer server;
    private Application app;
    private SharedPreferences prefs;
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startOnce();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
    }

    private String newEmail() {
        String email = "user" + System.nanoTime() + "@mail.example";
        prefs.edit().putString("RegisteredEmail", email).commit();
        return email;
    }

    /** Runs an IntentService on the intent its starter sends, as the system would. */
    private void run(Class<? extends android.app.IntentService> service) {
        Robolectric.buildIntentService(service, new Intent(app, service)).create().handleIntent();
    }

    /** A request as the screens send it (HttpRequestTask), waiting for its listener. */
    private String request(BaseStoreItem body, String method, String url) throws Exception {
        String[] reply = {null, null};
        new HttpRequestTask(body, method, r -> { reply[0] = r; reply[1] = "done"; }, null).execute(url);
        for (int i = 0; i < 1000 && reply[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply from " + url, reply[1]);
        return reply[0];
    }

    private String query(String url, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) url = NetworkUtils.appendQueryParam(url, keysAndValues[i], keysAndValues[i + 1]);
        return url;
    }

    @Test
    public void applicationRunsBothStartUps() {
        assertTrue(app instanceof mApp);
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
        assertTrue(prefs.contains(AppConstants.LICENSE_VALID_KEY));
    }

    @Test
    public void registrationStoresTheDeviceAndSetsIsRegistered() {
        String email = newEmail();
        run(AppRegisterService.class);
        assertEquals(Build.MODEL, server.devices.get(email).getAsJsonObject("settings").get("model").getAsString());
        assertTrue(prefs.getBoolean("isRegistered", false));
    }

    @Test
    public void refusedRegistrationLeavesIsRegisteredUnset() {
        prefs.edit().putString("RegisteredEmail", "").putBoolean("isRegistered", false).commit();
        run(AppRegisterService.class);
        assertFalse(prefs.getBoolean("isRegistered", false));
    }

    @Test
    public void notificationPollShowsNewerNotificationsAndStoresTheirDate() {
        prefs.edit().putString("lastNotificationDate", "2024-04-01 00:00:00+0000").commit();
        run(NotificationService.class);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Summer effects", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("2024-06-15 18:30:00+0000", prefs.getString("lastNotificationDate", ""));
        assertTrue(prefs.getBoolean("lastRefreshSuccess", false));
    }

    @Test
    public void firstPollAsksFromNowAndAFailedPollIsRecorded() throws Exception {
        long now = System.currentTimeMillis();
        run(NotificationService.class);
        long seeded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ").parse(prefs.getString("lastNotificationDate", "")).getTime();
        assertTrue(Math.abs(seeded - now) < 5000);
        assertTrue(prefs.getBoolean("lastRefreshSuccess", false));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        prefs.edit().putString("lastNotificationDate", "yesterday").commit();
        run(NotificationService.class);
        assertFalse(prefs.getBoolean("lastRefreshSuccess", true));
    }

    @Test
    public void licenceStateIsReportedOnceAfterRegistering() {
        String email = newEmail();
        shadowOf(app).clearStartedServices();
        AppInitializer.initialize(app, AppConstants2.hashKey);
        assertEquals(GenuineReportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        run(GenuineReportService.class); // not registered yet: registers
        assertTrue(server.devices.containsKey(email));
        assertNull(server.genuine.get(email));
        run(GenuineReportService.class);
        assertEquals(prefs.getBoolean("licenseValid", true) ? "YES" : "NO", server.genuine.get(email));
        assertTrue(prefs.getBoolean("licenseReportedOnServer", false));
        AppInitializer.initialize(app, AppConstants2.hashKey);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private String register(String email) throws Exception {
        FilterPreset preset = new FilterPreset();
        preset.setVersion(email);
        return request(preset, "post", AppConstants.REGISTER_URL);
    }

    private ReferralData details(String email) throws Exception {
        return gson.fromJson(request(null, "get", query(AppConstants.REFERRAL_DETAILS_URL, "email", email)), ReferralData.class);
    }

    private String apply(String email, String code) throws Exception {
        String reply = request(null, "get", query(AppConstants.APPLY_REFERRAL_URL, "email", email, "code", code));
        return gson.fromJson(reply, BaseRecord.class).getStatusCode();
    }

    @Test
    public void referralCodesCountThePointsOthersEarnThem() throws Exception {
        String a = "a" + System.nanoTime(), b = "b" + System.nanoTime();
        assertNull(details(a).getCode());
        assertEquals("201", gson.fromJson(register(a), BaseRecord.class).getStatusCode());
        register(b);
        ReferralData own = details(a);
        assertEquals(5, own.getCode().length());
        assertEquals(0, own.getPoints());
        assertEquals("204", apply(a, own.getCode()));
        assertEquals("204", apply(b, "ZZZZZ"));
        assertEquals("200", apply(b, own.getCode()));
        assertEquals("205", apply(b, own.getCode()));
        assertEquals(1, details(a).getPoints());
        assertEquals(own.getCode(), details(b).getAppliedCode());
    }

    private StringPair coupon(String email, String code) throws Exception {
        StoreItem item = new StoreItem();
        item.setDescription(code);
        item.setIconUrl(email);
        return gson.fromJson(request(item, "post", AppConstants.APPLY_COUPON_URL), StringPair.class);
    }

    @Test
    public void couponsRedeemOncePerEmailFromTheTable() throws Exception {
        String email = newEmail();
        StringPair pair = coupon(email, "NOADS2015");
        assertEquals("302", pair.getStatusCode());
        assertTrue(pair.getValue().contains("adRemover"));
        assertEquals("Ads removed. Enjoy!", pair.getKey());
        assertEquals("300", coupon(email, "NOADS2015").getStatusCode());
        assertEquals("301", coupon(email, "NOSUCHCODE").getStatusCode());
    }

    @Test
    public void suggestionsServeBothListShapes() throws Exception {
        String reply = request(null, "get", query("http://suggestions.example/getSuggestedApps", "package", app.getPackageName()));
        AppList apps = gson.fromJson(reply, AppList.class);
        assertEquals(3, apps.getApps().size());
        Responses responses = gson.fromJson(reply, Responses.class);
        for (Responses.Resp resp : responses.responses) resp.localfav = resp.recommendThis;
        AppList processed = new AppList().processResponses(responses);
        assertEquals(apps.find("com.example.collage").getType(), processed.find("com.example.collage").getType());
        assertFalse(processed.find("com.example.collage").isEnabled());
        assertTrue(processed.find("com.example.sketchbook").isEnabled());
        assertNull(processed.find("com.example.none"));
        assertNull(new AppList().processResponses(new Responses()));

        String other = request(null, "get", query("http://suggestions.example/getSuggestedApps", "package", "com.example.collage"));
        assertNull(gson.fromJson(other, AppList.class).find("com.example.collage"));
    }
}
