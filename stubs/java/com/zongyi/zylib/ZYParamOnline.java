// Stand-in for the online-parameter SDK, which no registry serves: it holds no parameters from a
// server and never reports review status.
package com.zongyi.zylib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ZYParamOnline {
    private static ZYParamOnline instance;
    private final Map<String, String> params = new HashMap<>();

    public ZYParamOnline(Context context, String appId) {
        instance = this;
    }

    public static ZYParamOnline getInstance() {
        return instance;
    }

    public void initParam(ZYParamCall call) {
        call.paramCallBack(new HashMap<>(params));
    }

    public boolean isReviewStatus() {
        return false;
    }
}
