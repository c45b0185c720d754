package com.ixsario.daieducation.entity;

/**
 * 订单实体
 * 
 */
public class OrderEntity {

	/**
	 * dTotalPrice and dPrice are doubles, so decimal amounts are not exact; every date is an
	 * unparsed String. iCheckState is 0 for not consumed and 1 for consumed, per its comment.
	 */
	public String	ID;

	/**
	 * 订单编号
	 */
	public String	sOrderNo;

	/**
	 * 活动课程ID
	 */
	public String	sEduID;

	/**
	 * 活动课程名称
	 */
	public String	sEduName;

	/**
	 * 预约时间
	 */
	public String	dBookTime;

	/**
	 * 支付方式
	 */
	public int		iPayMedthod;

	/**
	 * 总价
	 */
	public double	dTotalPrice;

	/**
	 * 数量
	 */
	public int		iAmount;

	/**
	 * 联系人电话
	 */
	public String	sClientPhone;

	/**
	 * 说明
	 */
	public String	sDescribe;

	/**
	 * 支付时间
	 */
	public String	dPayTime;

	/**
	 * 主题图片
	 */
	public String	sThemeImgUrl;

	/**
	 * 订单类型
	 */
	public int		iOrderType;

	/**
	 * 支付状态
	 */
	public int		iState;

	/**
	 * 是否退款
	 */
	public boolean	bIsRefund;

	/**
	 * 发布人id
	 */
	public String	sPublishClientID;

	/**
	 * 消费码
	 */
	public String	sConsumeCode;

	/**
	 * 消费时间
	 */
	public String	dConsumeTime;

	/**
	 * 消费状态 0:未消费 1:消费
	 */
	public int		iCheckState;

	/**
	 * 订单价格
	 */
	public double	dPrice;

	/**
	 * 是否删除
	 */
	public boolean	bIsDeleted;

	/**
	 * 清算状态
	 */
	public int		iBalanceState;

	/**
	 * 清算时间
	 */
	public String	dBalanceTime;

	/**
	 * 客户ID
	 */
	public String	sClientID;
}
