/*
 * Holds app-wide values in one class: preference file and key names, names of image files kept in
 * app storage, server endpoint strings, image-processing defaults, and a few mutable statics that
 * act as global state shared across screens. The non-final statics can be read and written by any
 * class without synchronization, so their value is whatever was assigned last. getPaidFeatureNames
 * builds the list of purchasable feature identifiers on each call.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {

    /**
     * Mutable counters that start at zero on each process start, since nothing here persists them;
     * CustomProgressDialog reads SAVE_COUNT as a size, where a nonzero value sets the spinner side
     * to SAVE_COUNT / 4 pixels, so 800 gives 200.
     */
    public static int LAUNCH_COUNT = 0;
    public static int SAVE_COUNT = 0;
    public static int SHARE_COUNT = 0;

    public static final String LAST_SAVED_PREF_KEY = "lastSavedPref";
    public static final String LAST_SAVED_LOCATION_KEY = "lastSavedLocation";
    public static final String LICENSE_CHECKED_KEY = "licenseChecked";
    /**
     * Static final primitives and strings with constant initializers are inlined into the classes
     * that read them, so changing one means rebuilding those classes too.
     */
    public static final boolean FEATURE_ENABLED = true;
    public static final String LICENSE_REPORTED_ON_SERVER_KEY = "licenseReportedOnServer";
    public static final String LICENSE_VALID_KEY = "licenseValid";
    public static final String MASK_OVERLAY_KEY = "mask_overlay";
    public static final String REGISTERED_EMAIL_KEY = "RegisteredEmail";
    public static final String NONE_VALUE = "none";
    public static final String RESULT_HD_FILE = "result_hd.png";
    public static final String RESULT_FILE = "result.png";
    public static final String APP_FOLDER_NAME = "Timeslape Camera";
    public static final String SAVE_HD_IMAGE_KEY = "saveHdImage";
    public static final String SHARED_PREF_NAME = "Shared_pref_online";
    public static final String AD_REMOVER_PREF = "ad_remover_new";
    public static final String SKU_INTENT_KEY = "skuIntent";
    public static final String TEMP_SINGLE_COLOR_FILE = "temp_single_color.png";
    public static final float DEFAULT_STRENGTH = 10.0f;
    /**
     * Initialized from the float literal 0.185f, so the stored double is that float widened, about
     * 0.18500000238, not exactly 0.185; SECONDARY_THRESHOLD holds the same value.
     */
    public static final double DEFAULT_THRESHOLD = 0.185f;
    public static final String ADD_REMOVED_KEY = "addRemoved";
    public static final String UNLOCK_EFFECTS_KEY = "unlockEffects";
    /**
     * Null until some screen assigns it; readers must handle the unset case, and every caller in
     * the process sees the same value.
     */
    public static Uri IMAGE_URI;
    public static final String APP_TURBO_UNLOCKED_KEY = "appTurboUnlocked";
    public static final String APP_START_DATE_KEY = "appStartDate";

    /**
     * The endpoint constants below are formed by concatenating a path onto this value when the
     * class initializes, so editing it changes all of them together.
     */
    public static final String BASE_URL = "http://backend.example/";
    public static final String APPLY_COUPON_URL = BASE_URL + "/applyCoupon";
    public static final String APPLY_REFERRAL_URL = BASE_URL + "/applyReferralCode";
    public static final String LOCAL_BASE_URL = "http://192.168.0.10:8888";
    public static final double SECONDARY_THRESHOLD = 0.185f;
    public static final String REFERRAL_CACHE_FILE = "referral-cached.txt";
    public static final String SUGGESTED_CACHE_FILE = "suggested-cached.txt";
    public static final String TEMP_CLAHE_ONE_FILE = "temp_clahe_1.png";
    public static final String TEMP_CLAHE_TWO_FILE = "temp_clahe_2.png";
    public static final String DATE_FORMAT = "MM/dd/yyyy\' \'HH:mm:ss";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String FILE_NAME_HEADER = "FileName";
    public static final String FILE_SIZE_HEADER = "FileSize";
    public static final double DEFAULT_MIN_RATIO = 0.05f;

    public static final String INPUT_HD_FILE = "input_hd.png";
    public static final String INPUT_FILE = "input.png";
    public static final String IMAGE_SHARE_ADDRESS_KEY = "imageToShareAddress";
    public static final boolean SHOW_DEBUG_FLAG = false;
    public static final String IS_REGISTERED_KEY = "isRegistered";
    public static final String APP_PREF_NAME = "appSharedPref";
    public static final String LAST_NOTIFICATION_DATE_KEY = "lastNotificationDate";
    public static final String LAST_SHOP_REFRESH_TIME_KEY = "lastShopRefreshTime";
    public static final String LAST_REFRESH_SUCCESS_KEY = "lastRefreshSuccess";
    public static final String NOTIFICATIONS_URL = BASE_URL + "getNotifications";
    /**
     * Both server constants read the same field of AppConstants2 when the class initializes, so
     * they hold the same string.
     */
    public static final String PRIMARY_SERVER_URL = AppConstants2.appShareUrl;
    public static final String BACKUP_SERVER_URL = AppConstants2.appShareUrl;
    public static final String REFERRAL_DETAILS_URL = BASE_URL + "/getReferralDetails";
    public static final String REGISTER_URL = BASE_URL + "register";
    public static final String REPORT_GENUINE_URL = BASE_URL + "/reportGenuine";
    public static final String UPDATE_PROFILE_URL = BASE_URL + "updateProfile";
    /**
     * Unlike the keys above, this field and the ones after it are not final, so any class can
     * reassign them at runtime.
     */
    public static String APP_TURBO_DIALOG_DISMISSED_KEY = "appTurboDialogDismissed";
    public static String LIVE_PATH = "/Live/FXLive";
    public static int PREVIEW_WIDTH = 2000;
    public static int PREVIEW_HEIGHT = 1200;
    public static int MAX_IMAGE_SIZE = 2600;
    public static int THUMBNAIL_SIZE = 2000;
    public static int OUTPUT_SIZE = 2000;
    public static int JPEG_QUALITY = 50;
    /** Height of the editor's ad banner (a standard 320x50 banner), in dp. */
    public static int BANNER_HEIGHT_DP = 50;
    public static String SELECTED_IMAGE_PATH = null;
    public static float DEFAULT_ZOOM = 1f;
    public static String CURRENT_IMAGE_PATH = null;

    /**
     * Returns its own literal, equal to BASE_URL, rather than the field, so editing one does not
     * change the other.
     */
    public static String getBaseUrl(){
        return "http://backend.example/";
    }

    /**
     * Builds a fresh list on each call, so callers may change their copy; the third entry equals
     * AD_REMOVER_PREF.
     */
    public static List<String> getPaidFeatureNames() {
        List<String> list = new ArrayList<>();
        list.add("paid_effects"); // 0
        list.add("save_hd_image"); // 1
        list.add("ad_remover_new"); // 2
        list.add("bundle"); // 3
        return list;
    }
}
