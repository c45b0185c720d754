/*
 * Groups two public static string constants that can be read without an instance.
 */
package com.ixsario.daieducation.wxapi;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
}
