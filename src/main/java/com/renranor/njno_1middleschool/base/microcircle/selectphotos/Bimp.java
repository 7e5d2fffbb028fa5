package com.renranor.njno_1middleschool.base.microcircle.selectphotos;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection shared by the publish screen and the album picker. drr holds the chosen image paths
 * (camera captures and album picks, at most 9), bmp the thumbnails loaded for them so far, and max
 * how many entries of drr have been loaded into bmp.
 */
public class Bimp {
	public static int max = 0;

	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	public static List<String> drr = new ArrayList<String>();
}
