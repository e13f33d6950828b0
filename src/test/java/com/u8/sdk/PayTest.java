/*
 * Tests the Google Play purchase path of GooglegSDK.pay, using IabHelper switches and
 * StandInServer. Unpaid, nothing is sent. Paid, a form with opType 1 goes out, then the purchase
 * is consumed and tracked. A purchase left owned, or made before sign-in, is sent again with
 * opType 2 once the server or the user is available, and consumed only after that. Outcomes are
 * read from recorded requests and from ShadowLog lines under the IabHelper and googleg tags.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.nhn.android.naverlogin.OAuthLogin;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

public class PayTest extends SdkTestBase {

    /**
     * Fixed price 1200 and name "100 Gems"; product and order id vary so each test can find its
     * own request by orderID.
     */
    private static PayParams params(String productId, String orderId) {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setOrderID(orderId);
        params.setPrice(1200);
        params.setProductName("100 Gems");
        return params;
    }

    /**
     * Polls ShadowLog until a message under the tag contains part, using part as the timeout
     * label.
     */
    private static void waitForLog(final String tag, final String part) throws Exception {
        waitFor(part, new Callable<Boolean>() {
            public Boolean call() {
                return logged(tag, part);
            }
        });
    }

    /** The game signs in with a Naver account; returns the user id that the account server gave. */
    private String signIn() throws Exception {
        // Sets the account OAuthLogin reports as signed in before loginCustom("1"), then waits for
        // onAuthResult; the text after that prefix is the user id.
        OAuthLogin.signInAccount("lee.minho");
        launcher.get().user.loginCustom("1");
        waitForEvent("onAuthResult ");
        return last("onAuthResult ");
    }

    @Test
    public void unpaidPurchaseSendsNothing() throws Exception {
        startLauncher();
        signIn();
        GooglegSDK.getInstance().pay(params("gem_100", "order-1"));
        assertTrue(logged("IabHelper", "launchPurchaseFlow gem_100 unpaid"));
        // Half a second lets any late request arrive before checking that none names order-1.
        Thread.sleep(500);
        for (String request : StandInServer.requests()) {
            assertFalse(request, request.contains("order-1"));
        }
        assertFalse(logged("IabHelper", "consumed"));
    }

    @Test
    public void paidPurchaseIsVerifiedTrackedAndConsumed() throws Exception {
        startLauncher();
        String userID = signIn();
        IabHelper.setPaid(true);
        GooglegSDK.getInstance().pay(params("gem_100", "order-2"));
        // opType is "1" for a purchase made just now; purchases that are sent again carry "2", as
        // in the tests below.
        Map<String, String> sent = form(waitForRequest("orderID=order-2"));
        assertEquals("1", sent.get("opType"));
        assertEquals("gem_100", new JSONObject(sent.get("purchaseData")).getString("productId"));
        assertFalse(sent.get("signature").isEmpty());
        assertEquals("303010101", sent.get("channelID"));
        assertEquals(userID, sent.get("userID"));
        assertEquals("1", sent.get("appID"));
        assertEquals("1", sent.get("sdkVersionCode"));
        assertEquals("u8-app-key", sent.get("appKey"));
        waitForLog("IabHelper", "consumed gem_100");
        assertTrue(logged("AppsFlyer", "trackEvent af_purchase {af_content_id=gem_100, af_content_type=100 Gems, af_currency=, af_revenue=1200}"));
    }

    @Test
    public void ownedPurchaseIsSentAgainWhenTheInventoryIsQueriedAndConsumedOnlyOnceConfirmed() throws Exception {
        startLauncher();
        signIn();
        GooglegSDK.getInstance().pay(params("gem_200", "order-3"));
        // The owned purchase returned by the next inventory query; its exact JSON must come back
        // as purchaseData.
        String json = new JSONObject().put("orderId", "GPA.1").put("productId", "gem_200")
                .put("purchaseToken", "token-3").toString();
        IabHelper.putOwned(new Purchase("inapp", json, "sig-3"));
        // With the server down, the send triggered by the inventory query fails ("onPostExecute
        // fail"), so the purchase stays unconsumed.
        StandInServer.stop();
        GooglegSDK.getInstance().osInit();
        waitForLog("googleg", "onPostExecute fail");
        assertFalse(logged("IabHelper", "consumed"));

        StandInServer.start();
        // A second osInit with the server back sends the same purchase with opType 2, and only
        // then consumes it.
        GooglegSDK.getInstance().osInit();
        Map<String, String> sent = form(waitForRequest("orderID=order-3"));
        assertEquals("2", sent.get("opType"));
        assertEquals(json, sent.get("purchaseData"));
        waitForLog("IabHelper", "consumed gem_200");
    }

    @Test
    public void purchaseBeforeSignInIsKeptAndSentAgainOnTheNextPay() throws Exception {
        startLauncher();
        IabHelper.setPaid(true);
        GooglegSDK.getInstance().pay(params("gem_300", "order-4"));
        // Paid but not signed in: the send fails and the purchase is kept unconsumed.
        waitForLog("googleg", "onPostExecute fail");
        assertFalse(logged("IabHelper", "consumed"));

        String userID = signIn();
        // The next pay, with a new order id, carries the kept gem_300 purchase with opType 2 and
        // the now signed-in user's id.
        GooglegSDK.getInstance().pay(params("gem_300", "order-5"));
        Map<String, String> sent = form(waitForRequest("orderID=order-5"));
        assertEquals("2", sent.get("opType"));
        assertEquals(userID, sent.get("userID"));
        assertEquals("gem_300", new JSONObject(sent.get("purchaseData")).getString("productId"));
        waitForLog("IabHelper", "consumed gem_300");
    }
}
