package com.galletro.blurcamera;

import android.app.Application;
import android.support.multidex.MultiDex;

import unnamed.AppBootstrap;

public class mApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // Runs before AppBootstrap starts, so the bootstrap can reach classes in the installed
            // secondary dex files.
            MultiDex.install(this);
            AppBootstrap.get(this).start();


        }
    }
