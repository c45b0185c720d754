/*
 * Plain data holder for an order row; all four fields are Strings.
 */
package com.ixsario.daieducation.entity;

public class PromoteOrder {
	/**
	 * 消费码
	 */
	public String	sOrderNum;
	/**
	 * 消费时间
	 */
	public String	dBookTime;
	/**
	 * 消费人电话
	 */
	public String	UserInfo;
	public String	iAmount;
}
