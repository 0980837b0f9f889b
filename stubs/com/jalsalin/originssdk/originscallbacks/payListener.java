// Stand-in for the publisher SDK's pay callback.
package com.jalsalin.originssdk.originscallbacks;

public interface payListener {
    void onPayResult(int resultCode);
}
