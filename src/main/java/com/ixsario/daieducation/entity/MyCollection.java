/*
 * Plain data holder for a saved-favourite entry, linking a publish ID and type with a title and
 * image.
 */
package com.ixsario.daieducation.entity;

public class MyCollection {
    /**
     * 我的收藏实体
     */
    /**
     * ID
     */
    public String ID;
    public String sTitle;
    public String sPublishID;
    public String ReID;
    public String sImgUrl;
    public String sPublishType;
    public String dInsertTime;
}
