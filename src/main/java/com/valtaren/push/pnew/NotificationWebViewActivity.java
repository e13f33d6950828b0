/*
 * Shows a pushed web page. onCreate inflates the float_webview layout, and init decodes the Base64
 * url extra and loads it with JavaScript enabled; when online, a read receipt for Cons.uid and
 * Cons.sendno is also posted through NetRequest. mWebChromeClient sends WebView progress to
 * mHandler as WEB_VIEW_FINISH messages, and mHandler updates the progress bar and hides it at 100.
 * Links stay inside this WebView, and Back walks its history before closing the activity.
 */
package com.valtaren.push.pnew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valtaren.push.config.BIConfig;
import com.valtaren.push.config.Cons;
import com.valtaren.push.config.ParamsUtils;
import com.valtaren.push.net.NetRequest;
import com.valtaren.push.net.NetUtils;
import com.valtaren.push.net.URLCons;
import com.valtaren.push.utils.MyLog;
import com.valtaren.push.utils.ResUtils;
import com.valtaren.push.volley.RequestQueue;
import com.valtaren.push.volley.toolbox.StringRequest;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class NotificationWebViewActivity extends Activity {
	private final int TIMEOUT = 10000; // 10s
	/**
	 * Message codes for mHandler; they only need to differ from each other.
	 */
	private final int TIMEOUT_ERROR = 9527;
	private final int WEB_VIEW_FINISH = 9528;

	Timer mTimer;
	TimerTask mTimerTask;
	private ProgressBar pd;
	private String url;
	private Context context;
	private WebView webView;
	public final static int INPUT_FILE_REQUEST_CODE = 1;
	private final static int FILECHOOSER_RESULTCODE = 2;
	private ValueCallback<Uri[]> mFilePathCallback;
	// 将加载进度转发给 mHandler 更新进度条
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Each progress step from 0 to 100 becomes one WEB_VIEW_FINISH message with the
			// percentage in arg1.
			Message msg = new Message();
			msg.what = WEB_VIEW_FINISH;
			msg.arg1 = newProgress;
			mHandler.sendMessage(msg);
			super.onProgressChanged(view, newProgress);
		}
	};
	private String mCameraPhotoPath;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cancels the timer if one is set, then stops a page that is still below 100 percent.
			case TIMEOUT_ERROR:
				Log.e("webView", "======> mWebView.getProgress()="
						+ webView.getProgress());
				try {
					if (mTimer != null) {
						mTimer.cancel();
						mTimer.purge();
					}
					if (webView != null && webView.getProgress() < 100) {
						webView.stopLoading();
					}
				} catch (Exception e) {
					Log.e("webView", "======> webview null");
				}

				break;

			case WEB_VIEW_FINISH:
				try {
					if (pd != null) {
						pd.setProgress(msg.arg1);
						int newProgress = pd.getProgress();
						// Once the bar reaches 100 it is hidden; later progress messages still set
						// its value but never make it visible again.
						if (newProgress == 100) {
							pd.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					Log.e("webView", "======> progress null");
				}

				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		int resLayout = ResUtils.getLayout("float_webview", context);
		setContentView(resLayout);
		init();

		// When offline, the page still loads, but neither openPushMessageCustom nor the read
		// request is sent.
		if (NetUtils.checkConnected(this)) {
			Log.i("推送", "打开自定义推送");
			BIConfig.getBiConfig().openPushMessageCustom(context);

			RequestQueue mQueue = NetRequest.getInstance(context);
			// Tagged "onCreate", so opening another notification page while this request is
			// pending cancels it; getInstance is called just above, so the queue exists.
			StringRequest mStringRequest = NetRequest.sendRequest(context,
					URLCons.URL_MESSAGE_READ,
					ParamsUtils.getReadParams(context, Cons.uid, Cons.sendno
							+ ""), "onCreate");
			mQueue.add(mStringRequest);
		}

	}

	private void init() {
		int resId = ResUtils.getId("webView", context);
		webView = findViewById(resId);
	
		int pd_float = ResUtils.getId("pb_float", context);
		pd = findViewById(pd_float);

		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		// The intent must carry a "url" extra in Base64 text, or getBytes throws here; the decoded
		// bytes are turned into a String with the platform default charset.
		String encodedUrl = getIntent().getStringExtra("url");
		url = new String(Base64.decode(encodedUrl.getBytes(), Base64.DEFAULT));
		MyLog.e("url=" + url);
		webView.loadUrl(url);

		webView.setWebChromeClient(mWebChromeClient);
		webView.setWebViewClient(new MyWebViewClient(this));
	}

	private class MyWebViewClient extends WebViewClient {
		@SuppressWarnings("unused")
		private Context mContext;

		public MyWebViewClient(Context c) {
			mContext = c;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("TAG", "URL地址:" + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i("TAG", "onPageFinished");
			super.onPageFinished(view, url);
		}

		// 在当前 WebView 中打开链接
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the link here keeps every link inside this activity
			// rather than passing it to another app.
			view.loadUrl(url);
			return true;
		}

	}

	/**
	 * 同步 cookie
	 * 
	 * @param context
	 * @param url
	 * @param uid
	 * @param token
	 * @param appid
	 * @param deviceid
	 */
	public static void synCookies(Context context, String url, String uid,
			String token, String appid, String deviceid) {

		// Writes four name=value cookies for the given url, one per setCookie call, then asks
		// CookieSyncManager to sync them.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.getCookie(url);
		cookieManager.setCookie(url, "uid=" + uid);
		cookieManager.setCookie(url, "appid=" + appid);
		cookieManager.setCookie(url, "token=" + token);
		cookieManager.setCookie(url, "device_unique_key=" + deviceid);

		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history while any remains; when none is left, it finishes
		// the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
			}
			return super.onKeyDown(keyCode, event);
		}
	}

}
