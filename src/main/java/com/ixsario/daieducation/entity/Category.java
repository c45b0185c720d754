package com.ixsario.daieducation.entity;

/**
 * 类别实体
 */
public class Category {
	/**
	 * ID 主键
	 */
	public String ID;
	/**
	 * PID
	 */
	public String PID;
	/**
	 * 分类名称
	 */
	public String sCategoryName;
	/**
	 * 分类描述
	 */
	public String sCategoryCaption;
}
