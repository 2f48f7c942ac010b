/*
 * Integer ids shared with the game: CLASS_ID values select the account class, and PLATFORM values
 * select the login provider that LoginUtils dispatches on.
 */
package com.renvanex.sgs.thirdlogin;

public class LoginConfig {
    public static final int CLASS_ID_SGS = 1;
    public static final int CLASS_ID_ZH = 2;
    public static final int CLASS_ID_JP = 3;
    public static final int CLASS_ID_EN = 4;

    public static final int PLATFORM_QQ_ID = 1;
    public static final int PLATFORM_WEIXIN_ID = 2;
    public static final int PLATFORM_FB_ID = 3;
    public static final int PLATFORM_LINE_ID = 4;
    public static final int PLATFORM_TWITTER_ID = 5;
    public static final int PLATFORM_GOOGLE_ID = 10;
}
