/*
 * A blocking HTTP GET helper, used by U8SDK's login check; it must run off the main thread.
 */
package com.u8.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class U8HttpUtils {

	// GET with the params URL-encoded; returns the body
	public static String httpGet(String url, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Pairs are joined with '&' in the map's iteration order, and a null value becomes the
			// text "null"; for example {appID=1} gives ?appID=1.
			if (query.length() > 0) query.append('&');
			query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		// The '?' is always added, so empty params leave the url ending in '?'.
		HttpURLConnection connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
		// getInputStream throws IOException on an error status, so only a successful answer's body
		// is returned; that body is decoded as UTF-8 whatever the headers say.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
