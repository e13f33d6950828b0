/*
 * Connects the U8SDK host to Google Play sign-in and Games, an OAuth login with the Glink cafe,
 * in-app billing, AppsFlyer and Facebook event logging, a BI HTTP endpoint and a push data
 * platform, all through one shared instance. initSDK(SDKParams) reads the configuration, starts
 * background tasks for the advertising id and a launch event, hooks the host activity's lifecycle,
 * builds the API client and billing helper, and reports result 1. Login outcomes go back through
 * U8SDK.onResult (4 on success, 5 on failure) and onLoginResult with a JSON object whose loginType
 * is "1" or "2". A finished purchase is kept in purchaseData/dataSignature and sent to the pay
 * server by PayReqTask. When the server replies "SUCCESS", the purchase is consumed, and the
 * consume listener clears that pending state. On API 23 and above, osInit runs only after the
 * permissions activity returns.
 */
package com.u8.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.naver.glink.android.sdk.Glink;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.valtaren.push.platform.DataPlatformManager;
import com.valtaren.push.platform.RKLoginUser;
import com.valtaren.push.pnew.MyGcmListenerService;
import com.u8.sdk.log.Log;
import com.u8.sdk.utils.U8HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both GoogleApiClient listener interfaces, so whichever client initSDK or osInit built
 * last delivers onConnected, onConnectionSuspended and onConnectionFailed to this object.
 */
