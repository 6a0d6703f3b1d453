package unnamed;

import android.content.Context;

/**
 * The "try our app" promotion (RalvenoAdActivity, the post-save page's ad area). It is on under
 * the front page's own condition for its promo icon: once at least one picture has been saved.
 * Callers check separately that the promoted app is not installed.
 */
public class PromoHelper {

    public static boolean isPromoActive(Context context) {
        return context.getSharedPreferences("MainActivityPrefFileOveram", Context.MODE_PRIVATE).getInt("SAVE_COUNT", 0) > 0;
    }
}
