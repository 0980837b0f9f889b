package com.jalsalin.origins;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.jalsalin.origins.ocore.HYBridge23;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BridgeHostTest {
    private BridgeHost host;

    @Before
    public void start() {
        host = Robolectric.buildActivity(BridgeHost.class).setup().get();
    }

    private String send(String json) {
        HYBridge23 page = (HYBridge23) Shadows.shadowOf(host.webView).getJavascriptInterface(BridgeHost.JS_INTERFACE);
        String answer = page.Bridge23Call(json);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void answersThroughThePageInterface() {
        assertEquals("1023", send("{\"cmd\":\"getPackId\"}"));
    }
}
