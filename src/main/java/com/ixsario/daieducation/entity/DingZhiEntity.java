/*
 * Plain data holder for a custom-request record with publisher details, status flags and
 * coordinates; all fields are public and mutable, with no validation and no defaults beyond Java's
 * zero values.
 */
package com.ixsario.daieducation.entity;

/**
 * 定制实体
 * 
 */
public class DingZhiEntity {

	/**
	 * ID
	 */
	public String	ID;

	/**
	 * 标题
	 */
	public String	sTitle;
	/**
	 * 地址
	 */
	public String	sAdress;
	/**
	 * 联系人电话
	 */
	public String	sPhone;
	
	/**
	 * 所在城市
	 */
	public String	sCity;
	/**
	 * 0下架1上架
	 */
	public int		iStatus;
	public String	sPublishCategories;
	public String	sDetailCaption;
	/**
	 * The insert time is held as a String, not a date type, so nothing here parses it.
	 */
	public String	dInsertTime;
	
	/**
	 * An int, unlike the boolean bIsCollect further down.
	 */
	public int		iCollection;
	
	/**
	 * 是否删除
	 */
	public boolean	bIsDeleted;
	public String	sClientID;
	/**
	 * 发布者头像
	 */
	public String	sClientHeadImg;
	
	/**
	 * 发布者昵称
	 */
	public String	sClientName;
	/**
	 * 发布者电话
	 */
	public String	sLoginName;
	
	/**
	 * 是否置顶
	 */
	public boolean bIsTopOne;
	
	/**
	 * 是否已处理
	 */
	public boolean bHasHandler;
	/**
	 * 纬度
	 */
	public long iPointLat;
	/**
	 * 经度
	 */
	public long iPointLng;

	/**
	 * 定制可参与人数
	 */
	public int iJoinPerson;

	/**
	 * 评论数
	 */
	public int iCommentCount;

	/**
	 * 是否被收藏了
	 */
	public boolean	bIsCollect;


}
