package com.galletro.blurcamera;

import android.support.multidex.MultiDex;

import com.galletro.shapcamera.camera.photoeditor.MyApplication;

import unnamed.AppBootstrap;

// Extends the photo editor's application class so that its start-up (licence check, crash
// reports, image loader) runs too: the manifest can name only one.
public class mApp extends MyApplication {
        @Override
        public void onCreate() {
            super.onCreate();
            // Runs before AppBootstrap starts, so the bootstrap can reach classes in the installed
            // secondary dex files.
            MultiDex.install(this);
            AppBootstrap.get(this).start();


        }
    }
