/*
 * Records analytics lines for the host app into an append-only text file and starts or stops a
 * background sending service around the app's resume and pause. init picks a log directory, on
 * external storage when it is mounted, creates the file, and fills the shared static message with
 * device data from the nested helper class. onResume and onPause bracket a session and write one
 * line with its duration, while each event method writes one line with an event id and a key/value
 * payload. All state is static, so every caller shares one message, one log file and one session
 * timer.
 */
package com.valtaren.tsdk.analytics;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.valtaren.tsdk.utils.ValtarenTsdkUtils;
import com.valtaren.tsdkservice.ValtarenSendDataService;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValtarenMobclickEvent {
	/**
	 * Shared by all callers: each init overwrites its fields and each event restamps its
	 * timestamp, so concurrent events all read and write this one object.
	 */
	public static ValtarenMessage message = new ValtarenMessage();
	private static String TAG = "MobclickAgent";
	/**
	 * Set by onResume and read by onPause; if onPause runs without a prior onResume it stays 0 and
	 * the stay time becomes seconds since the epoch.
	 */
	private static long beginTime = 0;
	private static long endTime = 0;
	/**
	 * Set only at the end of init. onEvent uses it to skip re-initializing, while onResume always
	 * re-runs init.
	 */
	private static boolean isInit = false;
	/**
	 * Assigned by onRegister, which is also the only place that reads it.
	 */
	private static SharedPreferences sharedPreferences;
	/**
	 * Null until init runs; every writer in this class appends to this file.
	 */
	private static File logFile;
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own formatter, producing
	 * 14-digit stamps with no separators.
	 */
	private static final ThreadLocal<SimpleDateFormat> threadlocal = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyyMMddHHmmss");
		}
	};
	/**
	 * The platform line separator ends each written record, so the file holds one record per line.
	 */
	private static final String sep = System.getProperty("line.separator");

	public static void init(Context context) {

		final String state = Environment.getExternalStorageState();
		// Fallback root used when external storage is not mounted; the package name is appended
		// either way, giving <root>/<package name>.
		String sddirectory = "/data/data";

		if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			sddirectory = Environment.getExternalStorageDirectory().getPath();
		} else {
			Log.e(TAG, "SDcard is not mounted");
		}

		String logDirectoryName = sddirectory + "/" + context.getPackageName();
		Log.i(TAG, logDirectoryName);
		File logDirectory = new File(logDirectoryName);
		if (!logDirectory.exists()) {
			// The mkdirs result is only logged; if it fails, the file creation below fails too and
			// that failure is only printed.
			boolean isCreate = logDirectory.mkdirs();
			Log.e(TAG, "SDcard log directory create:" + isCreate);
		}
		Log.i(TAG, logDirectory + " IS " + logDirectory.exists());

		// File name comes from ValtarenTsdkUtils.LOGDATA, and the file is created only if missing,
		// so earlier records are kept.
		logFile = new File(logDirectoryName, ValtarenTsdkUtils.LOGDATA);
		if (!logFile.exists()) {
			try {
				boolean isCreate = logFile.createNewFile();
				Log.e(TAG, "SDcard log file create:" + isCreate);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, logFile + " IS " + logFile.exists());
		// Every init re-collects each attribute, so values such as network type reflect the moment
		// of the latest init.
		message.setImei(PhoneInfoSpider.getPhoneIMEI(context));
		message.setOsversion(Build.VERSION.RELEASE);
		message.setPhoneType(Build.PRODUCT);
		message.setPhoneScreen(PhoneInfoSpider.GetScreenResolution(context));
		message.setChannel(PhoneInfoSpider.getChannel(context));
		message.setNetType(PhoneInfoSpider.getNetWorkType(context));
		message.setGameVersion(PhoneInfoSpider.getVersionName(context));
		message.setGameName(PhoneInfoSpider.getGameName(context));
		message.setMac(PhoneInfoSpider.getMacAddress(context));
		message.setLocation(PhoneInfoSpider.getActivityName(context));
		message.setPhoneVersion(PhoneInfoSpider.getSignInfo(context));
		// Stamped here at init; onEvent restamps before each write but onPause does not, so
		// session lines carry the time of the last init or event.
		message.setTimestamp(threadlocal.get().format(new Date()));
		isInit = true;
	}

	public static void onResume(Context context) {
		// Re-initializes on every resume, which refreshes device data and recreates the log file
		// if it was removed, then starts the timer and the sending service.
		init(context);
		beginTime = System.currentTimeMillis();
		Intent service = new Intent(context, ValtarenSendDataService.class);
		context.startService(service);
	}

	public static void onPause(Context context) {
		endTime = System.currentTimeMillis();
		// Integer division truncates to whole seconds; for example 4,999 ms gives 4.
		long staytime = (endTime - beginTime) / 1000;
		try {
			// Opens the file in append mode, so each session adds one line
			// p=<record>&a=&s=<seconds>, where the empty a= means no event id applies.
			FileWriter filewriter = new FileWriter(logFile, true);
			BufferedWriter writer = new BufferedWriter(filewriter);

			writer.write("p=" + message.toString() + "&a=&s=" + staytime + sep);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stops the service started in onResume whether or not the write succeeded.
		Intent service = new Intent(context, ValtarenSendDataService.class);
		context.stopService(service);
	}

	public static void onEvent(Context context, String event_id,
			Map<String, String> actionMessage) {
		// Initializes only the first time, so later events reuse the device data from the last
		// init.
		if (!isInit) {
			init(context);
		}
		try {
			FileWriter filewriter = new FileWriter(logFile, true);
			BufferedWriter writer = new BufferedWriter(filewriter);
			message.setTimestamp(threadlocal.get().format(new Date()));
			// Line format is p=<record>&a=<event id>,<mapped payload>&s=0, so events always carry
			// a stay time of 0; the same text is also logged.
			writer.write("p=" + message.toString() + "&a=" + event_id + ","
					+ ValtarenTsdkUtils.mapToString(actionMessage) + "&s=0" + sep);
			Log.i(TAG,
					"p=" + message.toString() + "&a=" + event_id + ","
							+ ValtarenTsdkUtils.mapToString(actionMessage)
							+ "&s=0" + sep);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void onEvent(Context context, String event_id, String type,
			int total) {
		// A null type drops the event without writing anything; otherwise the count becomes a
		// one-entry map, for example type level with total 5 maps level to "5".
		if (type != null) {
			Map<String, String> actionmessage = new HashMap<String, String>();
			actionmessage.put(type, String.valueOf(total));
			onEvent(context, event_id, actionmessage);
		}
	}

	public static void onEvent(Context context, String event_id, String type,
			float total) {
		// String.valueOf on a float keeps a decimal part, so a total of 6 is recorded as "6.0".
		if (type != null) {
			Map<String, String> actionmessage = new HashMap<String, String>();
			actionmessage.put(type, String.valueOf(total));
			onEvent(context, event_id, actionmessage);
		}
	}

	public static void onRegister(Context context) {
		// A private preferences file remembers whether registration was already recorded, and a
		// missing imei key reads as "0".
		sharedPreferences = context.getSharedPreferences("valtaren_do_register",
				Context.MODE_PRIVATE);
		String imei = sharedPreferences.getString("imei", "0");
		Log.i(TAG, "do onRegister imei is :" + imei);
		Log.i(TAG, "do onRegister imei == null || imei.equals(0) is :"
				+ (imei == null || imei.equals("0")));
		// Records do_register at most once per stored value: after the event the key is set to the
		// IMEI followed by the MAC, so later calls see something other than "0" and skip.
		if (imei == null || imei.equals("0")) {
			onEvent(context, "do_register", null);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Message fields here come from the init run inside onEvent if none ran before, and
			// getMac supplies the dot-normalized MAC.
			editor.putString("imei", message.getImei() + message.getMac());
			Log.i(TAG, "++++do onRegister set imei is :" + message.getImei()
					+ message.getMac());
			editor.commit();
		}
	}

	public static void onPayFor(Context context, float money) {
		// Delegates to the float overload with key money, so a payment of 9.99 is written as the
		// value "9.99" under that key.
		onEvent(context, "do_pay", "money", money);
	}

	/**
	 * Static helpers that query Android services for device and app data; most of the
	 * string-returning ones fall back to "0" when the data is unavailable.
	 */
	private static class PhoneInfoSpider {
		public static boolean IsHasPermission(Context context, String permission) {
			PackageManager packageManager = context.getPackageManager();
			// Checks the permission against this app's own package name.
			return packageManager.checkPermission(permission,
					context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		}

		public static String getPhoneNumber(Context context) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Returns "0" only when the telephony service is absent; the line number itself may be
			// null.
			return (telephonyManager != null) ? telephonyManager
					.getLine1Number() : "0";
		}

		public static String getPhoneIMEI(Context context) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				return (telephonyManager != null) ? telephonyManager.getDeviceId()
						: "0";
			} catch (SecurityException e) {
				// refused without the phone-state permission, and on recent platforms
				return "0";
			}
		}

		public static String getVersionCode(Context context) {
			// Falls back to "0" when the package lookup fails; otherwise the integer version code
			// becomes text, for example 12 gives "12".
			String result = "0";// default version code

			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				int versionCode = packageInfo.versionCode;
				result = String.valueOf(versionCode);
			} catch (PackageManager.NameNotFoundException e) {
			}
			return result;
		}

		public static String getVersionName(Context context) {
			String result = "0";// default versionName
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				// versionName may itself be null, and then null is returned instead of the "0"
				// default.
				result = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			return result;
		}

		public static String GetNetServiceName(Context ctx) {
			String result = "0";// default ServiceName
			try {
				TelephonyManager telephonyManager = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Returns from inside the try, so result is used only when the lookup throws.
				return (telephonyManager != null) ? telephonyManager
						.getNetworkOperatorName() : "0";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		public static String GetScreenResolution(Context ctx) {
			String result = "0";// default Resolution
			try {
				DisplayMetrics dm = new DisplayMetrics();
				final WindowManager mWindowManager = (WindowManager) ctx
						.getSystemService(Context.WINDOW_SERVICE);
				mWindowManager.getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				// Height comes first, so a portrait display 1080 wide and 1920 tall gives
				// "1920*1080"; the orientation at call time decides which number is which.
				result = screenHeight + "*" + screenWidth;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * 0：无权限或未连接；1：Wi-Fi；移动网络为 100 + 网络子类型
		 */
		public static int getNetWorkType(Context ctx) {
			int result = 0;

			PackageManager pm = ctx.getPackageManager();
			if (pm != null) {
				// Without the network-state permission the method returns 0 before touching
				// ConnectivityManager.
				if (pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
						ctx.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
					return result;
				}
			}

			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return result;
			}
			// Wi-Fi is checked first, so when both Wi-Fi and mobile are connected the result is 1.
			NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null
					&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				result = 1;
			} else {
				networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (networkInfo != null
						&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					int subType = networkInfo.getSubtype();
					// The offset of 100 keeps mobile results apart from 0 and 1; for example a
					// subtype of 13 gives 113.
					result = 100 + subType;
				}
			}
			return result;
		}

		public static Location getLocation(Context context) {
			Location location = null;
			try {
				LocationManager locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				// Prefers the last GPS fix and falls back to the network provider's fix, asking
				// each source only when its permission is held; null means no cached fix.
				if (IsHasPermission(context,
						Manifest.permission.ACCESS_FINE_LOCATION)) {
					location = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location != null)
						return location;
				}
				if (IsHasPermission(context,
						Manifest.permission.ACCESS_COARSE_LOCATION)) {
					location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null)
						return location;
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return null;
			}
			return null;
		}

		public static String getChannel(Context context) {

			try {
				PackageManager pm = context.getPackageManager();
				// Reads VALTAREN_CHANNEL from the manifest meta-data; if the application has no
				// meta-data the bundle is null, the dereference throws, and the catch leads to
				// "0".
				ApplicationInfo appInfo = pm.getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (appInfo != null) {
					String channel = appInfo.metaData
							.getString("VALTAREN_CHANNEL");
					if (channel != null) {

						return channel.trim();

					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Could not read CHANNEL meta-data from AndriodManifest.xml.",
						e);
			}
			return "0";
		}

		public static String getGameName(Context context) {

			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (appInfo != null) {
					// Bundle.getInt returns 0 for a missing key, or for a value not stored as an
					// int, so this yields "0" rather than failing.
					String gamekey = appInfo.metaData.getInt("RK_GAMEID") + "";
					if (gamekey != null)
						return gamekey.trim();
				}
			} catch (Exception e) {
				Log.e(TAG,
						"Could not read VALTAREN_GAMEKEY meta-data from AndriodManifest.xml.",
						e);
			}
			return "0";
		}

		public static String getMacAddress(Context context) {
			String mac = "0";
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				// mac stays "0" only when the Wi-Fi service is absent; otherwise the value
				// reported by the connection info is returned, possibly null.
				mac = info.getMacAddress();
			}
			return mac;
		}

		public static String getActivityName(Context context) {
			String activityName = "0";
			ActivityManager activityManager = (ActivityManager) context
					.getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager != null) {
				List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
						.getRunningTasks(1);
				if (runningTasks != null && runningTasks.size() > 0) {
					ActivityManager.RunningTaskInfo foregroundTask = runningTasks.get(0);
					if (foregroundTask != null
							&& foregroundTask.topActivity != null)
						activityName = foregroundTask.topActivity
								.getClassName();
				}
			}
			return activityName;
		}

		public static String getSignInfo(Context context) {
			String signInfo = "0";
			try {
				PackageInfo pi = context
						.getApplicationContext()
						.getPackageManager()
						.getPackageInfo(context.getApplicationContext().getPackageName(),
								PackageManager.GET_SIGNATURES);
				// Uses the first signing certificate and hashes its bytes into 32 lowercase hex
				// characters, which init stores as the phoneVersion field; any failure, such as an
				// empty signature array, leaves "0".
				Signature sign = pi.signatures[0];
				Log.e("签名", "sign = " + sign.toCharsString());
				signInfo = getMD5(sign.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return signInfo;
		}

		/**
		 * Returns null rather than "0" when hashing fails.
		 */
		protected static String getMD5(byte[] source) {
			String s = null;
			char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'a', 'b', 'c', 'd', 'e', 'f'}; // 用来将字节转换成 16 进制表示的字符
			try {
				MessageDigest md = MessageDigest
						.getInstance("MD5");
				md.update(source);
				byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
				// 用字节表示就是 16 个字节
				char str[] = new char[2 * 16]; // 每个字节用 16 进制表示的话，使用两个字符，
				// 所以表示成 16 进制需要 32 个字符
				int k = 0; // 表示转换结果中对应的字符位置
				for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
					// 转换成 16 进制字符的转换
					byte byte0 = tmp[i]; // 取第 i 个字节
					// For a byte of -89 (0xA7), (byte0 >>> 4) & 0xf is 10 and byte0 & 0xf is 7, so
					// the pair written is "a7".
					str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
					// >>> 为逻辑右移，将符号位一起右移
					str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
				}
				s = new String(str); // 换后的结果转换为字符串
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		/**
		 * Parses the bytes as an X.509 certificate and returns the signature algorithm name and
		 * serial number joined by an underscore, such as SHA256withRSA_12345, or "0" when parsing
		 * fails.
		 */
		public static String parseSignature(byte[] signature) {
			try {
				CertificateFactory certFactory = CertificateFactory
						.getInstance("X.509");
				if (certFactory != null) {
					X509Certificate cert = (X509Certificate) certFactory
							.generateCertificate(new ByteArrayInputStream(
									signature));
					String publicKey = "0", signNumber = "0", principal = "0";
					if (cert.getPublicKey() != null) {
						publicKey = cert.getPublicKey().toString();
					}

					if (cert.getSerialNumber() != null) {
						signNumber = cert.getSerialNumber().toString();
					}
					if (cert.getSubjectDN() != null) {
						principal = cert.getSubjectDN().toString();
					}

					String signName = cert.getSigAlgName();
					Log.i(TAG, signName + "_" + signNumber);
					return signName + "_" + signNumber;

				}
			} catch (CertificateException e) {
				e.printStackTrace();
			}
			return "0";
		}
	}

}
