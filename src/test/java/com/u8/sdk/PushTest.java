/*
 * Tests the push part. Granting permissions leads to the init record. RegistrationIntentService
 * fetches a token and posts it to "/push/user_info". With COUNTRY set to China, the init params
 * are posted to "/push/message_read" with their MD5 sign. MyGcmListenerService shows a
 * notification only while push is switched on, and tapping it opens NotificationWebViewActivity.
 * Progress is read from "&a=<event>," lines in the analytics log, and requests from StandInServer.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.valtaren.push.config.Cons;
import com.valtaren.push.config.ParamsUtils;
import com.valtaren.push.net.NetRequest;
import com.valtaren.push.net.URLCons;
import com.valtaren.push.pnew.MyGcmListenerService;
import com.valtaren.push.pnew.NotificationWebViewActivity;
import com.valtaren.push.pnew.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class PushTest extends SdkTestBase {

    /**
     * Unlike PayTest's helper, this polls the analytics log file, not ShadowLog, for an event
     * line.
     */
    private void waitForLog(final String event) throws Exception {
        waitFor(event, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return logText().contains("&a=" + event + ",");
            }
        });
    }

    /**
     * Requires that the launcher has just started RegistrationIntentService; the service's intent
     * is then handled on the test thread, so registration finishes before this returns.
     */
    private void runRegistration() {
        Intent started = shadowOf(launcher.get()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
    }

    @Test
    public void registrationPostsTheTokenAndRecordsTheServersAnswer() throws Exception {
        // the platform refuses the device id to the app
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        startLauncher();
        answerPermissionRequest(true);
        assertTrue(logText().contains("&a=" + Cons.VALTAREN_SDK_INIT_SUCCESS + ","));
        // The registration service is looked for right after this pause and resume of the
        // launcher.
        launcher.pause().resume();
        runRegistration();
        // The token is requested with sender "861234567890" and scope "GCM".
        assertTrue(logged("InstanceID", "getToken 861234567890 GCM"));
        waitForLog(Cons.VALTAREN_SDK_GETPUSHTOKEN_SUCCESS);
        String post = waitForRequest("POST /push/user_info ");
        // The posted device_id is Cons.regId, which ends with ":861234567890" as checked below.
        assertEquals(Cons.regId, form(post).get("device_id"));
        // the device account's own password, the same at its next registration
        String pwd = form(post).get("pwd");
        assertNotEquals("123456", pwd);
        // Recomputing the commit params yields the same pwd, so it does not change between
        // registrations.
        assertEquals(pwd, ParamsUtils.getCommitParams(launcher.get()).get("pwd"));
        assertTrue(Cons.regId.endsWith(":861234567890"));
        waitForLog(Cons.VALTAREN_SDK_SEND_MSG_SUCCESS);
        assertFalse(logText().contains(Cons.VALTAREN_SDK_SEND_MSG_FAIL));

        // a form the push server can't place: rc 1
        NetRequest.getInstance(launcher.get()).add(
                NetRequest.sendCommitData(launcher.get(), URLCons.URL_USER_INFO, new HashMap<String, String>()));
        // The rc 1 answer is recorded as SEND_MSG_FAIL.
        waitForLog(Cons.VALTAREN_SDK_SEND_MSG_FAIL);
    }

    @Test
    public void noPushTokenIsRecordedWhileTheGameIsResumed() throws Exception {
        startLauncher();
        answerPermissionRequest(true);
        launcher.pause().resume();
        // An empty sender id makes the token fetch fail, which leaves regId at "0".
        Cons.SENDER_ID = "";
        runRegistration();
        waitForLog(Cons.VALTAREN_SDK_GETPUSHTOKEN_FAIL);
        assertEquals("0", Cons.regId);
    }

    @Test
    public void inChinaTheInitParamsArePostedWithTheirSign() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // COUNTRY is written into the app's meta-data before launch so the launcher reads China.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("COUNTRY", "China");
        startLauncher();
        answerPermissionRequest(true);
        Map<String, String> sent = form(waitForRequest("POST /push/message_read "));
        assertEquals("China", sent.get("country"));
        assertEquals("1001", sent.get("gid"));
        // Rebuilds the signed text with the keys in alphabetical order as key=value joined by &,
        // using the sent values for device, device_id, device_unique_key and time, and fixed
        // values for the rest.
        String signed = "channel=google&device=" + sent.get("device") + "&device_id=" + sent.get("device_id")
                + "&device_unique_key=" + sent.get("device_unique_key") + "&from=Android&gid=1001&push_auth=1"
                + "&src=rksgame_phone&time=" + sent.get("time");
        StringBuilder md5 = new StringBuilder();
        // Lowercase hex MD5, two digits per byte, must equal the sent sign.
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(md5.toString(), sent.get("sign"));
    }

    /**
     * A push message; the url extra is Base64 without line wrapping, and the page must load the
     * decoded URL.
     */
    private Intent message() {
        return new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class)
                .putExtra("from", "861234567890")
                .putExtra("title", "Event")
                .putExtra("message", "Double gold today")
                .putExtra("url", Base64.encodeToString("http://localhost:8080/news/7".getBytes(), Base64.NO_WRAP));
    }

    @Test
    public void pushMessageShowsWhileSwitchedOnAndOpensItsPage() throws Exception {
        MainActivity game = startLauncher();
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // "0" switches push off, so the first message shows no notification.
        game.user.CheckPush("0");
        Robolectric.buildService(MyGcmListenerService.class, message()).create().startCommand(0, 1);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        game.user.CheckPush("1");
        Robolectric.buildService(MyGcmListenerService.class, message()).create().startCommand(0, 2);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Event", shadowOf(shown).getContentTitle());
        assertEquals("Double gold today", shadowOf(shown).getContentText());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        NotificationWebViewActivity page = Robolectric.buildActivity(NotificationWebViewActivity.class, tap).setup().get();
        // The WebView id is looked up by name through Resources.
        WebView webView = (WebView) page.findViewById(page.getResources().getIdentifier("webView", "id", page.getPackageName()));
        assertEquals("http://localhost:8080/news/7", shadowOf(webView).getLastLoadedUrl());
        // A volume key leaves the page open; back closes it, records OPENPUSHMESSAGE_CUSTOM and
        // posts message_read with sendno 11977.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertTrue(logText().contains("&a=" + Cons.VALTAREN_SDK_OPENPUSHMESSAGE_CUSTOM + ","));
        assertEquals("11977", form(waitForRequest("POST /push/message_read ")).get("sendno"));
    }
}
