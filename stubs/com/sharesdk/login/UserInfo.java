// Stand-in for ShareSDK's third-party login sample (see OnLoginListener.java): the user a
// sign-in registers.
package com.sharesdk.login;

public class UserInfo {
}
