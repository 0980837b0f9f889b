/*
 * Replays a script of bridge commands against the app outside a device. It starts BridgeHost under
 * Robolectric and can load a resource first. It then sends each line of the file named by the
 * commands property through the HYBridge23 interface, printing each call and its reply.
 */
package com.jalsalin.origins;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalsalin.origins.ocore.HYBridge23;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The start command (see README): BridgeHost under Robolectric, fed the page's commands from -Dcommands. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        BridgeHost host = Robolectric.buildActivity(BridgeHost.class).setup().get();
        if (System.getProperty("resource") != null) host.loadGame(System.getProperty("resource"));
        // Uses the object registered on the WebView under this name, so commands take the same
        // path that page script calls would.
        HYBridge23 page = (HYBridge23) shadowOf(host.webView).getJavascriptInterface("HYBridge23");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            System.out.println("> " + line);
            System.out.println("< " + page.Bridge23Call(line));
            // Runs main-thread tasks posted by this call before the next command is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pause gives work on other threads time to post to the main looper, and the following
        // idle runs it before the last loaded URL is read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("page loaded: " + shadowOf(host.webView).getLastLoadedUrl());
    }
}
