/*
 * A titled list of images. HomeInfo builds one for recent updates and one for each chosen
 * category.
 */
package com.demo.colorpaint.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某一分类里的图片信息
 */
public class ClassifyDetails implements Serializable {
    public String title = ""; //标题：最近更新、XXX分类
    public String cid = ""; //分类id

    public ArrayList<ImageBean> imageBeans = new ArrayList<>();
}
