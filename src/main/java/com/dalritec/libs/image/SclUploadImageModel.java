/*
 * Sends text and an optional bitmap to a server as one multipart/form-data POST and returns the
 * reply text.
 */
package com.dalritec.libs.image;

import android.graphics.Bitmap;

import com.dalritec.libs.util.SclHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class SclUploadImageModel {
	private static final String BOUNDARY = "----SclUploadImageModelBoundary";

	/**
	 * POSTs a multipart/form-data body with the field "content" and, when a bitmap is given, the
	 * file field "image" (PNG); returns the answer's text.
	 */
	public static String uploadBitmapToHttpServer(String url, String content, Bitmap bitmap, int timeout)
			throws IOException {
		Charset utf8 = Charset.forName("UTF-8");
		// The whole body, PNG included, is built in memory before connecting. It is laid out as
		// the opening boundary, the "content" part, the optional "image" part, then the closing
		// boundary ending in "--". content must not be null, or getBytes throws
		// NullPointerException.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"content\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(utf8));
		body.write(content.getBytes(utf8));
		if (bitmap != null) {
			body.write(("\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes(utf8));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, body);
		}
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(utf8));

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = connection.getOutputStream();
			out.write(body.toByteArray());
			out.close();
			// HttpURLConnection throws IOException here for an error status, so the caller gets an
			// exception instead of the error text.
			InputStream in = connection.getInputStream();
			String answer = SclHttpUtil.readString(in, "UTF-8");
			in.close();
			return answer;
		} finally {
			// This runs on both success and failure, so the connection is released even when
			// writing or reading throws.
			connection.disconnect();
		}
	}
}
