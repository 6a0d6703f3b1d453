/*
 * Stand-in for AppTurbo, an outside promotion service (it tells whether this copy of the app was
 * obtained through its giveaway, which unlocks the app). The service is not rebuilt here: this
 * answers no, so nothing is unlocked through it and its "Congrats" dialog never shows.
 */
package unnamed;

import android.content.Context;

public class AppTurboChecker {

    public static boolean isAppTurboUser(Context context) {
        return false;
    }
}
