package com.demo.colorpaint;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no Context of its own, and the analytics key
 * and channel.
 */
public class ColorPaintApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getUMKey() {
        return "YOUR_UM_APP_KEY";
    }

    public static String getChannel() {
        return "default";
    }
}
