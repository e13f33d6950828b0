/*
 * Runs the launcher MainActivity under Robolectric against StandInServer, with a listener that
 * prints each SDK callback prefixed "[game]" instead of asserting anything. Unlike SdkTestBase, it
 * clears no singletons. The order matters: the server starts first, the listener is set before the
 * activity is built so that callbacks fired during setup are printed, the main looper is then
 * pumped, and the server is stopped last.
 */
package com.u8.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.u8.sdk.verify.UToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The start (README): the stand-in server, then the launcher under Robolectric, with the game's
 * part played by a listener that prints each callback. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        // Set before buildActivity so the callbacks raised while the activity is set up already
        // reach this listener.
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            public void onLoginResult(String result) { System.out.println("[game] onLoginResult " + result); }
            public void onResult(int code, String msg) { System.out.println("[game] onResult " + code + " " + msg); }
            public void onSwitchAccount() { System.out.println("[game] onSwitchAccount"); }
            public void onSwitchAccount(String result) { System.out.println("[game] onSwitchAccount " + result); }
            public void onLogout() { System.out.println("[game] onLogout"); }
            public void onAuthResult(UToken token) { System.out.println("[game] onAuthResult " + token.getUserID()); }
            public void onInitResult(InitResult res) { System.out.println("[game] onInitResult"); }
            public void onPayResult(PayResult res) { System.out.println("[game] onPayResult"); }
            public void onWindow(String str) { System.out.println("[game] onWindow " + str); }
            public void onPermission(String str) { System.out.println("[game] onPermission " + str); }
            public void onPermissionEnd(String str) { System.out.println("[game] onPermissionEnd " + str); }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        // 150 rounds of idling the main looper with a 20 ms sleep, about 3 s, let background work
        // post its results to the main thread.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        StandInServer.stop();
    }
}
