package com.u8.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LauncherTest extends SdkTestBase {

    @Test
    public void startReportsInitAndSendsLaunchEventWithChannelWord() throws Exception {
        startLauncher();
        assertTrue(events.toString(), events.contains("onResult 1 ucsdk init success"));
        String launch = waitForRequest("action=Launch");
        assertTrue(launch, launch.startsWith("GET /bi?appid="));
        assertTrue(launch, launch.contains("&channel=googleplay&"));
    }
}
