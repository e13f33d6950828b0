/*
 * Exercises the analytics recorder ValtarenMobclickEvent and its upload service
 * ValtarenSendDataService under Robolectric, relying on SdkTestBase for the per-test process
 * reset, the log reader logText and the polling helpers. The first test drives the recorder
 * through resume, event, register, pay and pause, then checks the lines it appended to the log
 * file. The other three build and start the service, then watch StandInServer's recorded requests
 * and the log file. They check that each line is uploaded once, that a failed line is sent again,
 * and that nothing is removed while the server is down.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.valtaren.tsdk.analytics.ValtarenMobclickEvent;
import com.valtaren.tsdkservice.ValtarenSendDataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

public class AnalyticsTest extends SdkTestBase {
    /**
     * The Robolectric application; its preferences, services and started or stopped services are
     * what the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the saved upload offset; getLong falls back to -1 when the key was never written, so
     * -1 means no offset has been stored yet.
     */
    private long position() {
        return app.getSharedPreferences("valtaren", Context.MODE_PRIVATE).getLong("position", -1);
    }

    @Test
    public void recorderAppendsSessionEventRegisterAndPayLines() throws Exception {
        // the platform refuses the device id to the app
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // onResume has to start the sender service, which the next started service's class name
        // confirms.
        ValtarenMobclickEvent.onResume(app);
        assertEquals(ValtarenSendDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ValtarenMobclickEvent.onEvent(app, "open_shop", Collections.singletonMap("item", "sword"));
        ValtarenMobclickEvent.onRegister(app);
        // The second onRegister adds no line: only four lines are asserted below, with a single
        // do_register among them.
        ValtarenMobclickEvent.onRegister(app);
        ValtarenMobclickEvent.onPayFor(app, 6);
        // onPause both stops the sender service and appends the session line, the fourth line
        // checked below.
        ValtarenMobclickEvent.onPause(app);
        assertEquals(ValtarenSendDataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Splitting on the platform line separator must give exactly four lines, in this order:
        // event, register, pay, session; each starts with "p=t:" and carries ",k:2001," even
        // though the device id was refused.
        String[] lines = logText().split(System.getProperty("line.separator"));
        assertEquals(4, lines.length);
        for (String line : lines) {
            assertTrue(line, line.startsWith("p=t:") && line.contains(",k:2001,"));
        }
        assertTrue(lines[0], lines[0].endsWith("&a=open_shop,item:sword&s=0"));
        assertTrue(lines[1], lines[1].endsWith("&a=do_register,&s=0"));
        // The integer amount 6 is recorded as "money:6.0", so the pay line writes it as a
        // floating-point number.
        assertTrue(lines[2], lines[2].endsWith("&a=do_pay,money:6.0&s=0"));
        // The session line has an empty action and a numeric s value, for example "&a=&s=42",
        // while the three earlier lines all end in s=0.
        assertTrue(lines[3], lines[3].matches(".*&a=&s=\\d+$"));
    }

    @Test
    public void uploadSendsEachLineOnceThenEmptiesTheLog() throws Exception {
        ValtarenMobclickEvent.onEvent(app, "first", null);
        ValtarenMobclickEvent.onEvent(app, "second", null);
        // Two startCommand calls, with start ids 1 and 2, so the test also proves that a second
        // start does not upload the lines twice.
        ServiceController<ValtarenSendDataService> service =
                Robolectric.buildService(ValtarenSendDataService.class).create().startCommand(0, 1).startCommand(0, 2);
        try {
            // Once the whole log has been sent, the file is empty and the stored offset is back at
            // 0.
            waitForEmptyLog();
            assertEquals(0, position());
            assertTrue(waitForRequest("&a=first,&s=0&m=").startsWith("GET /rk.js?p=t:"));
            assertTrue(waitForRequest("&a=second,&s=0&m=").endsWith("&k=2001"));
            // The 1.5 s pause gives any duplicate upload time to arrive before the counts are
            // taken.
            Thread.sleep(1500);
            assertEquals(1, sent("&a=first,"));
            assertEquals(1, sent("&a=second,"));
        } finally {
            // Destroyed in finally so the service does not outlive a failing test.
            service.destroy();
        }
    }

    private void waitForEmptyLog() throws Exception {
        waitFor("the log to be emptied", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return logText().isEmpty();
            }
        });
    }

    /**
     * Counts matches over StandInServer.requests() as a whole, without the requestsBefore offset
     * that waitForRequest applies.
     */
    private static int sent(String part) {
        int count = 0;
        for (String request : StandInServer.requests()) {
            if (request.contains(part)) count++;
        }
        return count;
    }

    @Test
    public void uploadSendsALineThatFailedAgainBeforeItMovesOn() throws Exception {
        ValtarenMobclickEvent.onEvent(app, "lost", null);
        ValtarenMobclickEvent.onEvent(app, "after", null);
        // The server is stopped before the service starts, so the first upload of "lost" cannot
        // reach it.
        StandInServer.stop();
        ServiceController<ValtarenSendDataService> service =
                Robolectric.buildService(ValtarenSendDataService.class).create().startCommand(0, 1);
        try {
            // The service logs the line under its own tag when it tries it, which marks the failed
            // first try.
            waitFor("the first try", new Callable<Boolean>() {
                public Boolean call() {
                    return logged("ValtarenSendDataService", "&a=lost,");
                }
            });
            Thread.sleep(300); // that try meets the stopped server; the next one finds it back
            StandInServer.start();
            waitForEmptyLog();
            // One hit each: the failed try never reached the server, the retry of "lost" did, and
            // "after" went out once.
            assertEquals(1, sent("&a=lost,"));
            assertEquals(1, sent("&a=after,"));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void uploadKeepsTheOffsetWhileTheServerIsDown() throws Exception {
        ValtarenMobclickEvent.onEvent(app, "offline", null);
        // Snapshot of the log before any upload attempt, compared after the wait.
        String written = logText();
        StandInServer.stop();
        ServiceController<ValtarenSendDataService> service =
                Robolectric.buildService(ValtarenSendDataService.class).create().startCommand(0, 1);
        try {
            // After 2.5 s with the server down, the log file must be unchanged and no offset
            // saved, which leaves position at -1.
            Thread.sleep(2500);
            assertEquals(written, logText());
            assertEquals(-1, position());
        } finally {
            service.destroy();
            Thread.sleep(1500); // the sender stops after the line it is on
            StandInServer.start();
        }
    }
}
