/*
 * Totals for one numbered colour: its colour value, the overall and finished counts, and its
 * regions.
 */
package com.demo.colorpaint.bean;

import java.io.Serializable;
import java.util.List;

public class ColorInfo implements Serializable {
	//色值
	public String color;
	//色号
	public int number;
	//此色号总数
	public int totalCount;
	//已经上色数
	public int finishedCount;

	public List<RegionInfo> regions;
}
