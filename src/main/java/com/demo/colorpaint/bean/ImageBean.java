package com.demo.colorpaint.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应于某一张图片上涂色的相关信息
 */
@Entity(tableName = "image_bean")
public class ImageBean implements Serializable {
	/**
	 * id主键
	 */
	@PrimaryKey(autoGenerate = true)
	private int id;

	public Integer imgId = 0; //图片id
	public String thumbnail = ""; //需要涂色的图片缩略图
	public String vector = ""; // 涂色的图片(矢量图)
	public String texture = ""; // 涂色界面背景底图
	/**
	 * Stored under the column name file_path. conversion never sets it, so freshly parsed beans
	 * have it null.
	 */
	@ColumnInfo(name = "file_path")
	public String path;

	/**
	 * A missing or mistyped key prints the exception and leaves the remaining fields at their
	 * defaults: imgId 0 and strings empty.
	 */
	public static ImageBean conversion(JSONObject jsonObject) {
		ImageBean imageBean = new ImageBean();
		try {
			imageBean.imgId = jsonObject.getInt("imgId");
			imageBean.thumbnail = jsonObject.getString("thumbnail");
			imageBean.vector = jsonObject.getString("vector");
			imageBean.texture = jsonObject.getString("texture");
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		return imageBean;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
