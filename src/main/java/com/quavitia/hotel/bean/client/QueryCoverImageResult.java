/*
 * Builds one CoverImage per element of the data array, each with its title, message URL and list
 * of image URLs.
 */
package com.quavitia.hotel.bean.client;

import com.quavitia.hotel.bean.CoverImage;
import com.quavitia.hotel.bean.CoverImageUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash covers: data [{title, mes_url, images:[{image_url}]}].
 */
public class QueryCoverImageResult extends BaseQueryResult {
	private List<CoverImage> mCovers = new ArrayList<CoverImage>();

	public QueryCoverImageResult(String json) {
		super(json);
		JSONArray data = mJson.optJSONArray("data");
		// A missing or non-array data leaves the cover list empty.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject c = data.optJSONObject(i);
			List<CoverImageUrl> urls = new ArrayList<CoverImageUrl>();
			// A cover without images still gets added, with an empty URL list.
			JSONArray images = c.optJSONArray("images");
			for (int j = 0; images != null && j < images.length(); j++) {
				// A missing image_url gives an empty string, so an entry is still added.
				urls.add(new CoverImageUrl(images.optJSONObject(j).optString("image_url")));
			}
			// Covers keep the server's order.
			mCovers.add(new CoverImage(c.optString("title"), c.optString("mes_url"), urls));
		}
	}

	public List<CoverImage> getCoverList() {
		return mCovers;
	}
}
