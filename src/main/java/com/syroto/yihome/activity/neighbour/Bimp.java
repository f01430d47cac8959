/*
 * Static state for the images picked for a post. bmp and drr are parallel lists that the release
 * screen keeps index-aligned by adding and removing entries in both together.
 */
package com.syroto.yihome.activity.neighbour;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布邻里守望时已选的图片
 */
public class Bimp {
	// 最多可选图片数
	public static final int MAX_COUNT = 9;
	// 已选图片的缩略图
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	// 已选图片的路径
	public static List<String> drr = new ArrayList<String>();
	public static boolean act_bool = true;
	// 已处理的图片数
	public static int max = 0;
}
