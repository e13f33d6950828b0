/*
 * Parses a properties stream once and answers lookups by key.
 */
package com.u8.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The settings of developer_config.properties.
 */
public class SDKParams {
	private final Properties configs = new Properties();

	public SDKParams(InputStream in) throws IOException {
		// Read as UTF-8 text, so non-ASCII values load intact.
		configs.load(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	public String getString(String key) {
		return configs.getProperty(key);
	}

	public int getInt(String key) {
		String value = getString(key);
		// A missing key gives 0, spaces are trimmed and non-numeric text throws
		// NumberFormatException; for example " 1 " gives 1.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}
}
