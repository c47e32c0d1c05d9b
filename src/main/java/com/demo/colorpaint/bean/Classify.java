/*
 * Holds one picture category parsed from JSON: its display name from the "nameZhHans" key, a
 * thumbnail and a cid.
 */
package com.demo.colorpaint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片分类信息
 */
public class Classify implements Serializable {
    public String name = "";
    public String thumbnail = "";
    public String cid = "";

    /**
     * A missing or mistyped key prints the exception and returns the bean, with the fields not yet
     * read left as empty strings.
     */
    public static Classify conversion(JSONObject classifyJson) {
        Classify classify = new Classify();
        try {
            classify.name = classifyJson.getString("nameZhHans");
            classify.thumbnail = classifyJson.getString("thumbnail");
            classify.cid = classifyJson.getString("cid");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return classify;
    }
}
