/*
 * Robolectric tests that drive the account plugin through MainActivity.user and check what reaches
 * the SDK listener (recorded in events), the account server and the log. Where work runs on other
 * threads, a test waits for it: login verification, analytics requests and the sign-in screen.
 * Google sign-in is followed through to the /auth form and U8SDK's UToken, and the same person
 * must map to the same user id. Permissions, the push switch, achievements, leaderboards and the
 * exit dialog are checked by their visible effects.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;
import com.nhn.android.naverlogin.OAuthLogin;
import com.valtaren.push.pnew.RegistrationIntentService;
import com.valtaren.push.utils.SharedUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

public class AccountTest extends SdkTestBase {

    /**
     * Naver login, type "1": the library's access token must match both the code 4 text and the
     * login JSON. That JSON also carries the refresh token, a future expiry and a bearer type.
     * Logout then reports onLogout and clears the library's token.
     */
    @Test
    public void naverSignInReportsTokensThenSignOutEndsSession() throws Exception {
        // The account is signed in before the launcher starts, so loginCustom finds it.
        OAuthLogin.signInAccount("player1");
        MainActivity game = startLauncher();
        game.user.loginCustom("1");
        String token = OAuthLogin.getInstance().getAccessToken(game);
        assertEquals(token, last("onResult 4 "));
        JSONObject login = new JSONObject(last("onLoginResult "));
        assertEquals("1", login.getString("loginType"));
        assertEquals(token, login.getString("accessToken"));
        assertEquals(OAuthLogin.getInstance().getRefreshToken(game), login.getString("refreshToken"));
        // expiresAt is in epoch seconds, hence currentTimeMillis / 1000.
        assertTrue(login.getLong("expiresAt") > System.currentTimeMillis() / 1000);
        assertEquals("bearer", login.getString("tokenType"));

        game.user.logout();
        assertTrue(events.contains("onLogout"));
        assertNull(OAuthLogin.getInstance().getAccessToken(game));
    }

    /**
     * With no Naver account signed in, code 5 reports this reason text.
     */
    @Test
    public void naverSignInWithoutAccountReportsTheError() {
        startLauncher().user.loginCustom("1");
        assertEquals("no Naver account signed in", last("onResult 5 "));
    }

    /**
     * Google login, type "2", is checked end to end: listener events, the GET /auth form, the
     * UToken and logout. It also checks that the account server gives a returning person the same
     * user id and a different person another.
     */
    @Test
    public void googleSignInReportsThePersonVerifiedIntoAUserIdThenSignOutDisconnects() throws Exception {
        GoogleApiClient.signInAccount(new Person("g-42", "Kim", "https://plus.example/g-42"), "kim@example.com");
        MainActivity game = startLauncher();
        game.user.loginCustom("2");
        // Verification runs on its own thread and returns through the main thread, so the test
        // waits for onAuthResult before reading anything that depends on it.
        waitForEvent("onAuthResult ");
        assertEquals("g-42", last("onResult 4 "));
        JSONObject login = new JSONObject(last("onLoginResult "));
        assertEquals("2", login.getString("loginType"));
        assertEquals("Kim", login.getString("personName"));
        assertEquals("kim@example.com", login.getString("email"));
        assertEquals("g-42", login.getString("userId"));
        String userID = last("onAuthResult ");
        // onAuthResult stores the token before notifying, so the listener's id and getUToken
        // agree.
        assertEquals(userID, U8SDK.getInstance().getUToken().getUserID() + "");
        Map<String, String> sent = form(waitForRequest("GET /auth"));
        assertEquals(last("onLoginResult "), sent.get("login"));
        // appID and channelID are the U8_APPID and U8_Channel settings, sent as text.
        assertEquals("1", sent.get("appID"));
        assertEquals("303010101", sent.get("channelID"));

        game.user.logout();
        assertTrue(events.contains("onLogout"));
        assertTrue(logged("Games", "signOut"));
        assertTrue(logged("GoogleApiClient", "disconnect"));

        // the account server knows the same account again, and tells another apart
        events.clear();
        game.user.loginCustom("2");
        waitForEvent("onAuthResult ");
        assertEquals(userID, last("onAuthResult "));
        game.user.logout();
        events.clear();
        GoogleApiClient.signInAccount(new Person("g-8", "Choi", "https://plus.example/g-8"), "choi@example.com");
        game.user.loginCustom("2");
        waitForEvent("onAuthResult ");
        assertNotEquals(userID, last("onAuthResult "));
    }

    /**
     * With the account server stopped, httpGet throws, verifyLogin logs "login not verified", and
     * neither a token nor onAuthResult appears; waitFor polls because the failure happens on the
     * verify thread.
     */
    @Test
    public void signInIsNotVerifiedWhileTheAccountServerIsDown() throws Exception {
        StandInServer.stop();
        OAuthLogin.signInAccount("player1");
        startLauncher().user.loginCustom("1");
        waitFor("the failed verify", new Callable<Boolean>() {
            public Boolean call() {
                return logged("U8SDK", "login not verified");
            }
        });
        assertNull(U8SDK.getInstance().getUToken());
        assertFalse(events.toString().contains("onAuthResult"));
    }

    /**
     * A Play services error status that comes with no dialog must not stop sign-in: code 4 still
     * arrives with the person's id.
     */
    @Test
    public void googleSignInGoesOnWhenPlayServicesReportAnErrorWithNoDialog() throws Exception {
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_INVALID);
        GoogleApiClient.signInAccount(new Person("g-5", "Park", "https://plus.example/g-5"), "park@example.com");
        startLauncher().user.loginCustom("2");
        waitForEvent("onResult 4 ");
        assertEquals("g-5", last("onResult 4 "));
    }

    /**
     * With no Google account, the plugin opens the sign-in screen for a result; cancelling it
     * gives code 5 with empty text and no login JSON.
     */
    @Test
    public void googleSignInWithoutAccountFailsAfterTheSignInScreenIsLeft() throws Exception {
        MainActivity game = startLauncher();
        game.user.loginCustom("2");
        // The screen starts asynchronously, so the test polls until an intent started for a result
        // is queued.
        waitFor("the sign-in screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(launcher.get()).peekNextStartedActivityForResult() != null;
            }
        });
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.SIGN_IN", signIn.getAction());
        shadowOf(game).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        waitForEvent("onResult 5 ");
        assertEquals("", last("onResult 5 "));
        assertFalse(events.toString().contains("onLoginResult"));
    }

    /**
     * Logout with nobody signed in reports code 9 with this exact text, and no onLogout.
     */
    @Test
    public void signOutBeforeSignInFails() {
        startLauncher().user.logout();
        assertEquals("登出失败==0", last("onResult 9 "));
        assertFalse(events.contains("onLogout"));
    }

    /**
     * showAccountCenter returns true and logs startHome under the Glink tag.
     */
    @Test
    public void accountCentreOpensTheCafeHome() {
        assertTrue(startLauncher().user.showAccountCenter());
        assertTrue(logged("Glink", "startHome"));
    }

    /**
     * Builds the report that the plugin's submitExtraData receives.
     */
    private static UserExtraData data(int type, String roleId) {
        UserExtraData data = new UserExtraData();
        data.setDataType(type);
        data.setRoleID(roleId);
        return data;
    }

    /**
     * submitExtraData routes by type. Type 3 logs a login tracking event with the role as the
     * customer id. Type 11 sends InstallStart with an empty role_id, and type 15 sends
     * NewUserGuide with the role and fixed fields. Type 1 sends and logs nothing.
     */
    @Test
    public void extraDataGoesToAppsFlyerOrTheBiServerByType() throws Exception {
        IUser user = startLauncher().user;
        user.submitExtraData(data(3, "r-7"));
        assertTrue(logged("AppsFlyer", "trackEvent af_login {af_customer_user_id=r-7}"));
        user.submitExtraData(data(11, "r-7"));
        String installStart = waitForRequest("action=InstallStart");
        // role_id stays empty for type 11 even though r-7 was passed.
        assertTrue(installStart, installStart.contains("&role_id=&"));
        user.submitExtraData(data(15, "r-7"));
        // The whole query fragment must match, so field order and empty values are part of the
        // check.
        waitForRequest("&role_id=r-7&scene=&level=&ip=&os=andr&osversion=android_15&phonetype=robolectric&imei=&channel=googleplay&server=&action=NewUserGuide");

        // Counts are taken before the type 1 report and compared after a 600 ms pause, which gives
        // any background send time to reach the server or the log.
        int requests = StandInServer.requests().size();
        int appsFlyer = org.robolectric.shadows.ShadowLog.getLogsForTag("AppsFlyer").size();
        user.submitExtraData(data(1, "r-7"));
        Thread.sleep(600);
        assertEquals(requests, StandInServer.requests().size());
        assertEquals(appsFlyer, org.robolectric.shadows.ShadowLog.getLogsForTag("AppsFlyer").size());
    }

    /**
     * Achievement("a0_20") unlocks and opens the achievements screen. Rank("leaderboard0_1500") is
     * split at the underscore into board leaderboard0 and score 1500, which is submitted before
     * that board opens.
     */
    @Test
    public void achievementAndRankReachGamesAndOpenTheirScreens() {
        MainActivity game = startLauncher();
        game.user.Achievement("a0_20");
        assertTrue(logged("Games", "unlock"));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        game.user.Rank("leaderboard0_1500");
        assertTrue(logged("Games", "submitScore leaderboard0 1500"));
        Intent board = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", board.getAction());
        assertEquals("leaderboard0", board.getStringExtra("leaderboardId"));
        shadowOf(game).receiveResult(board, Activity.RESULT_CANCELED, null);
        // Cancelling the leaderboard screen must not be read as a permission answer.
        assertFalse(events.toString(), events.toString().contains("onPermissionEnd"));
    }

    /**
     * CheckPush "1" and "0" store true and false under push_key, the key the push service passes
     * to rkGetPush before showing a message.
     */
    @Test
    public void pushSwitchIsStored() {
        MainActivity game = startLauncher();
        game.user.CheckPush("1");
        assertTrue(SharedUtils.getBoolean(game, "push_key"));
        game.user.CheckPush("0");
        assertFalse(SharedUtils.getBoolean(game, "push_key"));
    }

    /**
     * GetPermission first reports "false". Once the permission is granted, onPermissionEnd reports
     * "true", code 33 fires and RegistrationIntentService is started. Asking again then reports
     * "true".
     */
    @Test
    public void grantedPermissionsStartPushAndAnalytics() {
        startLauncher();
        launcher.get().user.GetPermission();
        assertEquals("false", last("onPermission "));
        answerPermissionRequest(true);
        assertEquals("true", last("onPermissionEnd "));
        assertTrue(events.contains("onResult 33 "));
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(launcher.get()).getNextStartedService().getComponent().getClassName());
        launcher.get().user.GetPermission();
        assertEquals("true", last("onPermission "));
    }

    /**
     * A denial reports "false" and code 33 never fires.
     */
    @Test
    public void deniedPermissionsAreReported() {
        startLauncher();
        answerPermissionRequest(false);
        assertEquals("false", last("onPermissionEnd "));
        assertFalse(events.contains("onResult 33 "));
    }

    /**
     * gameAuthority starts PermissionsActivity for a result; an empty answer, as when the system
     * request is interrupted, must finish with PERMISSIONS_DENIED.
     */
    @Test
    public void interruptedPermissionRequestIsReportedDenied() {
        MainActivity game = startLauncher();
        game.user.gameAuthority("");
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, request).setup().get();
        screen.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(screen).getResultCode());
    }

    /**
     * exit shows a dialog: the positive button keeps the game running, while the negative one
     * finishes it.
     */
    @Test
    public void exitDialogButtonsCanBePressed() {
        MainActivity game = startLauncher();
        game.user.exit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button stay = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, stay.getVisibility());
        stay.performClick();
        // Idling the main looper runs the work the click posted before isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        game.user.exit();
        Button leave = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, leave.getVisibility());
        leave.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
