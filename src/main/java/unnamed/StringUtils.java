package unnamed;

import android.content.Context;
import android.provider.Settings;

import java.security.SecureRandom;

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

    /**
     * length random letters and digits (the purchase's developer payload).
     */
    public static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder b = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    /**
     * The billing public key. It is not in the code and none is made here: the key is empty.
     */
    public static String buildKeyString() {
        return "";
    }
}