public class GooglegSDK implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
	/**
	 * Replaced each time initSDK or osInit builds a client. The onStop callback disconnects
	 * whatever client is current.
	 */
	private GoogleApiClient mGoogleApiClient;
	private String biUrl;
	private String googlegClientId;
	private String goodsId;
	private String productName;
	/**
	 * Set by pay, passed to the billing flow and to the pay server, and reset to "" when a consume
	 * succeeds.
	 */
	private String orderid = "";
	private String payUrl;
	private String appSecret;
	private String cafeID;
	private int glinkCafeID;
	private String appFlyKey;
	/**
	 * Price, productName and goodsId keep the values from the last pay call and feed the AppsFlyer
	 * purchase event after the server confirms.
	 */
	private int price;
	private CallbackManager callbackManager;
	/**
	 * The key string handed to IabHelper. It comes from the "Base64" parameter.
	 */
	private String base64;
	/**
	 * Filled by getIdThread on a background thread. Until that task finishes it is null, and
	 * biSeverGet then sends the text "null" as device_id.
	 */
	private String mAdvertisement;
	private Intent pushIntent;
	
	
	private OAuthLogin mOAuthLoginInstance;
	/**
	 * Created lazily by getInstance. Both constructors are public, so instances made with new are
	 * separate from this one and do not share its state.
	 */
	public static GooglegSDK instance =  null;
	private String myAchievements;
	private String mLeaderboardsvalue;
	private String mLeaderboardsId;
	/**
	 * An empty purchaseData or dataSignature means no purchase is waiting for the server. pay
	 * checks both before it starts a new purchase flow.
	 */
	private String purchaseData = "";
	private String dataSignature = "";
	/**
	 * These values go into the "loginType" field of the JSON passed to onLoginResult: "1" for the
	 * OAuth/cafe path, "2" for Google.
	 */
	public static final String LOGIN_TYPE_CAFE="1";
	public static final String LOGIN_TYPE_GOOGLEG="2";
	public boolean bSetPermission = false;
	
	
	
	 /**
	  * Returns the one shared object and creates it on the first call. initSDK must still be
	  * called on it before login or pay, because those read fields set there.
	  */
	 public static GooglegSDK getInstance() {
	       if (instance == null) {
	           instance = new GooglegSDK();
	       }
	       return instance;
	   }
	 public GooglegSDK() {
			
		}
	    
	    /**
	     * The Activity argument is not kept. Every context in this class comes from
	     * U8SDK.getInstance().getContext().
	     */
	    public GooglegSDK(Activity activity) {
				
			}

		private String appID ="";

				private static int RC_SIGN_IN = 9001;
				/**
				 * Parameters must be parsed first, because the no-argument initSDK passes cafeID,
				 * appSecret, base64 and the other fields straight into the libraries.
				 */
				public void initSDK(SDKParams params) {
					parseSDKParams(params);
					initSDK();
				}
				/**
				 * Reads each setting by its key from SDKParams. GlinkCafeID is read as an int
				 * because Glink.init takes it that way; all other settings stay strings.
				 */
				private void parseSDKParams(SDKParams params){
				      cafeID = params.getString("Cafe_ID");
				      appSecret = params.getString("Cafe_Secret");
				      googlegClientId = params.getString("GooglegID");
				      glinkCafeID = params.getInt("GlinkCafeID");
				      payUrl = params.getString("GOOGLEG_PAY_URL");
				      base64=params.getString("Base64");
				      appFlyKey=params.getString("AppFlyKey");
				      biUrl=params.getString("BiUrl");
		
				      Log.e("googleg", "===============glinkCafeID="+glinkCafeID);
				      Log.e("googleg", "===============googlegClientId="+googlegClientId);
				      Log.e("googleg", "===============base64="+base64);
				      Log.e("googleg", "~~~~~~~~~~~~~~~payUrl="+payUrl);
				      Log.e("googleg", "~~~~~~~~~~~~~~~appSecret set="+!TextUtils.isEmpty(appSecret));
				      Log.e("googleg", "~~~~~~~~~~~~~~~appFlyKey="+appFlyKey);
				      Log.e("googleg", "~~~~~~~~~~~~~~~biUrl="+biUrl);
				}

		/**
		 * Order matters here. checkEdition can call osInit before this method builds its own
		 * client and billing helper. On pre-M devices, osInit's client and helper are therefore
		 * replaced a moment later by the ones built below, and the earlier helper is disposed at
		 * the mHelper != null check.
		 */
		private void initSDK() {

			// The advertising id lookup blocks and must not run on the main thread, so
			// LaunchEventTask fetches it and sends the "Launch" BI event in the background.
			new LaunchEventTask().execute("");
			
			// A separate task fetches the id again so that mAdvertisement is set for later
			// biSeverGet calls. LaunchEventTask uses getIdThreads, which does not store it.
			new AdvertisingIdTask().execute("");
			checkEdition();
				// Must exist before the lifecycle callbacks are installed, because onResume,
				// onPause and onDestroy each ask it whether requiredPermissions are still missing.
				mChecker = new PermissionsChecker(U8SDK.getInstance().getContext());
				Log.e("googleg", "PermissionsChecker  new");
			try { 
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter()
					{
			
				@Override
				public void onResume() {
					super.onResume();
								// While any required permission is missing, resume skips Facebook
								// activation and the data platform. The same check guards onPause
								// and onDestroy.
								if (mChecker.lacksPermissions(requiredPermissions)) {
									return;
								}
								Log.e("googleg", "facebook___onResume__start");
								AppEventsLogger.activateApp(U8SDK.getInstance().getContext());
								Log.e("googleg", "facebook___onResume__finsh");
								Log.e("googleg", "onResume_____1111111\u6743\u9650\u901a\u8fc7\u6b63\u5e38\u63a8\ufffd?");
								DataPlatformManager.getManager().onResume(U8SDK.getInstance().getContext());
								Log.e("googleg", "onResume_____2222222\u6743\u9650\u901a\u8fc7\u6b63\u5e38\u63a8\ufffd?");
								
			}
				
				@Override
				public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				// Only logs. Permission results that matter come back through onActivityResult
				// with REQUEST_CODE from PermissionsActivity.
				Log.e("googleg", "ActivityCallbackAdapter\u8fd4\u56derequestCode="+requestCode+"permissions="+permissions+"grantResults="+grantResults);
							}
				@Override
				public void onPause() {
						if (mChecker.lacksPermissions(requiredPermissions)) {
							return;
						}
						Log.e("googleg", "facebook___onPause__start");
						AppEventsLogger.deactivateApp(U8SDK.getInstance().getContext());
						Log.e("googleg", "facebook___onPause__finsh");
						Log.e("googleg", "onPause_____11111\u6743\u9650\u901a\u8fc7\u6b63\u5e38\u63a8\ufffd?");
				DataPlatformManager.getManager().onPause(U8SDK.getInstance().getContext());
				Log.e("googleg", "onPause_____22222\u6743\u9650\u901a\u8fc7\u6b63\u5e38\u63a8\ufffd?");
					}
				 	
				
				@Override
				public void onDestroy() {
					if (mChecker.lacksPermissions(requiredPermissions)) {
						return;
					}
					Log.e("googleg", "onDestroy_____\u6743\u9650\u901a\u8fc7\u6b63\u5e38\u63a8\ufffd?");
					DataPlatformManager.getManager().onDestroy(U8SDK.getInstance().getContext());
					Log.e("googleg", "onDestroy_____\u6743\u9650\u901a\u8fc7\u6b63\u5e38\u63a8\ufffd?");
					Log.e("googleg", "########!!!!!onDestroy");
				}
				@Override
				public void onStop() {
					super.onStop();
					// The null check guards only the log line; disconnect is always called on the
					// current client.
					if (mGoogleApiClient != null){
						Log.e("googleg", "@@@@onstop");
					}
					mGoogleApiClient.disconnect();
				}
				
				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					super.onActivityResult(requestCode, resultCode, data);
					Log.e("googleg", "requestCode="+requestCode+"resultCode="+resultCode+"dara="+data);
					 // PermissionsActivity reports a denial as RESULT_FIRST_USER, which leads to
					 // the settings check in myStartAppSettings. Any other result counts as
					 // granted: the host is told PermissionEnd("true"), osInit runs, and result 33
					 // is sent.
					 if (requestCode ==  REQUEST_CODE) {
							if (resultCode == Activity.RESULT_FIRST_USER) {
								Log.e("googleg", "\t// \u62d2\u7edd\ufffd? \u5173\u95ed\u9875\u9762, \u7f3a\u5c11\u4e3b\u8981\u6743\u9650, \u65e0\u6cd5\u8fd0\u884c");
								Log.e("googleg", "");

								myStartAppSettings();
							} else {
								Log.e("googleg", "true==== PermissionEnd");
								U8SDK.getInstance().PermissionEnd("true");
								Log.e("googleg", "");
								osInit();
								U8SDK.getInstance().onResult(33, "");
							}
						
						
						}
					Log.e("googleg", "requestCode=" + requestCode + "resultCode="
							+ resultCode + "dara=" + data);
					// Handles the return from a resolution started in onConnectionFailed. Anything
					// other than RESULT_OK stops further automatic resolution. mIsResolving is
					// cleared before connect so that the next failure callback can act.
					// Achievements and leaderboard screens reuse this request code, so closing
					// them also reconnects.
					if (requestCode == REQUEST_CODE_GOOGLE_LOGIN) {
						Log.e("googleg", ""+Activity.RESULT_OK);

						if(resultCode != Activity.RESULT_OK){
							mShouldResolve = false;
						}
														
						mIsResolving = false;
						mGoogleApiClient.connect();
					}

					else if (requestCode == RC_REQUEST) {
						// Billing results are forwarded to IabHelper so it can finish
						// launchPurchaseFlow and call mPurchaseFinishedListener. After onDestroy
						// has cleared mHelper, they are dropped.
						if (mHelper == null) {
							return;
						}
						mHelper.handleActivityResult(requestCode, resultCode, data);
					}
					
				}
			});
		} catch(Exception e){
			e.printStackTrace();
		}
		// Initialised with the cafe id and secret from the parameters. login("1") later opens the
		// login activity of this instance.
		mOAuthLoginInstance = OAuthLogin.getInstance();
			mOAuthLoginInstance.init(U8SDK.getInstance().getContext(), cafeID, appSecret, appID);
		Glink.init(cafeID, appSecret, glinkCafeID);
		 // The same scopes and APIs are used in osInit. Connecting happens only in signIn,
		 // onConnectionSuspended and onActivityResult, not here.
		 mGoogleApiClient = new GoogleApiClient.Builder(U8SDK.getInstance().getContext())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addScope(new Scope("profile"))
				.addScope(new Scope("email"))
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.build();
		Log.e("googleg", "");
		 // Shared with faceBookButton, which registers its login callback on this manager.
		 callbackManager = CallbackManager.Factory.create();
		Log.e("googleg", "");

		// Any helper left from an earlier init (for example osInit on pre-M) is disposed before a
		// new one is built with the current key.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = new IabHelper(U8SDK.getInstance().getContext(), base64);
		Log.e("googleg", "@@@@@@@@@@@@@base64============"+base64);
			mHelper.enableDebugLogging(true);
			// Setup is asynchronous. Only after it succeeds is the inventory queried, so that a
			// purchase still owned for goodsId can be resent to the server by
			// mGotInventoryListener.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					Log.e("googleg", ""+result);
					if (!result.isSuccess()) {
						Log.e("googleg", ""+result);
					} else if (mHelper != null) {
						mHelper.queryInventoryAsync(mGotInventoryListener);
						return;
					}
				
				}
			});
			// Sent as soon as setup has been started, not after billing setup finishes. A pay call
			// made right away can reach an IabHelper that is not ready yet.
			U8SDK.getInstance().onResult(1, "ucsdk init success");
		
		

	}



	/**
	 * type is parsed as an int, so a non-numeric string throws NumberFormatException. "1" runs the
	 * OAuth login, "2" the Google sign-in, and any other number does nothing.
	 */
	public void login(String type) {
		
		Log.e("googleg", "loginTypeCafe" + type);
		int logintype = Integer.parseInt(type);
		switch (logintype) {
		case 1:
			Log.e("googleg", "");
			// On success the access token is reported as result 4, and the full token set goes to
			// onLoginResult as JSON. On failure the error description is reported as result 5.
			mOAuthLoginInstance.startOauthLoginActivity(U8SDK.getInstance().getContext(),
					new OAuthLoginHandler() {
						@Override
						public void run(boolean success) {
							if (success) {
								Log.e("googleg", "");
								String accessToken = mOAuthLoginInstance.getAccessToken(U8SDK.getInstance().getContext());
								String refreshToken = mOAuthLoginInstance.getRefreshToken(U8SDK.getInstance().getContext());
								long expiresAt = mOAuthLoginInstance.getExpiresAt(U8SDK.getInstance().getContext());
								String tokenType = mOAuthLoginInstance.getTokenType(U8SDK.getInstance().getContext());

								JSONObject ext = new JSONObject();
								try {
									ext.put("loginType", LOGIN_TYPE_CAFE);
									ext.put("accessToken", accessToken);
									ext.put("refreshToken", refreshToken);
									ext.put("expiresAt", expiresAt);
									ext.put("tokenType", tokenType);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Log.e("googleg", "expiresAt="+expiresAt+",tokenType"+tokenType);
						U8SDK.getInstance().onResult(4, accessToken);
						U8SDK.getInstance().onLoginResult(ext.toString());
							} else {
								String errorCode = mOAuthLoginInstance.getLastErrorCode(U8SDK.getInstance().getContext()).getCode();
								String errorDesc = mOAuthLoginInstance.getLastErrorDesc(U8SDK.getInstance().getContext());
								U8SDK.getInstance().onResult(5, errorDesc);
								Log.e("googleg", "errorCode:" + errorCode + ", errorDesc:" + errorDesc);
							}

						}
					});

			Log.e("googleg", "");
			
			break;

		case 2:
				Log.e("googleg", "");
				// The availability check only shows an error dialog. signIn is called whatever it
				// finds.
				checkPlayServices();
				signIn();
			break;
		default:

			break;
		}
	}

	
	/**
	 * Uses request code 0 for the error dialog, so any activity result it produces does not match
	 * the login request code in onActivityResult.
	 */
	private void checkPlayServices(){
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(U8SDK.getInstance().getContext());
		if(errorCode != ConnectionResult.SUCCESS)
		{
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, U8SDK.getInstance().getContext(), 0);
			if (errorDialog != null) {
				errorDialog.show();
			}
		}
		}

	/**
	 * Connects only when the client is neither connected nor connecting, and sets mShouldResolve
	 * so that a failure may open a resolution screen. An existing connection is reported at once.
	 * While connecting, nothing is done here and onConnected reports later.
	 */
	public void signIn() {
		if (mGoogleApiClient != null
				&& !(mGoogleApiClient.isConnected() || mGoogleApiClient
						.isConnecting())) {
			mShouldResolve = true;
			mGoogleApiClient.connect();
		} else if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			showSignedInUI();
		}

	}

	/**
	 * Builds the same JSON fields as showSignedInUI, but from a GoogleSignInAccount. The ID token
	 * is used both as the result-4 value and as "token", even when it is null.
	 */
	protected void handleGoogleSignInResult(
			GoogleSignInResult googleSignInResult) {
		Log.e("googleg", "handleGoogleSignInResult(======" + googleSignInResult
				+ ")");
		Log.e("googleg", "handleSignInResult:" + googleSignInResult.isSuccess());
		if (googleSignInResult.isSuccess()) {
			GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();
			String personName = googleSignInAccount.getDisplayName();
			String personPhotoUrl = googleSignInAccount.getPhotoUrl().toString();
			String email = googleSignInAccount.getEmail();
			String token = googleSignInAccount.getIdToken();
			String userId =googleSignInAccount.getId();
			Log.e("googleg", "token"+token);
			
			Log.e("googleg", "++++++++++++++++++++token==========="+token);
			Log.e("googleg", "userId:"+userId+"Name: " + personName + ", email: " + email+ ", Image: " + personPhotoUrl);
			
			JSONObject ext = new JSONObject();
			try {	
				ext.put("loginType", LOGIN_TYPE_GOOGLEG);
				ext.put("personName", personName);
				ext.put("personPhotoUrl",personPhotoUrl );
				ext.put("email",email);
				ext.put("token", token);
				ext.put("userId", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			U8SDK.getInstance().onResult(4, token);
			U8SDK.getInstance().onLoginResult(ext.toString());
			if (token != null) {
				Log.e("googleg", "Successfully logged in.googlegitoken"+ token);
			} else {
				Log.e("googleg", "ID token was null. Unable to sign in user.");
			}
		} else {
			Log.e("googleg", "Failed to sign in with Google. Status:" + googleSignInResult.getStatus());
			Log.e("googleg", "fals"+googleSignInResult.getStatus());
		}
	}

	/**
	 * Opens the Glink home screen with the ids given to Glink.init.
	 */
	public void loginNaverCafe() {
		Log.e("googleg", "----------------cafe");
		Glink.startHome(U8SDK.getInstance().getContext());
	}

	/**
	 * Has an effect only while connected. The default account is cleared before disconnecting, and
	 * access is not revoked.
	 */
	public void outgoogle() {
		if (mGoogleApiClient.isConnected()){
			Log.e("googleg", "~~!~~~@~~~~~~~~signOut");
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			Log.e("googleg", "~~!~~~signOutfinsh");
		}
	}
	/**
	 * Unlike outgoogle, this also revokes the app's access and signs out of Games before
	 * disconnecting.
	 */
	public void onDisconnectClicked() {
			if (mGoogleApiClient.isConnected()){
        Log.e("googleg", "~~!~~~@~~~~~~~~signOut");
        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
        Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
 			  Games.signOut(mGoogleApiClient);
 			Log.e("googleg", "Games_signOut");
				mGoogleApiClient.disconnect();
				Log.e("googleg", "~~!~~~@~~~~~~~~signOut");
			}
	}


	public void signOut() {
 

	}


	public void revokeAccess() {
	}

	/**
	 * Returns true when GET_ACCOUNTS is already granted. Otherwise it asks for it with request
	 * code 0 and returns false at once. The answer arrives later in onRequestPermissionsResult,
	 * which only logs it.
	 */
	private boolean checkAccountsPermission(){
		boolean bRet = true;
		int permissionCheck = ContextCompat.checkSelfPermission(U8SDK.getInstance().getContext(),
				Manifest.permission.GET_ACCOUNTS);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(U8SDK.getInstance().getContext(),
					new String[]{Manifest.permission.GET_ACCOUNTS},
					0);
			bRet = false;

		}
		return bRet;

	}

	/**
	 * Closes the Glink screens first, then logs out of the OAuth instance.
	 */
	public void naverOut() {
		Glink.popBackStack(U8SDK.getInstance().getContext());
		Glink.stop(U8SDK.getInstance().getContext());
		mOAuthLoginInstance.logout(U8SDK.getInstance().getContext());
	}

	/**
	 * Clearing mShouldResolve means a later failure, such as one after a suspension reconnect, is
	 * reported as result 5 and does not open a resolution screen.
	 */
	@Override
	public void onConnected(Bundle result) {Log.e("googleg", "result:" + result);

		mShouldResolve = false;
		showSignedInUI();

		
	}

	
		
		/**
		 * Reads the signed-in Plus profile. If getCurrentPerson returns null, nothing is reported
		 * and the host receives no login result.
		 */
		public void showSignedInUI() {
		Person people = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
		if (people != null) {
			JSONObject ext = new JSONObject();
			String personName = people.getDisplayName();
			String url = people.getUrl();
			// Token and userId are both the person id. Result 4 therefore carries the same value
			// as "userId".
			String token =people.getId();
			String userId =people.getId();
			String email=Plus.AccountApi.getAccountName(mGoogleApiClient);
			   
			    // May ask for GET_ACCOUNTS. The email reported below has already been read before
			    // this check.
			    if(checkAccountsPermission()){
			    	 Plus.AccountApi.getAccountName(mGoogleApiClient);
			    }
			    
			    try {
					ext.put("loginType", LOGIN_TYPE_GOOGLEG);
					ext.put("personName", personName);
					ext.put("personPhotoUrl",url);
					ext.put("email",email);
					ext.put("token", token);
					ext.put("userId", userId);
					Log.e("googleg", "email="+email);
					Log.e("googleg", "token="+token);
					Log.e("googleg", "userId="+userId);
					Log.e("googleg", "url="+url);
					Log.e("personName", "personName="+personName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    
			    Log.e("googleg", "personName="+personName+",url="+url+",email="+email+",token="+token+"userId="+userId);
			    U8SDK.getInstance().onResult(4, userId);
				U8SDK.getInstance().onLoginResult(ext.toString());
				
		}
			
	}
		
		
	/**
	 * Reconnects at once. mShouldResolve was cleared in onConnected, so a failure here is reported
	 * as result 5 and does not prompt the user.
	 */
	@Override
	public void onConnectionSuspended(int cause) {

		Log.e("", "______onConnectionSuspended"+cause);
		mGoogleApiClient.connect();
	}

	private boolean mResolvingConnectionFailure = false;
	private boolean mAutoStartSignInflow = true;
	private boolean mSignInClicked = false;
	/**
	 * True only between a user-started signIn and onConnected, or until a resolution is cancelled
	 * or declined. Only then may onConnectionFailed open a resolution.
	 */
	private boolean mShouldResolve = false;
	/**
	 * True while a resolution activity is open, so that repeated failure callbacks do not start a
	 * second one.
	 */
	private boolean mIsResolving = false;
	/**
	 * Request code for the billing purchase flow. onActivityResult routes it to IabHelper.
	 */
	private static final int RC_REQUEST = 1001;

	/**
	 * Resolution is tried only for a user-started sign-in with no resolution already open. A
	 * resolvable failure opens the resolution screen with REQUEST_CODE_GOOGLE_LOGIN. If that
	 * cannot be started, it reconnects. An unresolvable one goes to showErrorDialog. Failures in
	 * any other state are reported as result 5.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		
		Log.e("googleg", "onConnectionFailed:" + connectionResult);

		if (!mIsResolving && mShouldResolve) {
			if (connectionResult.hasResolution()) {
				try {
					connectionResult.startResolutionForResult(U8SDK.getInstance().getContext(),REQUEST_CODE_GOOGLE_LOGIN);
					mIsResolving = true;
				} catch (IntentSender.SendIntentException e) {
					Log.e("googleg", "Could not resolve ConnectionResult.", e);
					mIsResolving = false;
					mGoogleApiClient.connect();
				}
			}else{
				showErrorDialog(connectionResult) ;
			}
		}else {
			U8SDK.getInstance().onResult(5, "");	
			
		}
	}
	/**
	 * Checks Play services availability again rather than using the failed connection's code. If
	 * that check returns SUCCESS, no dialog is shown and no result is sent. A user-resolvable
	 * error shows a dialog whose cancel reports result 5. Any other error reports result 5
	 * directly.
	 */
	private void showErrorDialog(ConnectionResult connectionResult){
			GoogleApiAvailability apiAvailability = GoogleApiAvailability
					.getInstance();
			int resultCode = apiAvailability.isGooglePlayServicesAvailable(U8SDK.getInstance().getContext());
			if (resultCode != ConnectionResult.SUCCESS) {
				if (apiAvailability.isUserResolvableError(resultCode)) {
					apiAvailability.getErrorDialog(U8SDK.getInstance().getContext(),
							resultCode, REQUEST_CODE_GOOGLE_LOGIN,
							new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									mShouldResolve = false;
									U8SDK.getInstance().onResult(5, "");
								}
							}).show();
				} else {
					
						Log.e("googleg", "Google Play Services Error:" + connectionResult);
					apiAvailability.getErrorString(resultCode);
					mShouldResolve = false;
					U8SDK.getInstance().onResult(5, "");
				}
			}
			
			
		
	}

	/**
	 * Gets the id with getIdThreads in the background and sends it as device_id with action
	 * "Launch". A null id is sent as the text "null".
	 */
	class LaunchEventTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			try {
				bilunchSeverGet(getIdThreads(), "Launch");
			} catch (IllegalStateException
					|GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			}
					
			return null;
		}
		
	};
	
	/**
	 * Sends an AppsFlyer event named by type, carrying the role id as af_customer_user_id.
	 */
	public void AppFly(UserExtraData extraData,String type) {
		 String roleID = extraData.getRoleID();
		 Map<String, Object> eventValue = new HashMap<String, Object>();
		 eventValue.put("af_customer_user_id", roleID);
		 AppsFlyerLib.getInstance().trackEvent(U8SDK.getInstance().getContext(),type, eventValue);
    };
    
    /**
     * Sent only after the pay server answers "SUCCESS". af_revenue is the integer price from the
     * last pay call.
     */
    public void payAppFly(int price,String productName,String productId){
    	
    	Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue",price);
        eventValue.put("af_content_type",productName);
        eventValue.put("af_content_id", productId);
        eventValue.put("af_currency","");
        AppsFlyerLib.getInstance().trackEvent(U8SDK.getInstance().getContext(),"af_purchase", eventValue);
    	
    };

	/**
	 * Blocks on Play services, so it is called only from AdvertisingIdTask. It returns null when
	 * Play services are missing or an IOException occurs, and in that case mAdvertisement keeps
	 * its previous value.
	 */
	public String  getIdThread() throws IllegalStateException,
			GooglePlayServicesRepairableException {
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(U8SDK.getInstance().getContext());
		} catch (IOException e1) {
		} catch (GooglePlayServicesNotAvailableException e1) {
		}
		if (adInfo == null) {
			return null;
		}
		String id = adInfo.getId();
		adInfo.isLimitAdTrackingEnabled();
		Log.e("googleg", "idfa" + id);
		mAdvertisement = id;
		return  id;
	}
	
	
	// Sends an event to the BI server on a background thread, then waits briefly.
	public void biSeverGet(final UserExtraData extraData,final String action,final String otherdata) {
		
		// Refreshes bichannel first, because the URL parameters below read it once, when the
		// Runnable is created on this calling thread.
		severChannel();
		// The pattern has two spaces between date and time. Both become %20 when the URL is built
		// below.
		SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");     
		Date curDate   =   new   Date(System.currentTimeMillis());
		final   String   timestamp   =   formatter.format(curDate);
		
		new Thread(new Runnable() {
			String result = null;
			URL url= null;
			HttpURLConnection connection = null;
			InputStreamReader in  =  null;
			// Assembled on the caller's thread when the anonymous Runnable is created.
			// mAdvertisement, otherdata, action and bichannel are captured as they are at that
			// moment.
			final   String   urlParameters  ="appid=RKID_HAZL_ANDR&ts=" + timestamp + "&device_id="+mAdvertisement+ 
					"&idfa=&uid="+""+"&role_id="+otherdata+"&scene=&level=&ip=&os=andr&osversion=android_" + Build.VERSION.RELEASE + "&phonetype=" + Build.MODEL +  "&imei=&channel=" +
					bichannel + "&server=&action=" + action + "";
		@Override
		public void run() {
			try {
				// Only spaces are replaced before the URL is parsed. The rest of each value goes
				// into the query as given.
				String fullUrl = biUrl+"?"+urlParameters;
				 url=new URL(fullUrl.replace(" ", "%20"));
					connection=(HttpURLConnection) url.openConnection();
			        in=new InputStreamReader(connection.getInputStream());
			        BufferedReader bufferedReader = new BufferedReader(in);
			        StringBuffer strBuffer = new StringBuffer();
			        String line = null;
			        // The response is collected into result but not passed anywhere. Failures are
			        // only printed, and the connection is always closed in finally.
			        while ((line = bufferedReader.readLine()) != null) {
			            strBuffer.append(line);
			        }
			        bufferedReader.close();
			        result = strBuffer.toString();
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		}).start();
		
		try {
			// The calling thread pauses for 500 ms after starting the request. This gives the
			// request a head start but does not wait for it to finish.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * Holds the last label matched by severChannel. It starts empty and keeps its previous value
	 * when no channel code matches.
	 */
	private String bichannel="";
	public void severChannel(){
		int channel = U8SDK.getInstance().getCurrChannel();
		// Each known channel code from U8SDK maps to a fixed label sent as the BI "channel"
		// parameter.
		if(channel == 303010101 ){
			bichannel="googleplay";
		}else if(channel == 303010201 ){
			bichannel="onestore";
		}else if(channel == 303010301 ){
			bichannel="Cultureland";
		}else if(channel == 403010101){
			bichannel="appstore";
		}
		
	};

	// Uses the Wi-Fi MAC when connected, otherwise falls back to the wlan0 address, device id or Android id.
	public String DeviceID() {
		// When Wi-Fi is neither obtaining an address nor connected, it tries the wlan0 file. If
		// that is empty, it tries the telephony device id, and if that is empty, ANDROID_ID. While
		// Wi-Fi is connecting or connected, WifiInfo's MAC is returned.
		WifiManager wifi = (WifiManager) U8SDK.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macSerial;
		if (WifiInfo.getDetailedStateOf(info.getSupplicantState()) != NetworkInfo.DetailedState.OBTAINING_IPADDR
				&& WifiInfo.getDetailedStateOf(info.getSupplicantState()) != NetworkInfo.DetailedState.CONNECTED) {
			macSerial = getMac();
			if ("".equals(macSerial)) {
				TelephonyManager tm = (TelephonyManager) U8SDK.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = tm.getDeviceId();
				// A null device id passes this test, because "".equals(null) is false, and is
				// returned as it is.
				if (!"".equals(deviceId)) {
					macSerial = deviceId;
				} else {
					macSerial = Settings.System.getString(U8SDK.getInstance().getContext().getContentResolver(), Settings.System.ANDROID_ID);
				}
			}
		} else {
			macSerial = info.getMacAddress();
		}
		return macSerial;
	}

	/**
	 * Runs a shell cat of the wlan0 address and joins the trimmed lines. It returns "" if the
	 * command fails with IOException or prints nothing. The process is destroyed in finally.
	 */
	public String getMac() {
		String macSerial = "";
		Process pp = null;
		try {
			pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = null;
			while ((line = input.readLine()) != null) {
				macSerial = macSerial + line.trim();
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (pp != null) {
				pp.destroy();
			}
		}
		return macSerial;
	}

	/**
	 * Static variant that always takes the MAC from the current WifiInfo, with no fallbacks.
	 */
	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) U8SDK.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Passes the push on/off state straight to the data platform.
	 */
	public void setPush(boolean state) {
		DataPlatformManager.getManager().rkSetPush(
				U8SDK.getInstance().getContext(),state);
	}
	
	/**
	 * Set to true by checkNeverShow and never reset. After one denial they stay true for the life
	 * of this instance.
	 */
	private boolean myREAD_PHONE_STATE=false;
	private boolean myGET_ACCOUNTS=false;
	private boolean myREAD_EXTERNAL_STORAGE=false;
	/**
	 * Runs after permissions are granted (or directly on pre-M). It starts the push platform and
	 * AppsFlyer tracking. It rebuilds the API client and billing helper, disposing the previous
	 * helper, so billing setup and the inventory query run again against the new helper.
	 */
	public void osInit() {
		Log.e("googleg", "ssss");
		
		new AdvertisingIdTask().execute("");
		
		DataPlatformManager.getManager().rkInit(U8SDK.getInstance().getContext(), new RKLoginUser());
		AppsFlyerLib.getInstance().startTracking(U8SDK.getInstance().getApplication(), appFlyKey);
		
		Log.e("googleg", "");
		mGoogleApiClient = new GoogleApiClient.Builder(U8SDK.getInstance().getContext())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addScope(new Scope("profile"))
				.addScope(new Scope("email"))
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.build();
		callbackManager = CallbackManager.Factory.create();
		
		
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = new IabHelper(U8SDK.getInstance().getContext(), base64);
		Log.e("googleg", "@@@@@@@@@@@@@base64============"+base64);
		
			mHelper.enableDebugLogging(true);
			
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					Log.e("googleg", ""+result);
					if (!result.isSuccess()) {
						Log.e("googleg", ""+result);
						
					} else if (mHelper != null) {
						
						mHelper.queryInventoryAsync(mGotInventoryListener);
						
						return;
					}
				
				}
			});
			
			
		
	}
	
	/**
	 * Stores the product details for the analytics event after confirmation. With no pending
	 * purchase it starts the billing flow, passing the order id as payload. Otherwise it resends
	 * the stored purchase with opType "2" under the new order id and starts no new purchase.
	 */
	public void pay(PayParams params) {
			goodsId = params.getProductId();
			orderid=params.getOrderID();
			price=params.getPrice();
			productName=params.getProductName();
			if(purchaseData.isEmpty() || dataSignature.isEmpty()){
			mHelper.launchPurchaseFlow(U8SDK.getInstance().getContext(),goodsId, RC_REQUEST, mPurchaseFinishedListener, orderid);
			}else{
				PayReqTask payreqtask = new PayReqTask(true, payUrl);
				payreqtask.execute("2", purchaseData, dataSignature,
				orderid);
			}
			Log.e("googleg", "$$$$$$----googsId="+goodsId);

	};

	/**
	 * Created in initSDK and used by the lifecycle callbacks and mylacksPermissions.
	 */
	private PermissionsChecker mChecker;
	private static final String PACKAGE_URL_SCHEME = "package:";
	public static final int PERMISSIONS_DENIED = 1;
	/**
	 * Request code for PermissionsActivity. onActivityResult treats code 0 as the permission
	 * result.
	 */
	private static final int REQUEST_CODE = 0;

	private static final int RC_PERM_GET_ACCOUNTS = 2;
	/**
	 * Also used for the achievements, leaderboard and Play services error screens. Their results
	 * pass through the login branch of onActivityResult, which calls connect.
	 */
	protected static final int REQUEST_CODE_GOOGLE_LOGIN = 5;
	protected static final int REQUEST_CODE_PER = 1;
	static final String[] PERMISSIONS = new String[] {  
		Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.GET_ACCOUNTS};  
		
		/**
		 * The three permissions checked on each lifecycle event and requested through
		 * PermissionsActivity. myStartAppSettings tracks the same three.
		 */
		private String[] requiredPermissions=new String[]{Manifest.permission.READ_PHONE_STATE ,Manifest.permission.GET_ACCOUNTS,Manifest.permission.READ_EXTERNAL_STORAGE};
		
		
		/**
		 * On API 23 and above, osInit is left for the permission result handled in
		 * onActivityResult. Below that, it runs at once, before initSDK builds its own client and
		 * helper.
		 */
		public void checkEdition() {
			Log.e("googleg", "checkEdition!!!!!!!!!!!!!");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				
				Log.e("googleg", "checkEdition-!lacksPermissions");
				
			}else {
				Log.e("googleg", "checkEdition-osInit");
				osInit();
			}
		}
		/**
		 * Starts the permission request screen. Its result arrives in onActivityResult with
		 * REQUEST_CODE.
		 */
		public void startPermissionsActivity(){
			Log.e("googleg", "startPermissionsActivity");
			PermissionsActivity.startActivityForResult(U8SDK.getInstance().getContext(), REQUEST_CODE, requiredPermissions);
		}
		
		/**
		 * Does the same as startPermissionsActivity.
		 */
		public void unitChick (){
			Log.e("googleg", "startPermissionsActivity");
			PermissionsActivity.startActivityForResult(U8SDK.getInstance()
					.getContext(), REQUEST_CODE, requiredPermissions);
		}
		
		/**
		 * Reports "true" to U8SDK.Permission when every required permission is granted, and
		 * "false" otherwise.
		 */
		public void  mylacksPermissions() {
			Log.e("googleg", ""+(!mChecker.lacksPermissions(requiredPermissions)));
			U8SDK.getInstance().Permission(""+(!mChecker.lacksPermissions(requiredPermissions)));
			Log.e("googleg", ""+(!mChecker.lacksPermissions(requiredPermissions)));
		}

		/**
		 * The negative button sets PERMISSIONS_DENIED as the activity result and finishes the host
		 * activity. The positive button only closes the dialog.
		 */
		public void showMissingPermissionDialog() {
			Log.e("googleg", "");
			AlertDialog.Builder builder = new AlertDialog.Builder(U8SDK.getInstance().getContext());
			builder.setTitle("");
			builder.setMessage("\uac8c\uc784\uc744 \uc885\ub8cc\ud558\uaca0\uc2b5\ub2c8\uae4c?");
			Log.e("googleg", "");
			builder.setNegativeButton("\uc885\ub8cc",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which){
				U8SDK.getInstance().getContext().setResult(PERMISSIONS_DENIED);
				U8SDK.getInstance().getContext().finish();
				Log.e("googleg", "");
			}
			});

			builder.setPositiveButton("\ucde8\uc18c",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which){
					Log.e("googleg", "");
				}
				});

			builder.show();
			
		}
		
		/**
		 * shouldShowRequestPermissionRationale returning false marks a permission as not to be
		 * asked again. It also returns false for one that was never requested. The host always
		 * receives PermissionEnd("false").
		 */
		public void checkNeverShow(){
			Log.e("googleg", "checkNeverShow===\u52fe\u9009\u4e86\u4e0d\u518d\u663e\u793a\u5224\u65ad");
			if (!ActivityCompat.shouldShowRequestPermissionRationale(U8SDK.getInstance().getContext(),
					Manifest.permission.READ_PHONE_STATE)) {
				Log.e("googleg", "checkNeverShow====\tmyREAD_EXTERNAL_STORAGE");
				myREAD_PHONE_STATE= true;
			}
			if (!ActivityCompat.shouldShowRequestPermissionRationale(U8SDK.getInstance().getContext(),
					Manifest.permission.GET_ACCOUNTS)) {
				Log.e("googleg", "checkNeverShow====\tmyREAD_EXTERNAL_STORAGE");
				myGET_ACCOUNTS    = true;
			}
			if (!ActivityCompat.shouldShowRequestPermissionRationale(U8SDK.getInstance().getContext(),
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				Log.e("googleg", "checkNeverShow====\tmyREAD_EXTERNAL_STORAGE");
				myREAD_EXTERNAL_STORAGE=true;
			}
					
			Log.e("googleg", "checkNeverShow====\t\u4f20\u5165\u6e38\u620f");
			U8SDK.getInstance().PermissionEnd("false");
		}
		
		 /**
		  * Opens the app settings page only when all three flags are set. Otherwise the denial
		  * ends with the PermissionEnd("false") sent by checkNeverShow.
		  */
		 public void  myStartAppSettings() {
			checkNeverShow();
			 if (myREAD_PHONE_STATE && myGET_ACCOUNTS && myREAD_EXTERNAL_STORAGE) {
				 
				Log.e("googleg", "myStartAppSettings==\u5168\u4e0d\u90fd\u52fe\u9009\u4e86");
				startAppSettings();
			}
			Log.e("googleg", "myStartAppSettings==\tstartAppSettings");
	     }
		
		
			/**
			 * Opens this package's system details screen by building a "package:" URI from the
			 * host's package name.
			 */
			public void startAppSettings() {
				 Intent intent = new Intent(
				 Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				 intent.setData(Uri.parse(PACKAGE_URL_SCHEME+U8SDK.getInstance().getContext().getPackageName()));
				 U8SDK.getInstance().getContext().startActivity(intent);
			 }
		
		/**
		 * Registers a Facebook login callback on callbackManager. All three outcomes are only
		 * logged, and nothing is reported to U8SDK.
		 */
		public void faceBookButton() {
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {

						@Override
						public void onSuccess(LoginResult loginResult) {
							Log.e("googleg", "facebook=onSuccess" + loginResult);

						}

						@Override
						public void onCancel() {

							Log.e("googleg", "facebook=onCancel");
						}

						@Override
						public void onError(FacebookException exception) {
							Log.e("googleg", "facebook=FacebookException"
									+ exception);
						}
					});
		}

	

    
    /**
     * Runs getIdThread off the main thread so that mAdvertisement is filled. Its return value is
     * discarded.
     */
    class AdvertisingIdTask extends AsyncTask<String, Void , String>{
    	
		@Override
		protected String doInBackground(String... params) {
			try {
				getIdThread();
			} catch (IllegalStateException
					| GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			}
			return null;
		}
		
	};
	
	
	
	/**
	 * Same lookup as getIdThread, but the id is only returned and mAdvertisement is left
	 * unchanged.
	 */
	public String  getIdThreads() throws IllegalStateException,
			GooglePlayServicesRepairableException {
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(U8SDK.getInstance().getContext());
		 } catch (IOException e1) {
		 } catch (GooglePlayServicesNotAvailableException e1) {
		 }
		 if (adInfo == null) {
			 return null;
		 }
		 String id = adInfo.getId();
		 adInfo.isLimitAdTrackingEnabled();
		 Log.e("googleg", "idfa"+id);

		return  id;
	}
	

	
	/**
	 * Same request as biSeverGet, except device_id is the idfa argument and role_id is empty. It
	 * too pauses the caller for 500 ms.
	 */
	public void bilunchSeverGet(final String idfa,final String action) {
		
		severChannel();
		SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");     
		Date curDate   =   new   Date(System.currentTimeMillis());
		final   String   timestamp   =   formatter.format(curDate);
		
		new Thread(new Runnable() {
			String result = null;
			URL url= null;
			HttpURLConnection connection = null;
			InputStreamReader in  =  null;
			final   String   urlParameters  ="appid=RKID_HAZL_ANDR&ts=" + timestamp + "&device_id="+idfa+ 
					"&idfa=&uid="+""+"&role_id="+""+"&scene=&level=&ip=&os=andr&osversion=android_" + Build.VERSION.RELEASE + "&phonetype=" + Build.MODEL +  "&imei=&channel=" +
					bichannel + "&server=&action=" + action + "";
		@Override
		public void run() {
			try {
				String fullUrl = biUrl+"?"+urlParameters;
				 url=new URL(fullUrl.replace(" ", "%20"));
					connection=(HttpURLConnection) url.openConnection();
			        in=new InputStreamReader(connection.getInputStream());
			        BufferedReader bufferedReader = new BufferedReader(in);
			        StringBuffer strBuffer = new StringBuffer();
			        String line = null;
			        while ((line = bufferedReader.readLine()) != null) {
			            strBuffer.append(line);
			        }
			        bufferedReader.close();
			        result = strBuffer.toString();
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		}).start();
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	};
	
    
	/**
	 * Clearing mHelper makes every billing listener and the billing branch of onActivityResult
	 * return early from then on.
	 */
	protected void onDestroy() {
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}
	
	private IabHelper mHelper;
    /**
     * A failed purchase returns silently, and the host gets no result. On success the purchase is
     * saved as pending before the server request, so it can be resent if the request or the
     * consume does not complete.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
        	Log.e("googleg", "----------result="+result);
        	Log.e("googleg", "----------purchase="+purchase);
        	
            if (mHelper == null) return;

            if (result.isFailure()) {
            	
                return;
            }else if (result.isSuccess()) {
            	   purchaseData = purchase.getOriginalJson();
                   dataSignature = purchase.getSignature();
            	PayReqTask payreqtask = new PayReqTask(true, payUrl);
            	
            	payreqtask.execute("1", purchaseData, dataSignature,
    					orderid);
            }
        }
    };
    
    /**
     * Only a successful consume clears the pending purchase and order id. After a failed consume,
     * the next pay resends the same purchase with opType "2".
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.e("googleg", "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (mHelper == null) return;

			if (result.isSuccess()) {
				purchaseData = "";
				dataSignature = "";
				orderid = "";
			}
				Log.e("googleg", "End consumption flow.");
		}
	};
	/**
	 * Looks up an owned purchase for the current goodsId, which is whatever the last pay call set.
	 * If one exists, it becomes pending and is sent with opType "2" under the current orderid.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    @Override
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	    	if (mHelper == null) return;

	    	if (result.isFailure()) {
	                return;
	        }
	    	Purchase ownedPurchase = inventory.getPurchase(goodsId);
	    	if(ownedPurchase != null){
	    		Log.e("googleg", "---ownedPurchase"+ownedPurchase);
	    		Log.e("googleg", "---inventory"+inventory.toString());
	    		 
	    		 purchaseData = ownedPurchase.getOriginalJson();
	             dataSignature = ownedPurchase.getSignature();
	     	PayReqTask payreqtask = new PayReqTask(true, payUrl);
	    	payreqtask.execute("2", purchaseData, dataSignature,
					orderid);
	    	}
	    }
	    };
	    /**
	     * Sends the purchase, its signature, the order and the U8SDK identity values as GET
	     * parameters. It returns the response body, "" if the request throws, or null if payurl is
	     * null or empty. Only the exact body "SUCCESS" counts as confirmed.
	     */
	    private String reqCharge(String payurl, final int opType,
	    		String purchaseData, String signature,String orderID) {
	     String payresult="";
	     if(payurl != null && !TextUtils.isEmpty(payurl)) {
	         try {
	             Map<String, String> params = new HashMap<String, String>();
	             params.put("opType", opType+"");
	             params.put("purchaseData", purchaseData);
	             params.put("signature", signature);
				 params.put("orderID", orderID);
				 params.put("channelID", U8SDK.getInstance().getCurrChannel()+"");
				 params.put("userID", U8SDK.getInstance().getUToken().getUserID()+"");
				 params.put("appID",U8SDK.getInstance().getAppID()+"");
				 params.put("sdkVersionCode",U8SDK.getInstance().getSDKVersionCode()+"");
				 params.put("appKey", U8SDK.getInstance().getAppKey());
				 payresult = U8HttpUtils.httpGet(payurl, params);
	             Log.d("", "the pay req to u8server response : " + payresult);
	         } catch (Exception e) {
	             e.printStackTrace();
	             payresult="";
	         }
	     }  else {
	    	 Log.e("googleg", "$$$$$$$$$$$$$$$$$"+payurl);
	         Log.e("", "the pay url is null");
	         payresult=null;
	         }
	     
	     	return payresult;
	     }

/**
 * The execute arguments must be, in order: opType as a numeric string, purchase JSON, signature
 * and order id. A non-numeric opType throws NumberFormatException in doInBackground.
 */
class PayReqTask extends AsyncTask<String, Void , String>{
    private boolean showTip = false;
    private String payurl = "";
    public PayReqTask(boolean showTip, String payurl) {
        this.showTip = showTip;
        this.payurl = payurl;
    }
    
    @Override
    protected void onPreExecute() {
        // With showTip set, the pre-execute step only logs the URL on the main thread.
        if(showTip) {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                    	Log.e("googleg", ""+payurl);
                    } catch(Exception e) {
                    }
                }
            });
        }
    }
    
    @Override
    protected String doInBackground(String... args) {
        String opType = args[0];
        String purchaseData = args[1];
        String signature = args[2];
		String orderid = args[3];
        
        return reqCharge(payurl, Integer.parseInt(opType), purchaseData, signature, orderid);
    }
    
    @Override
    protected void onPostExecute(final String result) {
    	
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	  // On confirmation it logs the AppsFlyer purchase and consumes the purchase. The
            	  // purchase is rebuilt from the pending fields, not from this task's arguments.
            	  // Any other reply, including null, leaves the purchase pending.
            	  if("SUCCESS".equals(result)) {
            		  payAppFly(price, productName, goodsId);
            		  Log.e("googleg", "onPostExecute " + result);
        	            try {
        	            	// The Purchase constructor parses purchaseData as JSON and throws
        	            	// JSONException if it is malformed. In that case nothing is consumed.
        	            	Purchase purchase = new Purchase("inapp", purchaseData, dataSignature);
							mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						} catch (JSONException e) {
							e.printStackTrace();
						}
        	        } else {
        	        	Log.e("googleg", "onPostExecute fail");
        	        }
            }
        });
        
        if(showTip) {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                    	 Log.e("googleg", " onPostExecute:"+result);
                    	
                    } catch(Exception e) {
                    }
                }
            });
        }
    }
};




