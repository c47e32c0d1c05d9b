/*
 * Holds one home-page banner parsed from JSON. It keeps the banner and type strings, and the
 * category object found under the "sc" key is passed on to Classify.conversion.
 */
package com.demo.colorpaint.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner信息
 */
public class BannerBean {
    public String banner = "";
    public String type = "";

    public Classify classify;

    /**
     * Never throws on bad input. A JSONException is printed and the partly filled bean is
     * returned, so fields read before the failure keep their values, and the rest stay "" or, for
     * classify, null.
     */
    public static BannerBean conversion(JSONObject jsonObject) {
        BannerBean bannerBean = new BannerBean();
        try {
            bannerBean.banner = jsonObject.getString("banner");
            bannerBean.type = jsonObject.getString("type");
            JSONObject cJson = jsonObject.getJSONObject("sc");
            bannerBean.classify = Classify.conversion(cJson);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return bannerBean;
    }
}
