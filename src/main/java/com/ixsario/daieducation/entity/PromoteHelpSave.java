/*
 * Plain data holder with exactly the same fields and types as PromoteCustomSave; longitude and
 * latitude are doubles.
 */
package com.ixsario.daieducation.entity;

public class PromoteHelpSave {

	public int id;
	/**
	 * 标题
	 */
	public String	sTitle;
	/**
	 * 图片
	 */
	public String	img_pathList;
	/**
	 * 联系电话
	 */
	public String	sPhone;
	/**
	 * 地址
	 */
	public String	sAdress;
	/**
	 * 地址的城市和坐标
	 */
	public String	cityName;
	public double	Longitude;
	public double	Latitude;
	/**
	 * 备注
	 */
	public String	sDetailCaption;

}
