package com.demo.colorpaint.utils;

import android.app.Activity;

import com.zongyi.zyadaggregate.ZYAdAggregate;

/**
 * Joins the app to the ad aggregation: the video platform, the remote config and the video zone.
 */
public class ZYAGInitializer {

    public static void registerPlatforms(Activity activity) {
        ZYAdAggregate.instance().registerPlatform(ZYAdAggregate.ZoneType.Video);
    }

    public static void refreshRemoteConfigs() {
        ZYAdAggregate.instance().refreshRemoteConfigs();
    }

    public static void initVideo(String zone, Activity activity) {
        ZYAdAggregate.instance().initVideo(zone, activity);
    }

    public static void showVideo(String zone) {
        ZYAdAggregate.instance().showVideo(zone);
    }
}
