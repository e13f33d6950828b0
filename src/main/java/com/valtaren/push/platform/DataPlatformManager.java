/*
 * Runs SDK start-up. isInit copies manifest meta-data into the Cons statics and BIConfig; then, if
 * a Wi-Fi or mobile network is up, rkInit takes one of two paths chosen by the COUNTRY value. For
 * China it posts the user's init parameters through NetRequest; otherwise it starts an
 * advertising-id lookup thread and the GCM RegistrationIntentService. That service answers with a
 * local broadcast, which mRegistrationBroadcastReceiver turns into BIConfig events or a
 * pushCallback call, so onResume must register the receiver and onPause must release it on the
 * same context. State is kept in this singleton and in static Cons fields shared with the other
 * classes.
 */
package com.valtaren.push.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valtaren.push.config.BIConfig;
import com.valtaren.push.config.Cons;
import com.valtaren.push.config.ParamsUtils;
import com.valtaren.push.net.NetRequest;
import com.valtaren.push.net.NetUtils;
import com.valtaren.push.net.URLCons;
import com.valtaren.push.pnew.RegistrationIntentService;
import com.valtaren.push.utils.AdvertisingIdClient;
import com.valtaren.push.utils.CommonUtils;
import com.valtaren.push.utils.MyLog;
import com.valtaren.push.utils.SharedUtils;
import com.valtaren.push.utils.Utils;
import com.valtaren.push.volley.RequestQueue;
import com.valtaren.push.volley.toolbox.StringRequest;
import com.valtaren.tsdk.analytics.ValtarenMobclickEvent;

public class DataPlatformManager {
    private Context context;
    /**
     * Created on the first getManager call; once it exists, the outer null check skips the lock.
     */
    public static DataPlatformManager manager;
    private RKLoginUser user;
    /**
     * Set on every isInit call, and true only when the COUNTRY meta-data is exactly "China".
     */
    public boolean isChina = false;
    public SharedPreferences sharedPreferences;
    public RKLoginUser mRKLoginUser;

    private DataPlatformManager() {

    }

    public static DataPlatformManager getManager() {

        if (manager == null) {
            synchronized (DataPlatformManager.class) {
                if (manager == null) {
                    manager = new DataPlatformManager();
                }
            }
        }
        return manager;
    }

    /**
     * Requires rkInit to have stored act first; until then act is null.
     */
    public Context getContext() {

        return act.getWindow().getContext();
    }

    /**
     * Always returns true: a missing SENDID is only logged and shown as a toast, and Cons.isInit
     * and initSuccess are still set.
     */
    public boolean isInit(Activity context) {

        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // 标示应用是否在debug模式下运行
        boolean debug = Utils.getBooleanMetaData(context, "VALTAREN_DEBUG");
        if (debug) {
            CommonUtils.showToast(context, "当前是dbug模式");
        }

        // 获取GCM的SENDID
        Cons.SENDER_ID = Utils.getStrMetaData(context, "SENDID");
        if (TextUtils.isEmpty(Cons.SENDER_ID)) {
            MyLog.e("sendId is null, you don't set sendId in AndroidManifest.xml");
            CommonUtils
                    .showToast(
                            context,
                            "sendId is null, you don't set sendId in AndroidManifest.xml");
        } else {
            // Keeps the text after the first two characters, so a ten-character meta-data value
            // gives an eight-character sender id.
            Cons.SENDER_ID = Cons.SENDER_ID.substring(2);
            MyLog.i("sendId=" + Cons.SENDER_ID);
        }

        String country = Utils.getStrMetaData(context, "COUNTRY");
        if (!TextUtils.isEmpty(country) && country.equals("China")) {
            isChina = true;
        } else {
            isChina = false;
        }

        Cons.isInit = true;// 初始化成功,判断符
        BIConfig.getBiConfig().initSuccess(context);
        return true;
    }

    RKPushCallback rkLibInitCallback;
    Activity act;

    /**
     * rkInit 实现SDK初始化同时 实现推送初始化
     *
     * @param context
     * @param u       登录用户相关
     */
    public void rkInit(Activity context, RKLoginUser u, RKPushCallback pushCallback) {

        // isInit must run before the branch below because it sets isChina, which picks the path.
        mRKLoginUser = u;
        this.pushCallback = pushCallback;
        isInit(context);
        act = context;
        // With no Wi-Fi or mobile connection, nothing is sent and only initFail is reported.
        if (NetUtils.checkConnected(context)) {
            if (isChina) {
                rkSendMsg(context, u);
            } else {
                getAdverId(context);
                rkPush(context, u);
            }
        } else {
            BIConfig.getBiConfig().initFail(context);
        }

    }

