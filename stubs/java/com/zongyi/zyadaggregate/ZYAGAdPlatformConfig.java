// Stand-in for the ad-aggregation SDK's slot description, which no registry serves.
package com.zongyi.zyadaggregate;

public class ZYAGAdPlatformConfig {
    public ZYAdAggregate.ZoneType zoneType;
    public String zone;

    public ZYAGAdPlatformConfig(ZYAdAggregate.ZoneType zoneType, String zone) {
        this.zoneType = zoneType;
        this.zone = zone;
    }
}
