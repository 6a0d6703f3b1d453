package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The app's own string helpers.
 */
public class StringUtils {

    /**
     * The device's Android id, which the app stores as "RegisteredEmail" while no email is saved;
     * "none" when the device has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "none" : id;
    }
}
