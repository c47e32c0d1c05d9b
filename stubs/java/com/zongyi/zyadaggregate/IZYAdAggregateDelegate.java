// Stand-in for the ad-aggregation SDK's callbacks, which no registry serves.
package com.zongyi.zyadaggregate;

public interface IZYAdAggregateDelegate {
    void onRefreshRemoteConfigSucccess();

    void onRefreshRemoteConfigFailed(String error);

    void onAdRequest(ZYAGAdPlatformConfig config);

    void onAdReceived(ZYAGAdPlatformConfig config);

    void onFailToReceiveAd(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType errorType);

    void onAdDisplay(ZYAGAdPlatformConfig config);

    void onAdDisplayError(ZYAGAdPlatformConfig config);

    void onAdClick(ZYAGAdPlatformConfig config);

    void onAdSkipped(ZYAGAdPlatformConfig config);

    void onAdComplete(ZYAGAdPlatformConfig config);
}
