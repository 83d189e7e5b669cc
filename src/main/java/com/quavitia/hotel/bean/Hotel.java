/*
 * A hotel record built from a search result's JSON or restored from a Parcel, with its picture
 * held through IconImage. The no-argument constructor leaves every field unset. In the Parcel, the
 * strings travel as one array whose index order must match between writeToParcel and the private
 * constructor, followed by the two coordinates.
 */
package com.quavitia.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A hotel of a result list (also kept as a favourite with Gson, so the icon is transient).
 */
public class Hotel extends IconImage implements Parcelable {
	public String mId;
	public String mName;
	public String mHoteladdress;
	public String mPrice;
	public String mGradeDesctiption;
	public String mAround;
	public String mCommentScore;
	public String mCommentAmount;
	/** 好评率, e.g. "92%" */
	public String mPraiseRate;
	/** Distance from the searched point in metres, "" for a city search */
	public String mDistance;
	public double mLa;
	public double mLo;

	public Hotel() {
	}

	public Hotel(JSONObject o) {
		mId = o.optString("id");
		mName = o.optString("name");
		mHoteladdress = o.optString("address");
		mPrice = o.optString("price");
		mGradeDesctiption = o.optString("grade_desc");
		mAround = o.optString("around");
		mCommentScore = o.optString("comment_score");
		mCommentAmount = o.optString("comment_count");
		mPraiseRate = o.optString("praise_rate");
		mDistance = o.optString("distance");
		// A missing coordinate defaults to 0.
		mLa = o.optDouble("la", 0);
		mLo = o.optDouble("lo", 0);
		setImage(o.optString("image"));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the picture's URL and file name are written, not mIcon, so a restored hotel starts
		// without a bitmap.
		dest.writeStringArray(new String[] { mId, mName, mHoteladdress, mPrice, mGradeDesctiption,
				mAround, mCommentScore, mCommentAmount, mPraiseRate, mDistance, mImage, mImageName });
		dest.writeDouble(mLa);
		dest.writeDouble(mLo);
	}

	private Hotel(Parcel in) {
		// Indices 0 to 11 follow the array built in writeToParcel. A new string field has to go
		// into the same slot in both places.
		String[] s = in.createStringArray();
		mId = s[0];
		mName = s[1];
		mHoteladdress = s[2];
		mPrice = s[3];
		mGradeDesctiption = s[4];
		mAround = s[5];
		mCommentScore = s[6];
		mCommentAmount = s[7];
		mPraiseRate = s[8];
		mDistance = s[9];
		mImage = s[10];
		mImageName = s[11];
		mLa = in.readDouble();
		mLo = in.readDouble();
	}

	public static final Creator<Hotel> CREATOR = new Creator<Hotel>() {
		public Hotel createFromParcel(Parcel in) {
			return new Hotel(in);
		}

		public Hotel[] newArray(int size) {
			return new Hotel[size];
		}
	};
}
