/*
 * Enables Firebase Realtime Database disk persistence once at process start, before any other use
 * of the database instance.
 */
package com.tellanex.fractals.baseapp.support;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class KhivirajApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }
}
