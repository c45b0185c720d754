/*
 * Plain data holder for one accepted-order participant, with client and profile fields.
 */
package com.ixsario.daieducation.entity;

/**
 * 已接单实体
 * 
 */
public class HandsetPerson {

	public String ID;

	public String sClientID;

	public boolean bIsBadges;

	public String dInsertTime;

	public String sNickName;
	public String sHeadImg;
}
