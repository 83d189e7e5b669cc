/*
 * Wraps the link in a webpage object, puts the title, description and optional thumbnail in a
 * media message, and sends it as one request through the given api.
 */
package com.quavitia.hotel.activity.tab;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Sends a web page (title, thumbnail, description, link) to WeChat through the app's IWXAPI.
 */
public class ShareMessageWithWeixin {

	/**
	 * Side length in pixels; the thumbnail is scaled to a 100 by 100 square whatever its aspect
	 * ratio.
	 */
	private static final int THUMB_SIZE = 100;

	public void sendMessage(IWXAPI api, String title, Bitmap thumb, String description, String webUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			// WeChat takes a small thumbnail only.
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id joins the type with the current time in milliseconds, so requests
		// sent at different times get distinct tags.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		api.sendReq(req);
	}
}
