package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.galletro.shapcamera.service.GenuineReportService;

/**
 * The licence check run on each screen: the app is genuine when one of the certificates it is
 * signed with hashes to the given key. The outcome is stored as "licenseValid" in
 * "Shared_pref_online", where GenuineReportService reads it.
 */
public class AppInitializer {

    public static boolean initialize(Context context, String hashKey) {
        boolean valid = false;
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    valid |= Integer.toHexString(signature.hashCode()).equals(hashKey);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(AppConstants.SHARED_PREF_NAME, 0).edit();
        editor.putBoolean(AppConstants.LICENSE_VALID_KEY, valid);
        editor.apply();
        // GenuineReportService reports this state to the backend until the report is accepted,
        // once the front page has stored the id the app registers under.
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREF_NAME, 0);
        if (prefs.contains(AppConstants.REGISTERED_EMAIL_KEY) && !prefs.getBoolean(AppConstants.LICENSE_REPORTED_ON_SERVER_KEY, false)) {
            context.startService(new Intent(context, GenuineReportService.class));
        }
        return valid;
    }

    public static boolean init(Context context, String hashKey) {
        return initialize(context, hashKey);
    }
}
