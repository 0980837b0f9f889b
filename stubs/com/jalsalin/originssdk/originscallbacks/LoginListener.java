// Stand-in for the publisher SDK's login callback.
package com.jalsalin.originssdk.originscallbacks;

import com.jalsalin.originssdk.bean.UserInfo;

public interface LoginListener {
    void onLoginResult(int resultCode, UserInfo userInfo);
}
