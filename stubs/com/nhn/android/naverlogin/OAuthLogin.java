// Stand-in for the Naver login SDK (a sign-in service): it signs in only an account handed to it
// with signInAccount (by a test or a run), giving that session fresh tokens; otherwise the login
// fails with an error. Each call is logged under "OAuthLogin".
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.util.UUID;

public class OAuthLogin {
    private static final String TAG = "OAuthLogin";
    private static final OAuthLogin instance = new OAuthLogin();
    private static String account;

    private String clientId;
    private String accessToken;
    private String refreshToken;
    private String tokenType;
    private long expiresAt;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
    private String lastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return instance;
    }

    /** Hands the stand-in the account that the next login signs in; null takes it back. */
    public static void signInAccount(String userName) {
        account = userName;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        Log.i(TAG, "init " + clientId);
        this.clientId = clientId;
    }

    /**
     * Calls the handler before this returns; the Naver SDK shows its login screen and calls it
     * afterwards.
     */
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        Log.i(TAG, "startOauthLoginActivity");
        if (account == null || clientId == null) {
            lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
            lastErrorDesc = account == null ? "no Naver account signed in" : "client id not set";
            handler.run(false);
            return;
        }
        accessToken = UUID.randomUUID().toString();
        refreshToken = UUID.randomUUID().toString();
        tokenType = "bearer";
        expiresAt = System.currentTimeMillis() / 1000 + 3600;
        lastErrorCode = OAuthErrorCode.NONE;
        lastErrorDesc = "";
        handler.run(true);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String getRefreshToken(Context context) {
        return refreshToken;
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public String getTokenType(Context context) {
        return tokenType;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    public void logout(Context context) {
        Log.i(TAG, "logout");
        accessToken = null;
        refreshToken = null;
        tokenType = null;
        expiresAt = 0;
    }
}
