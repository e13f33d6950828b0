// Stand-in for Google's InstanceID: gives a push token for a numeric sender id (this install's id
// and the sender's), and refuses any other sender as the service does (INVALID_SENDER).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        Log.i("InstanceID", "getToken " + authorizedEntity + " " + scope);
        if (authorizedEntity == null || !authorizedEntity.matches("\\d+")) {
            throw new IOException("INVALID_SENDER");
        }
        SharedPreferences sp = context.getSharedPreferences("gms_iid", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).commit();
        }
        return id + ":" + authorizedEntity;
    }
}
