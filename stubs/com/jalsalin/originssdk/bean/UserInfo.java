// Stand-in for the publisher SDK's user record (sign-in is not rebuilt here).
package com.jalsalin.originssdk.bean;

public class UserInfo {
    public String cp_uid;
    public boolean is_account_bound;
    public boolean is_email_bound;
}
