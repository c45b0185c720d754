/*
 * Plain data holder for saving a custom promotion; the coordinates are doubles and the image paths
 * are held in one String.
 */
package com.ixsario.daieducation.entity;

public class PromoteCustomSave {
	public int id;

	public String	sTitle;

	public String	img_pathList;

	public String	sPhone;

	public String	sAdress;

	public String	cityName;

	public double	Longitude;

	public double	Latitude;

	public String	sDetailCaption;
}
