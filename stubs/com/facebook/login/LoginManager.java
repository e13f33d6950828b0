// Stand-in for the Facebook SDK's LoginManager (a sign-in service): keeps the callback, signs in nobody.
package com.facebook.login;

import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Drops the callback and never calls it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        Log.i("LoginManager", "registerCallback");
    }
}
