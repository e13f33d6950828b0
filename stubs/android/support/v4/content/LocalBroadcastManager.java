// Stand-in for the Android support library's LocalBroadcastManager: delivers broadcasts inside the
// process, on the main thread, to the receivers whose filter takes the intent's action.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final List<Object[]> receivers = new ArrayList<Object[]>();

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(new Object[] {receiver, filter});
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i)[0] == receiver) receivers.remove(i);
        }
    }

    public synchronized boolean sendBroadcast(final Intent intent) {
        boolean any = false;
        for (Object[] entry : receivers) {
            final BroadcastReceiver receiver = (BroadcastReceiver) entry[0];
            // Only the action is matched, unlike the support library, which also checks the
            // filter's data, type and categories.
            if (((IntentFilter) entry[1]).hasAction(intent.getAction())) {
                any = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(appContext, intent);
                    }
                });
            }
        }
        return any;
    }
}
