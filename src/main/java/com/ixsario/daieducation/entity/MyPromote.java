/*
 * Plain data holder for a user's promotion entry; price and counts such as refunds and cart items
 * are kept as Strings rather than numbers, and itype and iStatus carry the same documented 0/1
 * meaning.
 */
package com.ixsario.daieducation.entity;

public class MyPromote {
	/**
	 * ID
	 */
	public String ID;
	/**
	 * 标题
	 */
	public String	sTitle;
	public String	sImgUrl;
	/**
	 *价格
	 */
	public String	iAmount;
	/**
	 * 申请退款中的数量
	 */
	public String	iRefundCount;
	/**
	 * 购物车数量
	 */
	public String	iShoppingCartCount;
	public String	dInsertTime;

	public String	OrdersNum;
	/**
	 * 是否上架
	 */
	public boolean	bIsShelves;
	/**
	 * 0参与，1创建
	 */
	public int	itype;

	/**
	 * 0 参与 1 创建
	 */
	public int iStatus;


}
