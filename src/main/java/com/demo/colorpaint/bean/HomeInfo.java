/*
 * Parses the home-page JSON into three lists. Banners come from BannerBean.conversion and
 * categories from Classify.conversion, while image sections are built as ClassifyDetails filled by
 * ImageBean.conversion. The sections list starts with a recent-updates entry from "updateImgList".
 * It is followed by one entry per element of "choiceColorCategory", in array order.
 */
package com.demo.colorpaint.bean;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页信息集合
 */
public class HomeInfo {
    public ArrayList<BannerBean> banners = new ArrayList<>();
    public ArrayList<Classify> classifies = new ArrayList<>();
    public ArrayList<ClassifyDetails> classifyDetailsList = new ArrayList<>();

    /**
     * All parsing shares one try block, so the first JSONException stops everything after it and
     * is only printed. Lists already filled are kept, later lists stay empty, and a section still
     * being built when the exception hits is not added.
     */
    public static HomeInfo conversion(JSONObject jsonObject) {
        HomeInfo homeInfo = new HomeInfo();
        try {
            JSONArray bannerArr = jsonObject.getJSONArray("bannerList");
            for (int i = 0; i < bannerArr.length(); i++) {
                JSONObject json = (JSONObject) bannerArr.get(i);
                BannerBean bannerBean = BannerBean.conversion(json);
                homeInfo.banners.add(bannerBean);

                Log.d("ContentValues", "conversion: " + json);
            }
            JSONArray classifyArr = jsonObject.getJSONArray("colorCategoryList");
            for (int i = 0; i < classifyArr.length(); i++) {
                JSONObject json = (JSONObject) classifyArr.get(i);
                Classify classify = Classify.conversion(json);
                homeInfo.classifies.add(classify);
            }

            // This first section gets no cid from the JSON, so it keeps the empty default; its
            // title is a fixed label.
            ClassifyDetails classifyDetails = new ClassifyDetails();
            classifyDetails.title = "最近更新";

            JSONArray imgArr = jsonObject.getJSONArray("updateImgList");
            for (int i = 0; i < imgArr.length(); i++) {
                JSONObject json = (JSONObject) imgArr.get(i);
                ImageBean imageBean = ImageBean.conversion(json);
                classifyDetails.imageBeans.add(imageBean);
            }
            homeInfo.classifyDetailsList.add(classifyDetails);

            JSONArray choiceArr = jsonObject.getJSONArray("choiceColorCategory");
            for (int i = 0; i < choiceArr.length(); i++) {
                JSONObject json = (JSONObject) choiceArr.get(i);
                ClassifyDetails classifyDetail = new ClassifyDetails();
                // Each chosen category supplies its own title and cid, and its "imgList" becomes
                // that section's images. A category with an empty imgList still yields a section,
                // with no images.
                classifyDetail.title = json.getString("nameZhHans");
                classifyDetail.cid = json.getString("cid");

                JSONArray jsonArray = json.getJSONArray("imgList");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject imgJson = (JSONObject) jsonArray.get(j);
                    ImageBean imageBean = ImageBean.conversion(imgJson);
                    classifyDetail.imageBeans.add(imageBean);
                }
                homeInfo.classifyDetailsList.add(classifyDetail);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return homeInfo;
    }
}
