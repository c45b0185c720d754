/*
 * Plain data holder for one chat message between a sender and a receiver client, with times and
 * ids held as Strings.
 */
package com.ixsario.daieducation.entity;

public class MessageDetail  {
    public  String sOwnUserID;
    public  String sSenderClientID;
    public  String sReceviedClientID;
    public  String sSendMessage;
    public  String  dInsertTime;
    public  String MessageType;
    public  String  msgID;
    public  int id;
    public String userInfo;
}
