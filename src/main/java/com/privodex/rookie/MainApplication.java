/*
 * Registers the app with JBFeature when the process starts, before any activity, so the library
 * helpers have the application context.
 */
package com.privodex.rookie;

import android.app.Application;

import com.privodex.lib.others.JBFeature;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JBFeature.register(this);
    }
}
