package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's most recent location fix from any enabled provider, or null when there is none or
 * the location permission is not granted.
 */
public class LocationHelper {

    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
