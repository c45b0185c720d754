/*
 * Plain data holder for a published listing with publisher details, a sign-up window, pricing and
 * status flags. Field types are mixed: coordinates, participant counts, distance and comment count
 * are Strings, the price is a double and several counts are ints, so callers must convert as
 * needed.
 */
package com.ixsario.daieducation.entity;

/**
 * 发布者 组织教育 实体
 */
public class Organization {
	/**
	 * ID
	 */
	public String ID;
    public String type;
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
	public String	sPublishCategories;
	/**
	 * 经度
	 */
	public String	iPointLng;
	/**
	 * 纬度
	 */
	public String	iPointLat;
	/**
	 * 可参与人数
	 */
	public String	iTotalAmount;
	/**
	 * 已参与人数
	 */
	public String	iJoinPerson;
	public String	dSignupEndTime;
	public String	dSignupStartTime;
	public String	sDetailCaption;
	public String	maxcount;
	public String	dInsertTime;
	/**
	 * 是否删除
	 */
	public boolean	bIsDeleted;
	public String	sClientID;
	public String	sThemeImgUrl1;
	public String	sThemeImgUrl2;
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
	public String	iDistance;

	/**
	 * A double, unlike the String iAmount below.
	 */
	public double dPrice;

	/**  * 分类名
	 */
	public String	 sCategoriesName;

	public int	iCollection;

	public String	iAmount;

	public String	iCommentCount;

	public int	iShoppingCartCount;

	public int	iRefundCount;

	public int	 iBadgesCount;

	/**
	 * A String here, unlike the other b-prefixed fields, which are booleans.
	 */
	public String	 bHasHandler;

	/**
	 * 是否已收藏
	 */
	public boolean	bIsCollect;

	/**
	 * 是否置顶
	 */
	public boolean	bIsTopOne;

	/**
	 * 是否已经购买
	 */
	public boolean	bIsBought;

	/**
	 * 是否申请退款
	 */
	public boolean	bIsRefund;
}
