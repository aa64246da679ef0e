/*
 * Plain holder of two image paths and a selection flag, with no methods.
 */
package com.example.kulangxiaoyu.model;

/**
 * 从相册选取(或拍照、截图得到)的一张图片
 */
public class ImageItem {

	public String sourcePath;
	public String thumbnailPath;
	public boolean isSelected;
}
