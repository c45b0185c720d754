package com.ixsario.daieducation.entity;

/**
 * 教育类别选择时实体
 */
public class SelectCategory {
	/**
	 * sPublishCategories
	 */
	public String sPublishCategories;
	/**
	 * categoryName
	 */
	public String categoryName;
}
