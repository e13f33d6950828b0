/*
 * Checks that MyWebView loads the URL from its "url" extra into R.id.web_view and routes the
 * page's file chooser through an activity result. openChooser fires the WebChromeClient's
 * onShowFileChooser, takes the chooser the activity started for a result and checks that its
 * wrapped pick intent asks for images. The test answers one chooser with an image and one with a
 * cancel; the page callback must get that image, then null.
 */
package com.u8.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melvalin.kor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class WebViewTest extends SdkTestBase {
    private Uri[] picked;
    /**
     * Counts callbacks, so the cancel case proves a null answer was delivered rather than none.
     */
    private int answers;

    private final ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
        public void onReceiveValue(Uri[] value) {
            picked = value;
            answers++;
        }
    };

    private Intent openChooser(MyWebView activity, WebView webView) {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onShowFileChooser(webView, page, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        return chooser.intent;
    }

    @Test
    public void pageLoadsAndItsFileChooserGetsThePickedImageOrNull() {
        MyWebView activity = Robolectric.buildActivity(MyWebView.class,
                new Intent().putExtra("url", "http://localhost:8080/event")).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("http://localhost:8080/event", shadowOf(webView).getLastLoadedUrl());

        Uri image = Uri.parse("content://media/external/images/media/5");
        shadowOf(activity).receiveResult(openChooser(activity, webView), Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[] {image}, picked);

        shadowOf(activity).receiveResult(openChooser(activity, webView), Activity.RESULT_CANCELED, null);
        assertNull(picked);
        assertEquals(2, answers);
        // A third chooser must still start after both answers; openChooser would fail on a missing
        // started intent otherwise.
        openChooser(activity, webView);
    }
}
