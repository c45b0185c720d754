/*
 * Plain chat-list entry; iReadCount is a String while id is an int.
 */
package com.ixsario.daieducation.entity;

public class Message {
    public  String message;
    public  String sNickName;
    public  int id;
    public  String sHeadImg;
    public String friendID;
    public String iReadCount;
}
