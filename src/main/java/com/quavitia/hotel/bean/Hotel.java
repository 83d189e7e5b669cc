package com.quavitia.hotel.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.util.Tools;

import org.json.JSONObject;

/**
 * A hotel of a result list (also kept as a favourite with Gson, so the icon is transient).
 */
public class Hotel implements Parcelable {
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
	public String mImage;
	public String mImageName;
	public double mLa;
	public double mLo;
	public transient Bitmap mIcon;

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
		mLa = o.optDouble("la", 0);
		mLo = o.optDouble("lo", 0);
		setImage(o.optString("image"));
	}

	/** The image URL; its name is the last path segment without the extension. */
	public void setImage(String url) {
		if (!Tools.isEmpty(url) && url.contains("/")) {
			mImage = url;
			String name = url.substring(url.lastIndexOf('/') + 1);
			mImageName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		}
	}

	public String getImage() {
		return mImage;
	}

	public String getImageName() {
		return mImageName;
	}

	/** Loads the downloaded icon once from the icons folder. */
	public void loadIcon(TheApplication app) {
		if (mIcon == null && !Tools.isEmpty(mImageName)) {
			try {
				mIcon = Tools.loadImage(app.getIconsPath() + "/" + mImageName);
			} catch (OutOfMemoryError oom) {
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { mId, mName, mHoteladdress, mPrice, mGradeDesctiption,
				mAround, mCommentScore, mCommentAmount, mPraiseRate, mDistance, mImage, mImageName });
		dest.writeDouble(mLa);
		dest.writeDouble(mLo);
	}

	private Hotel(Parcel in) {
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
