/*
 * Turns HTTP response bodies into strings. One method handles HttpClient entities, unzipping gzip
 * and choosing the charset. The other reads a raw stream, and both the entity method and the
 * connection code use it.
 */
package com.dalritec.libs.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;

public class SclHttpUtil {

	/**
	 * The entity's text, unzipped when it is gzip-encoded, in its charset (UTF-8 when it names
	 * none); "" for no entity.
	 */
	public static String httpEntityToString(HttpEntity entity) throws IOException {
		if (entity == null) {
			return "";
		}
		InputStream in = entity.getContent();
		try {
			Header encoding = entity.getContentEncoding();
			// The check ignores case and matches a substring, so "x-gzip" is also unzipped. The
			// wrapper replaces in, so the finally block closes both streams.
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				in = new GZIPInputStream(in);
			}
			ContentType type = ContentType.get(entity);
			String charset = type != null && type.getCharset() != null ? type.getCharset().name() : "UTF-8";
			return readString(in, charset);
		} finally {
			in.close();
		}
	}

	/** All that is left of the stream, as text in the charset; the stream stays open. */
	public static String readString(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Reading stops at the end of the stream. The whole body is collected before decoding, so
		// a multibyte character split across two reads still decodes correctly.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString(charset);
	}
}
