/*
 * Plain data holder for one entry in a list of taken orders; all fields are public.
 */
package com.ixsario.daieducation.entity;

/**
 * 我的接单实体
 * 
 */
public class JieDanEntity {

	public String ID;

	public String sHelpImg;

	public String sTitle;

	public String sClientName;

	public String sPublishClientID;

	public String UserInfo;

	public String dInsertTime;

	public boolean bIsBadges;
}
