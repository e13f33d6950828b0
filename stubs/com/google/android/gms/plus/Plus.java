// Stand-in for Google+ sign-in: the person and account of the GoogleApiClient stand-in's session.
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * clearDefaultAccount only logs, and revokeAccessAndDisconnect only disconnects the client,
 * whereas Google+ clears the default account and revokes granted access.
 */
public class Plus {
    public static final Object API = new Object();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    public static class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            return client.getCurrentPerson();
        }
    }

    public static class Account {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            Log.i("Plus", "clearDefaultAccount");
        }

        public void revokeAccessAndDisconnect(GoogleApiClient client) {
            Log.i("Plus", "revokeAccessAndDisconnect");
            client.disconnect();
        }
    }
}
