package com.dalritec.libs.image;

import android.graphics.Bitmap;

import com.dalritec.libs.util.SclHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class SclUploadImageModel {
	private static final String BOUNDARY = "----SclUploadImageModelBoundary";

	/**
	 * POSTs a multipart/form-data body with the field "content" and, when a bitmap is given, the
	 * file field "image" (PNG); returns the answer's text.
	 */
	public static String uploadBitmapToHttpServer(String url, String content, Bitmap bitmap, int timeout)
			throws IOException {
		Charset utf8 = Charset.forName("UTF-8");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"content\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(utf8));
		body.write((content == null ? "" : content).getBytes(utf8));
		if (bitmap != null) {
			body.write(("\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes(utf8));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, body);
		}
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(utf8));

		HttpPost post = new HttpPost(url);
		post.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
		post.setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		post.setEntity(new ByteArrayEntity(body.toByteArray()));
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse response = client.execute(post);
			return SclHttpUtil.httpEntityToString(response.getEntity());
		} finally {
			client.close();
		}
	}
}
