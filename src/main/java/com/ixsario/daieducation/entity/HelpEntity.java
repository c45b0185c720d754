package com.ixsario.daieducation.entity;

/**
 * 求助实体
 * 
 */
public class HelpEntity {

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
	 * Insert time kept as unparsed text.
	 */
	public String	dInsertTime;
	/**
	 * Collection count as an int, kept apart from the bIsCollect flag below.
	 */
	public int		iCollection;
	/**
	 * 是否删除
	 */
	public boolean	bIsDeleted;
	/**
	 * sClientHeadImg, sClientName and sLoginName below describe the publisher.
	 */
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
	 * 收藏
	 */
	public boolean	bIsCollect;
	/**
	 * 是否已处理
	 */
	public boolean	bHasHandler;
	/**
	 * 是否置顶
	 */
	public boolean	bIsTopOne;
	/**
	 * 评论数
	 */
	public int		iCommentCount;
	/**
	 * 纬度
	 */
	public long		iPointLat;
	/**
	 * 经度
	 */
	public long		iPointLng;
	/**
	 * 求助徽章数
	 */
	public int		iBadgesPerson;

	/**
	 * 求助可负责人数
	 */
	public int		iJoinPerson;

}
