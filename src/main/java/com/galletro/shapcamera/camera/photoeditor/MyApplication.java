/*
 * Sets up process-wide services when the application starts: an initializer given a key, multidex
 * support, ACRA crash reporting, and the shared ImageLoader. The ImageLoader gets a cache size of
 * 31457280, which is 30 × 1024 × 1024. getTracker later hands out that same ImageLoader.
 */
package com.galletro.shapcamera.camera.photoeditor;

import android.app.Application;
import android.support.multidex.MultiDex;

import org.acra.ACRA;

import unnamed.AppConstants2;
import unnamed.AppInitializer;
import unnamed.ImageLoader;
import unnamed.LoaderConfig;

public class MyApplication extends Application {
    public ImageLoader tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize(getApplicationContext(), AppConstants2.hashKey);
        MultiDex.install(this);
        ACRA.init(this);
        //Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(
                new LoaderConfig.ConfigBuilder(getApplicationContext())
                        .setCacheSize(31457280).build());
    }

    /**
     * Returns the ImageLoader singleton and stores it in the public field on the first call.
     * Because the field is public, a value assigned to it directly is returned instead.
     */
    public ImageLoader getTracker() {
        if (tracker == null) {
            tracker = ImageLoader.getInstance();
        }
        return tracker;
    }

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
