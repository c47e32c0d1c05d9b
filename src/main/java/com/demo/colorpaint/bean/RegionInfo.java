package com.demo.colorpaint.bean;

import android.graphics.Path;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "region_info")
public class RegionInfo implements Serializable {
	@PrimaryKey(autoGenerate = true)
	private int id;

	public String imageId;
	public String regionId;
	//涂色的颜色
	public String color;

	public int number;

	/**
	 * Not persisted, so rows loaded from the database have a null Path.
	 */
	@Ignore
	public Path path;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
