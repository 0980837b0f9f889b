// Stand-in for the publisher SDK's account binding callback.
package com.jalsalin.originssdk.originscallbacks;

import com.jalsalin.originssdk.bean.UserInfo;

public interface BandListener {
    void onBindResult(int resultCode, UserInfo banded);
}
