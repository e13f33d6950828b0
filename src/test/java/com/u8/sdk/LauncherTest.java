/*
 * Checks what the launcher does on start: the init success callback, and a "GET /bi" request with
 * action=Launch. When Play Services are reported unavailable, that request carries device_id=null;
 * otherwise it carries the googleplay channel.
 */
package com.u8.sdk;

import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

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

    @Test
    public void startWithoutPlayServicesSendsTheLaunchEventWithNoAdId() throws Exception {
        // Has to be set before startLauncher so the launcher sees the invalid status; SdkTestBase
        // puts it back to SUCCESS before every test.
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_INVALID);
        startLauncher();
        assertTrue(waitForRequest("action=Launch").contains("&device_id=null&"));
    }
}
