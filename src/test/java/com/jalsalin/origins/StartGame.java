package com.jalsalin.origins;

import android.os.Looper;

import com.jalsalin.origins.ocore.HYBridge23;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see README): runs BridgeHost under Robolectric and plays the page's part,
 * sending each line of the file named by -Dcommands to the page's interface. -Dresource gives a
 * resource URL to load the game from instead of buildResourceUrl().
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        BridgeHost host = Robolectric.buildActivity(BridgeHost.class).setup().get();
        String resource = System.getProperty("resource");
        if (resource != null) host.loadGame(resource);
        HYBridge23 page = (HYBridge23) Shadows.shadowOf(host.webView).getJavascriptInterface(BridgeHost.JS_INTERFACE);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "sample-commands.txt")))) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            String answer = page.Bridge23Call(line);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            System.out.println("< " + answer);
        }
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("page loaded: " + Shadows.shadowOf(host.webView).getLastLoadedUrl());
    }
}
