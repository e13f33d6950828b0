// Stand-in for the Naver login SDK's handler: told whether the login went through.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