    /**
     * Same flow without a callback argument, so pushCallback keeps whatever an earlier call
     * stored, or stays null.
     */
    public void rkInit(Activity context, RKLoginUser u) {

        mRKLoginUser = u;
        isInit(context);
        act = context;
        if (NetUtils.checkConnected(context)) {
            if (isChina) {
                rkSendMsg(context, u);
            } else {
                getAdverId(context);
                rkPush(context, u);
            }
        } else {
            // 无网络导致初始化失败
            BIConfig.getBiConfig().initFail(context);
        }

    }

    /**
     * Starts registration only when Play services report SUCCESS; the token result arrives later
     * as the REGISTRATION_COMPLETE broadcast.
     */
    public void rkPush(Activity context, RKLoginUser u) {
        try {
            if (checkPlayServices(context)) {
                Intent intent = new Intent(context, RegistrationIntentService.class);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台线程中获取广告ID
     *
     * @param context
     */
    private void getAdverId(Activity context) {
        try {
            new Thread(new AdverRun(context)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared static, so it holds only the Activity it is given and not the manager.
     */
    private static class AdverRun implements Runnable {
        private Activity context;

        public AdverRun(Activity context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String advertisingId = adInfo.getId();
                // Written from the background thread into a shared static; if any exception
                // occurs, the previous value stays.
                Cons.googleAdvertisingId = advertisingId;
                MyLog.i("advertisingId=" + advertisingId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * u must be non-null because getMid is called on it. It also becomes Cons.currentLoginUser and
     * Cons.uid, which NotificationWebViewActivity later reads. The request is tagged, so a later
     * call cancels this one if it is still pending.
     */
    public void rkSendMsg(Context act, RKLoginUser u) {
        context = act;
        Cons.currentLoginUser = u;
        user = Cons.currentLoginUser;
        Cons.uid = user.getMid();
        if (NetUtils.checkConnected(act)) {
            RequestQueue mQueue = NetRequest.getInstance(context);
            StringRequest mStringRequest = NetRequest.sendRequest(context, URLCons.URL_MESSAGE_READ, ParamsUtils
                            .getInitParams(context, u),
                    "rkSendMsg");
            mQueue.add(mStringRequest);
        }
    }

    /**
     * Registers for REGISTRATION_COMPLETE; pair each call with onPause on the same context so the
     * receiver is released.
     */
    public void onResume(Context context) {
        ValtarenMobclickEvent.onResume(context);
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(
                        mRegistrationBroadcastReceiver,
                        new IntentFilter(Cons.REGISTRATION_COMPLETE));

    }

    public void onPause(Context context) {
        ValtarenMobclickEvent.onPause(context);

        LocalBroadcastManager.getInstance(context).unregisterReceiver(
                mRegistrationBroadcastReceiver);
    }

    public void onDestroy(Context context) {

    }

    /**
     * Message "-1" reports token failure and "-2" reports token success; any other value,
     * including null, is passed to pushCallback if one has been set.
     */
    public BroadcastReceiver mRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1、获取token失败 -2、获取token成功
            String message = intent.getStringExtra("message");
            MyLog.e("message=" + message);
            if (!TextUtils.isEmpty(message) && message.equals("-1")) {
                BIConfig.getBiConfig().getPushTokenFail(context);
            } else if (!TextUtils.isEmpty(message) && message.equals("-2")) {
                BIConfig.getBiConfig().getPushTokenSuccess(context);
            } else {
                if (pushCallback != null) {
                    pushCallback.onInitSuccess(message);
                }
            }
        }
    };

    public RKPushCallback pushCallback;

    /**
     * Always stores under "push_key"; to read the setting back, pass that key to rkGetPush, which
     * accepts any key.
     */
    public void rkSetPush(Context context, boolean state) {
        SharedUtils.setBoolean(context, "push_key", state);
    }

    public boolean rkGetPush(Context context, String key) {
        return SharedUtils.getBoolean(context, key);
    }

    /**
     * Any result other than SUCCESS returns false. Resolvable and unresolvable errors differ only
     * in the log line, and no dialog is shown.
     */
    private static boolean checkPlayServices(Activity context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                MyLog.e("This device is not google service");
            } else {
                MyLog.e("This device is not supported.");
            }
            return false;
        }
        return true;
    }


}
