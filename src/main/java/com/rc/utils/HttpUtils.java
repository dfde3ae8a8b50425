/*
 * POSTs a JSON string over HttpURLConnection and returns the response body, or null. DataProcess
 * and the other senders treat null as a failed send.
 */
package com.rc.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	/**
	 * In milliseconds; applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * POSTs the body as UTF-8 JSON. Returns the answer of a 2xx response, or null on any failure.
	 */
	public static String httpPost(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Integer division maps e.g. 204 to 2 and 404 to 4, so every 2xx code passes.
			if (conn.getResponseCode() / 100 != 2) {
				Logger.e("HttpUtils.httpPost %s: HTTP %d", url, conn.getResponseCode());
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0; ) {
					answer.write(buf, 0, n);
				}
				// Decoded as UTF-8 whatever charset the server declares.
				return answer.toString("UTF-8");
			}
		} catch (Exception e) {
			Logger.e("HttpUtils.httpPost %s:%s", url, e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early returns and the exception path.
				conn.disconnect();
			}
		}
	}
}
