/*
 * Plain data holder in which every field but id is a String, including the price, coordinates,
 * capacity, sign-up end date and refund flag.
 */
package com.ixsario.daieducation.entity;

/**
 * 组织教育推广
 */
public class PromoteLearn {
	public int id;
	public String queryWhere;
    public String cityName;
    public String sTitle;
    public String sPublishCategories;
    public String sCategoriesName;
    public String sAdress;
    public String sPhone;
    public String dPrice;
    public String pointLng;
    public String pointLat;
    public String iTotalAmount;
    public String dSignupEndTime;
    public String sDetailCaption;
    public String bIsRefund;
}
