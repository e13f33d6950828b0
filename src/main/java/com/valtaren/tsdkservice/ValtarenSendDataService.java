/*
 * Uploads the lines of a local log file to a tracking server, one GET request per line, in the
 * background. onStartCommand starts a Sender thread, which reads the file from a byte offset saved
 * as "position" in the "valtaren" SharedPreferences, sends each line with dosend and moves the
 * offset on only after the request succeeds. Once everything up to the file's end has been sent,
 * the file is truncated and the offset reset to 0. onDestroy asks the thread to stop by clearing
 * its running flag.
 */
package com.valtaren.tsdkservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.valtaren.tsdk.utils.ValtarenTsdkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ValtarenSendDataService extends Service {

	private static final String TAG = "ValtarenSendDataService";
	Sender sender;
	/**
	 * Shared across dosend calls; each request replaces it, and dosend disconnects it in its
	 * finally block.
	 */
	HttpURLConnection connection;
	String gamename = "";
	private File logFile;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		gamename = ValtarenTsdkUtils.getGameName(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "SendDataService stop");
		sender.offsend();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "SendDataService start");
		SharedPreferences sp = getSharedPreferences("valtaren",
				Context.MODE_PRIVATE);
		// A start command while the sender runs leaves it the only one, which onDestroy stops.
		if (sender == null || !sender.isAlive()) {
			sender = new Sender(sp, true);
			sender.start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private class Sender extends Thread {

		private SharedPreferences sp;

		private boolean running = true;

		private final boolean turnon = true;
		private final boolean turnoff = false;

		public Sender(SharedPreferences sp, boolean running) {
			this.sp = sp;
			this.running = running;
		}

		public void offsend() {
			this.running = turnoff;
		}

		public void setSharedPreferences(SharedPreferences sp) {
			this.sp = sp;
		}

		public SharedPreferences getSharedPreferences() {
			return this.sp;
		}

		@Override
		public void run() {
			// When external storage is not mounted this root is used instead; the log directory is
			// the root, a slash and the package name.
			String sddirectory = "/data/data";
			String sdstate = Environment.getExternalStorageState();
			if (sdstate.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				sddirectory = Environment.getExternalStorageDirectory()
						.getPath();
			} else {
				Log.e(TAG, "SDcard is not mounted");
			}
			String logDirectoryName = sddirectory + "/" + getPackageName();
			Log.i(TAG, logDirectoryName);
			// With no network at the start, the thread ends without opening the file, and a later
			// start command creates a new thread because this one is no longer alive.
			if (ValtarenTsdkUtils.IsNetworkConnected(ValtarenSendDataService.this)) {
				logFile = new File(logDirectoryName, ValtarenTsdkUtils.LOGDATA);

				// Mode "rw" creates the file if it is absent and its directory exists.
				try (RandomAccessFile fileaccess = new RandomAccessFile(
							logFile, "rw")) {

					// Each pass reads the saved offset again and seeks there; the loop ends when
					// offsend clears running or the network drops.
					while (running == turnon
							&& ValtarenTsdkUtils
									.IsNetworkConnected(ValtarenSendDataService.this)) {
						SharedPreferences sp = getSharedPreferences();
						long position = sp.getLong("position", 0);
						Log.i(TAG, "sp stored position is:" + position);
						fileaccess.seek(position);
						long filelength = logFile.length();
						Log.i(TAG, "file length is:" + filelength);

						if (filelength > 0 && filelength > position) {
							String line = fileaccess.readLine();
							// position now points just past the line read, so a successful dosend
							// saves the start of the next unsent line.
							position = fileaccess.getFilePointer();
							while (line != null && running == turnon
									&& ValtarenTsdkUtils
											.IsNetworkConnected(ValtarenSendDataService.this)) {
								try {
									dosend(line, sp, position);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// A line that did not go through ends this run, so the next one
								// starts again from it.
								if (sp.getLong("position", 0) != position) {
									break;
								}
								line = fileaccess.readLine();
								position = fileaccess.getFilePointer();
							}
							// Read again because dosend saves only on success; the file is emptied
							// only when the saved offset equals its length, say 300 and 300, and
							// lines appended meanwhile make the length larger, so the file is
							// kept.
							position = sp.getLong("position", 0);
							filelength = logFile.length();
							Log.i(TAG, "filelength:" + filelength + " position:"
									+ position);
							if (position == filelength) {
								fileaccess.setLength(0);
								sp.edit().putLong("position", 0).commit();
							}
						} else {
							// Nothing lies past the offset, say position 120 and length 120, so
							// the thread waits 5 s; an interrupt here ends the thread through the
							// catch below.
							Thread.sleep(5000);
						}

					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public HttpURLConnection openConnection(URL url) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setUseCaches(false);
			connection.setRequestMethod("GET");
			// The 3 s connect and read timeouts keep a stalled request from holding the thread
			// long.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			return connection;
		}

		public void dosend(String messages, SharedPreferences sp, long position)
				throws Exception {
			try {
				// The log line becomes the query string, followed by m set to the current
				// milliseconds and k set to the game name, so the line a=1 gives
				// rk.js?a=1&m=<millis>&k=<name>.
				String targeturl = new StringBuilder()
						.append("http://sdk.tracking.example:8080/rk.js?")
						.append(messages).append("&m=")
						.append(System.currentTimeMillis()).append("&k=")
						.append(gamename).toString();
				// Waits 1 s before each request, so lines go out at least a second apart.
				Thread.sleep(1000);
				URL url = new URL(targeturl);
				Log.i(TAG, targeturl);
				connection = this.openConnection(url);
				connection.setRequestProperty("accept", "*/*");
				connection.connect();
				// Reading the response completes the request, and an HTTP error status makes
				// getInputStream throw, so the offset is saved only after a success; commit writes
				// it synchronously, before the next read.
				connection.getInputStream().close();
				sp.edit().putLong("position", position).commit();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

	}
}
