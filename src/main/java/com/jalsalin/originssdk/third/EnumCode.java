/*
 * Shared integer codes: request codes for sign-in and token results, Facebook login outcome codes,
 * and invite request and result codes.
 */
package com.jalsalin.originssdk.third;

public class EnumCode {

    public static final int RC_SIGN_IN = 9001;
    public static final int RC_GET_TOKEN = 9002;

    // facebook登录错误码
    public static final int FB_CODE_SCENN_FAIL      = -4;
    public static final int FB_CODE_FB_UNINSTALL    = -3;
    public static final int FB_CODE_CANCLE          = -2;
    public static final int FB_CODE_FAILE           = -1;
    public static final int FB_CODE_SUCCESS         = 0;
    public static final int REQUEST_INVITE = 0;
    /**
     * Equals Android's Activity.RESULT_OK value of -1, which is also FB_CODE_FAILE's value.
     */
    public static final int RESULT_OK = -1;

}
