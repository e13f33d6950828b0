/*
 * Base for the Robolectric tests. Before each test it starts StandInServer, notes how many
 * requests it already holds, mounts external storage and clears the app's static singletons so
 * that each test starts like a new process. startLauncher installs a listener that appends each
 * callback to events as text, then sets up MainActivity. The helpers poll through waitFor for
 * requests, callbacks and ShadowLog lines, and read the analytics log file and request forms.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nhn.android.naverlogin.OAuthLogin;
import com.u8.sdk.verify.UToken;
import com.valtaren.push.platform.DataPlatformManager;
import com.valtaren.push.utils.SharedUtils;
import com.valtaren.tsdk.analytics.ValtarenMobclickEvent;
import com.valtaren.tsdk.utils.ValtarenTsdkUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the game's launcher the way the game does, with a listener that records each callback. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Callbacks as "name args" strings in arrival order; last() searches it from the end.
     */
    protected final List<String> events = new ArrayList<String>();
    protected ActivityController<MainActivity> launcher;
    /**
     * Static so the static waitForRequest can use it; requests at indexes below it, from before
     * this test, are never matched.
     */
    private static int requestsBefore;

    @Before
    public void resetProcess() throws Exception {
        StandInServer.start();
        requestsBefore = StandInServer.requests().size();
        // The recorder's log file, which logText reads, lives under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new process: the app's singletons start empty
        setStatic(U8SDK.class, "instance", null);
        setStatic(LocalBroadcastManager.class, "instance", null);
        setStatic(ValtarenMobclickEvent.class, "isInit", false);
        setStatic(ValtarenMobclickEvent.class, "logFile", null);
        GooglegSDK.instance = null;
        DataPlatformManager.manager = null;
        SharedUtils.shared = null;
        SharedUtils.edit = null;
        // Test-side switches back to their defaults: no signed-in accounts, purchases unpaid, Play
        // Services available.
        OAuthLogin.signInAccount(null);
        GoogleApiClient.signInAccount(null, null);
        IabHelper.setPaid(false);
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // setAccessible opens private fields; the null receiver in set works because the field is
        // static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The analytics log as the recorder wrote it. */
    protected static String logText() throws Exception {
        // A missing file reads as "", the same as an emptied log, which the upload tests rely on.
        File log = new File(Environment.getExternalStorageDirectory(), "com.melvalin.kor/" + ValtarenTsdkUtils.LOGDATA);
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    protected MainActivity startLauncher() {
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            public void onLoginResult(String result) { events.add("onLoginResult " + result); }
            public void onResult(int code, String msg) { events.add("onResult " + code + " " + msg); }
            public void onSwitchAccount() { events.add("onSwitchAccount"); }
            public void onSwitchAccount(String result) { events.add("onSwitchAccount " + result); }
            public void onLogout() { events.add("onLogout"); }
            public void onAuthResult(UToken token) { events.add("onAuthResult " + token.getUserID()); }
            public void onInitResult(InitResult res) { events.add("onInitResult"); }
            public void onPayResult(PayResult res) { events.add("onPayResult"); }
            public void onWindow(String str) { events.add("onWindow " + str); }
            public void onPermission(String str) { events.add("onPermission " + str); }
            public void onPermissionEnd(String str) { events.add("onPermissionEnd " + str); }
        });
        // setup takes the activity through create, start and resume; the controller is kept for
        // later pause/resume and for reaching user.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        return launcher.get();
    }

    /**
     * When the answer is a denial, only the first of the three permissions is reported as denied.
     */
    protected static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.READ_EXTERNAL_STORAGE"};

    /** The game asks for the permissions; the permission screen answers as the person does. */
    protected void answerPermissionRequest(boolean grant) {
        // Granting is done before the screen opens so it can finish on its own; for a denial, the
        // result is delivered by hand below.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // gameAuthority("") is what makes the launcher start PermissionsActivity for a result.
        launcher.get().user.gameAuthority("");
        Intent request = shadowOf(launcher.get()).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), request.getComponent().getClassName());
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, request).setup().get();
        if (!grant) {
            screen.onRequestPermissionsResult(0, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        }
        assertTrue(screen.isFinishing());
        assertEquals(grant ? PermissionsActivity.PERMISSIONS_GRANTED : PermissionsActivity.PERMISSIONS_DENIED,
                shadowOf(screen).getResultCode());
        // Hands the screen's result code back to the launcher as it would receive it.
        shadowOf(launcher.get()).receiveResult(request, shadowOf(screen).getResultCode(), null);
    }

    /** Runs the main thread until the condition holds (background work runs meanwhile). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A 15 s deadline. The condition is checked before each idle, so one that already holds
        // returns at once; a timeout throws an AssertionError naming what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static String waitForRequest(final String part) throws Exception {
        // A one-element array lets the anonymous Callable hand the matching request back.
        final String[] found = new String[1];
        waitFor("a request with " + part, new Callable<Boolean>() {
            public Boolean call() {
                List<String> requests = StandInServer.requests();
                for (String r : requests.subList(requestsBefore, requests.size())) {
                    if (r.contains(part)) { found[0] = r; return true; }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The form of a recorded request: its query, else its body. */
    protected static Map<String, String> form(String request) throws Exception {
        // With a "?", the form is everything after it; otherwise it is everything after the first
        // space found from index 5, past the method. For "POST /push/x a=1&b=2" that gives
        // "a=1&b=2". Each pair splits at its first "=" and its value is URL-decoded; a repeated
        // key keeps its last value.
        String form = request.contains("?") ? request.substring(request.indexOf('?') + 1) : request.substring(request.indexOf(' ', 5) + 1);
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }

    /** The last callback with this prefix, without the prefix. */
    protected String last(String prefix) {
        // Walks backwards, so it returns the most recent matching callback, or null if there is
        // none.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith(prefix)) return events.get(i).substring(prefix.length());
        }
        return null;
    }

    protected void waitForEvent(final String prefix) throws Exception {
        waitFor(prefix, new Callable<Boolean>() {
            public Boolean call() {
                return last(prefix) != null;
            }
        });
    }

    /**
     * True when any message under the tag contains part.
     */
    protected static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) return true;
        }
        return false;
    }
}
