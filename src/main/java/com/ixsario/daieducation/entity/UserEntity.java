package com.ixsario.daieducation.entity;

public class UserEntity {
	/**
	 * IDs, dates and several numeric-looking fields (iSex, strAge) are Strings, so no format is
	 * checked on assignment.
	 */
	public String	ID;

	/**
	 * 登录账号
	 */
	public String	sLoginName;

	public String	sPassWord;

	public String	sPassWordGrade;

	/**
	 * 支付密码
	 */
	public String	sPayPassWord;

	/**
	 * 支付密码强度
	 */
	public String	sPayPassWordGrade;

	/**
	 * 真实姓名
	 */
	public String	sName;

	/**
	 * 手机号
	 */
	public String	sPhone;

	/**
	 * IDCard
	 */
	public String	sIDCard;

	/**
	 * 性别
	 */
	public String	iSex;

	/**
	 * dPrice and dBlockedPrice are doubles; decimal amounts are not stored exactly.
	 */
	public double	dPrice;

	/**
	 * 年龄XX岁
	 */
	public String	strAge;

	public String	sFirstLetter;

	public String	sAsistCode;

	public String	sAsisFullCode;

	public String	sNameAsistCode;

	public String	sNameAsisFullCode;

	/**
	 * 出生日期
	 */
	public String	dBirthday;

	/**
	 * 注册时间
	 */
	public String	dRegTime;

	/**
	 * 来源 0,Android 1,WP 2,IOS
	 */
	public int		iSource;

	/**
	 * Head image reference as a String; no URL or path format is enforced.
	 */
	public String	sHeadImg;

	/**
	 * QQ号
	 */
	public String	sQQ;

	/**
	 * 邮箱
	 */
	public String	sMail;

	/**
	 * IDType
	 */
	public String	sIDType;

	/**
	 * 地址
	 */
	public String	sAddress;

	/**
	 * 国家
	 */
	public String	CFAID;

	public String	sProvice;

	public String	sCity;

	public String	sCounty;

	public String	sZip;

	/**
	 * 积分
	 */
	public int		iIntegral;

	/**
	 * 等级
	 */
	public int		iUserLevel;

	/**
	 * 0, 1,VIP 2,讲师 3,家长 4,机构 5,临时
	 */
	public int		iEqType;

	public int		iMemo;

	/**
	 * 是否启用
	 */
	public int		iState;

	/**
	 * 是否删除
	 */
	public boolean	bIsDeleted;

	/**
	 * 总经验值
	 */
	public int		iTotalExp;

	/**
	 * 阻塞价格
	 */
	public double	dBlockedPrice;

	/**
	 * 备注
	 */
	public String	sRemark;

	/**
	 * 注册码
	 */
	public String	sRegCode;

	/**
	 * 公司名
	 */
	public String	sNickName;

	/**
	 * 背景
	 */
	public String	sBackGroundPic;

	/**
	 * 相册列表
	 */
	public String		AlbumList;

	/**
	 * 状态 0为禁用/待审核 1为启用 2认证机构标识
	 */
	public int		iStatus;

	/**
	 * 徽章数量
	 */
	public int		iBadgesCount;

	/**
	 * 分享订单
	 */
	public boolean	bIsShareOrder;

	/**
	 * isFriend and bIsEditSecurity are false on a new instance until assigned.
	 */
	public boolean isFriend;

	public boolean		bIsEditSecurity;
}