/**
 * Only one dialog exists at a time. A second show call while it is visible is ignored, and hide
 * resets the field so the next show builds a new one.
 */
private ProgressDialog loadingDialog = null;
private void showProgressDialog(String msg) {
    if (loadingDialog == null) {
        loadingDialog = new ProgressDialog(U8SDK.getInstance().getContext());
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(msg);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {

            }
        });
        loadingDialog.show();
    }
}

private void hideProgressDialog() {
    if (loadingDialog != null) {
        loadingDialog.dismiss();
        loadingDialog = null;
    }
}


// Starts the push service for "" or "1", stops it otherwise.
class Pushopenclose extends AsyncTask<String, Void , String>{
		/**
		 * Only the first argument is read. The intent is rebuilt on each run and stored in
		 * pushIntent.
		 */
		@Override
		protected String doInBackground(String... params) {
			
			String data = params[0];
			pushIntent = new Intent(U8SDK.getInstance().getContext(),MyGcmListenerService.class);
			
			if("".equals(data)|| "1".equals(data)){
			
				U8SDK.getInstance().getContext().startService(pushIntent);
			}else {
				U8SDK.getInstance().getContext().stopService(pushIntent);
			}
			return null;
		}	
   };

	/**
	 * Passes the "<id>_<value>" string on to dataAchievementsAnalysis.
	 */
	public void mAchievements(String data) {
		dataAchievementsAnalysis(data);
		
	}
	/**
	 * Adds one step to the incremental achievement whose id is the literal string given here.
	 */
	public void mAchievements() {
		Games.Achievements.increment(mGoogleApiClient, "my_incremental_achievment_id", 1);
	}
	
	
	public void mLeaderboards(String data) {
		dataLeaderboardsAnalysis(data);
	}

	
	/**
	 * Expects "<id>_<value>". For example, "a0_10" gives id "a0" and value "10". indexOf("") is 0,
	 * so the first character is dropped, leaving "0", and activityType 0 opens the achievements
	 * screen. Value 10 then selects its unlock case. Without "_", substring(0, -1) throws.
	 * Non-numeric parts throw NumberFormatException.
	 */
	public void dataAchievementsAnalysis(final String data){
			
			String id = data.substring(0,data.indexOf("_"));
			String value=data.substring(data.indexOf("_")+1);
			String openactivityid =id.substring(id.indexOf("")+1);
			int activityType = Integer.parseInt(openactivityid);
			int valueAchievements = Integer.parseInt(value);
			
			Log.e("googleg", "valueAchievements==="+valueAchievements);
			
			if(activityType==0){
				AchievementsActivity();
			}
			
			// Only the listed values unlock anything. Any other value falls to default and does
			// nothing.
			switch (valueAchievements) {
			case 5:
				
				Games.Achievements.unlock(mGoogleApiClient, "");   
				break;
			case 10:
				
				Games.Achievements.unlock(mGoogleApiClient, "");   
				break;
			case 15:
				
				Games.Achievements.unlock(mGoogleApiClient, "");   
				break;
			case 20:
				
				Games.Achievements.unlock(mGoogleApiClient, "");   
				break;
			case 30:
				
				Games.Achievements.unlock(mGoogleApiClient, "");   
				break;
			case 40:
				
				Games.Achievements.unlock(mGoogleApiClient, "");   
				break;
			case 50:
				
				Games.Achievements.unlock(mGoogleApiClient, "");   
				break;
			case 60:
				
				Games.Achievements.unlock(mGoogleApiClient, "");   
				break;

			default:
				break;
			}

	
	}
	/**
	 * Uses the login request code, so closing this screen triggers connect in onActivityResult.
	 */
	public void AchievementsActivity() {
		Log.e("googleg", "AchievementsActivity");
		U8SDK.getInstance().getContext().startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),REQUEST_CODE_GOOGLE_LOGIN);
	}
	/**
	 * "leaderboard0_1500" submits 1500 to the board "leaderboard0". Removing "leaderboard" leaves
	 * "0", so the board screen opens as well. The score is submitted before activityType is
	 * parsed, so a non-numeric remainder still submits and then throws.
	 */
	public void dataLeaderboardsAnalysis(final String data){
					
		String id = data.substring(0,data.indexOf("_"));

		// Kept so that LeaderboardsActivity opens the same board the score was submitted to.
		mLeaderboardsId = id;
		mLeaderboardsvalue=data.substring(data.indexOf("_")+1);
		String reg = "leaderboard";
		String openactivityid =id.replaceAll(reg, "");
		
		Log.e("gooleg", ""+id+""+mLeaderboardsvalue+""+openactivityid+""+"");
		Games.Leaderboards.submitScore(mGoogleApiClient, id, Long.parseLong(mLeaderboardsvalue));
		
		int activityType = Integer.parseInt(openactivityid);
		Log.e("googleg", "activityType==="+activityType);
		if(activityType==0){
			LeaderboardsActivity();
		}
	}
	/**
	 * Opens the board stored by the last dataLeaderboardsAnalysis call. Before any such call,
	 * mLeaderboardsId is null.
	 */
	public void LeaderboardsActivity() {
		Log.e("googleg", "LeaderboardsActivity");
		U8SDK.getInstance().getContext().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,mLeaderboardsId),REQUEST_CODE_GOOGLE_LOGIN);
	}
	
	}
