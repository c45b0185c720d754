package com.ixsario.daieducation.entity;

/**
 * 图片上传实体
 */
public class UpLoadImage {

	/**
	 * 缓存文件夹的图片的path 
	 */
	public String imagePath;
	
	/**
	 * 是否能删除
	 */
	public boolean isCanDel;
}
