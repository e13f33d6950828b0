// Stand-in for Google Play services' GoogleApiClient (a sign-in service): it connects only when an
// account was handed to it with signInAccount (by a test or a run); otherwise the connection fails
// with a sign-in resolution. Callbacks come on the main thread; each call is logged under "GoogleApiClient".
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;

public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";
    private static Person account;
    private static String accountEmail;

    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Hands the stand-in the account that the next connect signs in; null takes it back. */
    public static void signInAccount(Person person, String email) {
        account = person;
        accountEmail = email;
    }

    public void connect() {
        Log.i(TAG, "connect");
        if (connected) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    connected = true;
                    callbacks.onConnected(null);
                } else {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            new Intent("com.google.android.gms.SIGN_IN")));
                }
            }
        });
    }

    public void disconnect() {
        Log.i(TAG, "disconnect");
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Always false here, even while a posted connect is still pending; Play services reports true
     * until that attempt ends.
     */
    public boolean isConnecting() {
        return false;
    }

    public Person getCurrentPerson() {
        return connected ? account : null;
    }

    public String getAccountName() {
        return connected ? accountEmail : null;
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
