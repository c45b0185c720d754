/*
 * Plain data holder for a comment whose list field nests further comments of the same type, so
 * entries can form a tree.
 */
package com.ixsario.daieducation.entity;

import java.util.ArrayList;
import java.util.List;

public class PingLunEntity {
    /**
     * ID
     */
    public String ID;
    /**
     * sPublishID
     */
    public String sPublishID;
    /**
     * sPublishType
     */
    public String sPublishType;
    /**
     * sPublishClientID
     */
    public String sPublishClientID;
    /**
     * PID
     */
    public String PID;
    /**
     * sContent
     */
    public String sContent;
    /**
     * dInsertTime
     */
    public String dInsertTime;
    /**
     * sClientID
     */
    public String sClientID;
    /**
     * sName
     */
    public String sName;
    /**
     * sHeadImg
     */
    public String sHeadImg;
    /**
     * bIsComment
     */
    public boolean bIsComment;
    /**
     * Starts as an empty ArrayList, so reading it or appending to it needs no null check unless
     * the field is reassigned.
     */
    public List<PingLunEntity> list = new ArrayList<>();
}
