/*
 * Keeps two comment sections of a hotel, daodao and mine, each as a summary plus a list of
 * comments. Later pages are merged with addAllFromResult, which grows only the own-site list; the
 * daodao part stays as the first reply gave it.
 */
package com.quavitia.hotel.bean.client;

import com.quavitia.hotel.bean.CommentContent;
import com.quavitia.hotel.bean.HotelComment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A hotel's comments: data {daodao:{summary, comments:[...]}, mine:{summary, comments:[...]}};
 * the own-site comments accumulate pages through addAllFromResult.
 */
public class QueryHotelCommentResult extends BaseQueryResult {
	/**
	 * The two summaries stay null when their section is missing.
	 */
	private HotelComment mDaodao;
	private HotelComment mMine;
	/**
	 * The lists are never null; a missing section leaves its list empty.
	 */
	private List<CommentContent> mDaodaoList = new ArrayList<CommentContent>();
	private List<CommentContent> mMineList = new ArrayList<CommentContent>();

	public QueryHotelCommentResult(String json) {
		super(json);
		JSONObject data = mJson.optJSONObject("data");
		if (data != null) {
			JSONObject daodao = data.optJSONObject("daodao");
			if (daodao != null) {
				mDaodao = new HotelComment(daodao);
				read(daodao.optJSONArray("comments"), mDaodaoList);
			}
			JSONObject mine = data.optJSONObject("mine");
			if (mine != null) {
				mMine = new HotelComment(mine);
				read(mine.optJSONArray("comments"), mMineList);
			}
		}
	}

	private static void read(JSONArray array, List<CommentContent> into) {
		// A null array adds nothing.
		for (int i = 0; array != null && i < array.length(); i++) {
			into.add(new CommentContent(array.optJSONObject(i)));
		}
	}

	public HotelComment getDaodaoHotelComment() {
		return mDaodao;
	}

	public HotelComment getMineHotelComment() {
		return mMine;
	}

	public List<CommentContent> getDaodaoCommentList() {
		return mDaodaoList;
	}

	/** The own-site comments of every page so far, never null. */
	public List<CommentContent> getMineCommentList() {
		return mMineList;
	}

	/** Appends the next page of own-site comments (null adds nothing). */
	public void addAllFromResult(QueryHotelCommentResult next) {
		if (next != null) {
			// Example: a first page of 10 comments plus a second page of 10 gives 20, in page
			// order.
			mMineList.addAll(next.mMineList);
			// A page without a "mine" section keeps the previous summary.
			if (next.mMine != null) {
				mMine = next.mMine;
			}
		}
	}
}
