/*
 * Fetches a URL with one GET and returns the whole body as bytes, which Response turns into UTF-8
 * text. The connection is dropped afterwards, whether reading worked or threw.
 */
package com.sytetix.ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP GET; the answer's body is read whole, and an error status throws.
 */
public class AdHttpClient {

	public Response get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// HttpURLConnection throws an IOException here for an error status, so the caller
			// never gets the body of a failed request.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			is.close();
			return new Response(body.toByteArray());
		} finally {
			conn.disconnect();
		}
	}

	public static class Response {
		private final byte[] body;

		Response(byte[] body) {
			this.body = body;
		}

		public String asString() throws IOException {
			return new String(body, "UTF-8");
		}
	}
}
