/*
 * Plain data holder for one comment entry; every field, including the insert time, is a String.
 */
package com.ixsario.daieducation.entity;

/**
 * 关于我的，评论实体
 */
public class CommentAboutMe {

	public String sPublishID;
	public String sClientID;
	public String sPublishClientID;
	public String sPublishType;
	public String dInsertTime;
	public String UserInfo;
	public String sContent;
	public String sTitle;
	public String sImgUrl;
}
