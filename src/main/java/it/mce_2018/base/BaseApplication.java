package it.mce_2018.base;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

/**
 * Opens the local database before any screen starts.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
