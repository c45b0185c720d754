/*
 * Plain data holder for saving a promotion with category, location and sign-up fields; coordinates
 * are doubles, while capacity, price and the end date stay Strings.
 */
package com.ixsario.daieducation.entity;

public class PromoteSave {
	public int    id;
    public String sTitle;
    public String    img_pathList;
    public String    sPublishCategories;
    public String sCategoriesName;
    public String sAdress;
    public String cityName;
    public double Longitude;
    public double Latitude;
    public String	iTotalAmount;
    public String    dPrice;
    public String    dSignupEndTime;
    public String    sPhone;
    public String    sDetailCaption;
}
