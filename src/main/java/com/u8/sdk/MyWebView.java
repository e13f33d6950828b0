/*
 * Shows a WebView that loads the URL from the "url" intent extra and answers the page's file
 * inputs with an image picker. The chrome client stores the page's callback in one of two fields,
 * the single-Uri mUploadMessage or the array mUploadCallbackAboveL, and chosePic then opens a
 * picker. onActivityResult hands the pick to whichever field is set and clears it. Each stored
 * callback gets exactly one value, so the page can open its chooser again.
 */
package com.u8.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;

public class MyWebView extends Activity{
	
	private WebView mWebView;
	private String Url = "";
	private static final int REQ_CHOOSE=21;
	/**
	 * Turns the picker's content URI into a file URI by reading the MediaStore DATA column; it
	 * returns null for null data, a null cursor or a row with no path, and the page then sees no
	 * file.
	 */
	private Uri afterChosePic(Intent data){
		Uri uri =null;
		if (data != null) {
			String[] projection = { MediaStore.Images.Media.DATA };  
			Cursor cursor = getContentResolver().query(data.getData(), projection, null, null,  null);  
			if (cursor == null){  
				Toast.makeText(this, "上传的图片仅支持png或jpg格式",Toast.LENGTH_SHORT).show();  
				return null;
			}
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
			cursor.moveToFirst();  
			String path = cursor.getString(column_index); 
			cursor.close();
			if (path == null) return null;
			uri = Uri.fromFile(new File(path));
			return uri;
		}
		return uri;
	}
	
	private void chosePic(){
		String state = Environment.getExternalStorageState();  
		if(!state.equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, "请插入手机存储卡再使用本功能",Toast.LENGTH_SHORT).show();  
			// the page gets its answer as for a cancelled pick, so it can ask again
			onActivityResult(REQ_CHOOSE, Activity.RESULT_CANCELED, null);
			return;  
		}
		
		Intent chose = new Intent(Intent.ACTION_PICK);
		chose.setType("image/*");
		startActivityForResult(Intent.createChooser(chose, null), REQ_CHOOSE);
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Returning true makes this activity responsible for answering filePathCallback; a
			// newer request overwrites any callback still held.
			mUploadCallbackAboveL = filePathCallback;  
			chosePic();
			return true;
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
			openFileChooser(uploadMsg, "");  
		}  
	  
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {  
			// While a single-file request is still waiting, a new one is dropped, and the first
			// keeps the slot until onActivityResult clears it.
			if (mUploadMessage != null) {  
				return;  
			}  
			mUploadMessage = uploadMsg;  
			chosePic();
		}  
	  
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
			openFileChooser(uploadMsg, acceptType);  
		}
	}
	
	private class MyWebViewClient extends WebViewClient {
		private Context mContext;  
	  
		public MyWebViewClient(Context context) {  
			mContext = context;  
		}
	  
		@Override  
		public void onPageFinished(WebView view, String url) {  
			super.onPageFinished(view, url);
		}
		
		@Override  
		public void onPageStarted(WebView view, String url, Bitmap favicon) {  
			super.onPageStarted(view, url, favicon);
		}
	}
	
	private void initView (){
		// The view and the layout are looked up by name at runtime through getIdentifier, not
		// through R constants.
		mWebView = findViewById(getResources().getIdentifier("web_view", "id", getPackageName()));
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient(this));
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(false);
		// With caching off and JavaScript on, every load fetches the page afresh and its scripts
		// can run.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl(Url);
	}
	
	ValueCallback<Uri> mUploadMessage;
	ValueCallback<Uri[]> mUploadCallbackAboveL; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_webview", "layout", getPackageName()));
		
		Intent intent = getIntent();
		Url = intent.getStringExtra("url");
		initView();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {   
		// Answers only this activity's own picker request, and only while an array callback is
		// waiting.
		if (requestCode != REQ_CHOOSE || mUploadCallbackAboveL == null) {
			return;
		}
		
		Uri[] results = null;
		// A cancel leaves results null, which tells the page nothing was chosen; for a multi-item
		// pick the ClipData URIs are gathered, but a non-null data string then replaces them with
		// a one-element array.
		if (resultCode == Activity.RESULT_OK){
			if (intent != null){
				String dataString = intent.getDataString();   
				ClipData clipData = intent.getClipData();   
				if (clipData != null){   
					results = new Uri[clipData.getItemCount()];   
					for (int i = 0; i < clipData.getItemCount(); i++) {   
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();   
					}   
				}   
				
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};   
			}   
		}   
		
		mUploadCallbackAboveL.onReceiveValue(results);   
		// Cleared after answering so that the next onShowFileChooser starts fresh.
		mUploadCallbackAboveL = null;  
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent){
		
		// With no callback waiting, the method returns early and super.onActivityResult is not
		// called.
		if (mUploadMessage == null && mUploadCallbackAboveL == null) 
			return;
		
		if (requestCode == REQ_CHOOSE){
			// The single-Uri field is checked first and gets afterChosePic's result even on
			// cancel, which is null when no intent comes back.
			if (mUploadMessage != null){
				Uri result = afterChosePic(intent);  
				mUploadMessage.onReceiveValue(result);  
				mUploadMessage = null;  
			} 
			
			else if (mUploadCallbackAboveL != null){   
				onActivityResultAboveL(requestCode, resultCode, intent) ;
			}  
		}   
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
