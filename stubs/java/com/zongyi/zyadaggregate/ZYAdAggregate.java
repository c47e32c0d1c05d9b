// Stand-in for the ad-aggregation SDK, which no registry serves and which is not rebuilt here:
// no ad is fetched or shown. A registered video platform "plays" a readied zone at once: the
// delegate gets onAdDisplay, then, posted to the main thread after the show call returns,
// onAdComplete.
package com.zongyi.zyadaggregate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class ZYAdAggregate {
    public enum ZoneType {Banner, Interstitial, Video}

    public enum ErrorType {NoPlatform, NotReady}

    public interface Logger {
        void log(String message);
    }

    private static ZYAdAggregate instance;
    private static final Logger logger = message -> Log.d("ZYAdAggregate", message);

    public IZYAdAggregateDelegate delegate;
    private final Set<ZoneType> platforms = new HashSet<>();
    private final Set<String> readyZones = new HashSet<>();

    public static ZYAdAggregate instance() {
        if (instance == null) {
            instance = new ZYAdAggregate();
        }
        return instance;
    }

    public static Logger getLogger() {
        return logger;
    }

    public void init(Activity activity, String appId) {
        logger.log("init " + appId);
    }

    public void registerPlatform(ZoneType zoneType) {
        platforms.add(zoneType);
    }

    public void refreshRemoteConfigs() {
        delegate.onRefreshRemoteConfigSucccess();
    }

    public void initVideo(String zone, Activity activity) {
        readyZones.add(zone);
    }

    public void showVideo(String zone) {
        final ZYAGAdPlatformConfig config = new ZYAGAdPlatformConfig(ZoneType.Video, zone);
        if (!platforms.contains(ZoneType.Video)) {
            delegate.onFailToReceiveAd(config, ErrorType.NoPlatform);
            return;
        }
        if (!readyZones.contains(zone)) {
            delegate.onFailToReceiveAd(config, ErrorType.NotReady);
            return;
        }
        delegate.onAdDisplay(config);
        new Handler(Looper.getMainLooper()).post(() -> delegate.onAdComplete(config));
    }
}
