package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one-time start-up step, run from the Application: installs the asset folders the
 * photo editor reads into the app's files, then sets "DATA_COPIED", which the front page waits for.
 */
public class AppBootstrap {

    private static final String[] ASSET_FOLDERS = {"scripts", "Resources"};
    private static AppBootstrap instance;
    private final Context context;

    private AppBootstrap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppBootstrap get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppBootstrap(context);
        }
        return instance;
    }

    public void start() {
        SharedPreferences prefs = context.getSharedPreferences("MainActivityPrefFileOveram", Context.MODE_PRIVATE);
        if (prefs.getBoolean("DATA_COPIED", false)) {
            return;
        }
        AssetCopier copier = new AssetCopier(context);
        boolean copied = true;
        for (String folder : ASSET_FOLDERS) {
            copied &= copier.copyAssetDirectory(context.getAssets(), folder, context.getFilesDir() + "/" + folder);
        }
        prefs.edit().putBoolean("DATA_COPIED", copied).apply();
    }
}
