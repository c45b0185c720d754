/*
 * Plain data holder for one friend row with name, id, nickname, avatar and sortLetters.
 * PinyinComparator reads only sortLetters and calls equals on it, so it must be set before
 * sorting.
 */
package com.ixsario.daieducation.util;

/**
 * 好友列表的一行：sortLetters 是昵称拼音的首字母（A-Z），其它为 "#"
 */
public class SortModel {

	private String name;
	private String sortLetters;
	private String ID;
	private String sNickName;
	private String sHeadImg;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getsNickName() {
		return sNickName;
	}

	public void setsNickName(String sNickName) {
		this.sNickName = sNickName;
	}

	public String getsHeadImg() {
		return sHeadImg;
	}

	public void setsHeadImg(String sHeadImg) {
		this.sHeadImg = sHeadImg;
	}
}
