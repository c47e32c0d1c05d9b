// Stand-in for the online-parameter SDK's callback, which no registry serves.
package com.zongyi.zylib;

import java.util.Map;

public interface ZYParamCall {
    void paramCallBack(Map<String, String> params);

    void paramErrorCallback(String error);
}
