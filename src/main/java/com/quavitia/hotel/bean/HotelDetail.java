/*
 * Builds a hotel's full details from one JSON object. It reads plain strings and four coordinates,
 * a list of HotelImage photos from "images", and a list of Room entries from "rooms", each with an
 * optional default offer and its HotelOta sellers. For the Parcel, the strings go as one array,
 * the coordinates as one double array, then the photo list and the room list. The Parcel
 * constructor reads them back in exactly that order. Both lists start empty, so a detail without
 * photos or rooms still has lists to iterate.
 */
package com.quavitia.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A hotel's details: address, position (la/lo Baidu, lag/log of the map page), TripAdvisor score
 * and comment shares, facilities (a non-empty value means present), texts, photos and rooms.
 */
public class HotelDetail implements Parcelable {
	/**
	 * Every string comes from optString, so a missing key leaves "" rather than null.
	 */
	public String mId, mEncryptId, mName, mAddress, mLandmark, mDaodaoscore, mCommentAmount;
	public String mGoodCommentPercent, mModerateCommentPercent, mBadCommentPercent, mTinyURL;
	public String mBigbedroom, mEntertainment, mMeeting, mInternet, mPark;
	public String mServices, mOpenTime, mDecoration, mDescription, mTraffic;
	/**
	 * Each coordinate defaults to 0 when its key is missing.
	 */
	public double mLa, mLo, mLag, mLog;
	public ArrayList<HotelImage> mImages = new ArrayList<HotelImage>();
	public ArrayList<Room> mRooms = new ArrayList<Room>();

	public HotelDetail(JSONObject o) {
		mId = o.optString("id");
		mEncryptId = o.optString("encrypt_id");
		mName = o.optString("name");
		mAddress = o.optString("address");
		mLandmark = o.optString("landmark");
		mDaodaoscore = o.optString("daodao_score");
		mCommentAmount = o.optString("comment_count");
		mGoodCommentPercent = o.optString("good_percent");
		mModerateCommentPercent = o.optString("moderate_percent");
		mBadCommentPercent = o.optString("bad_percent");
		mTinyURL = o.optString("tiny_url");
		mBigbedroom = o.optString("bigbedroom");
		mEntertainment = o.optString("entertainment");
		mMeeting = o.optString("meeting");
		mInternet = o.optString("internet");
		mPark = o.optString("park");
		mServices = o.optString("services");
		mOpenTime = o.optString("open_time");
		mDecoration = o.optString("decoration");
		mDescription = o.optString("description");
		mTraffic = o.optString("traffic");
		mLa = o.optDouble("la", 0);
		mLo = o.optDouble("lo", 0);
		mLag = o.optDouble("lag", 0);
		mLog = o.optDouble("log", 0);
		// A missing or non-array "images" key gives null, which the loop condition treats as no
		// photos.
		JSONArray images = o.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject im = images.optJSONObject(i);
			// Photos keep the JSON order, and each takes its title and URL from its entry.
			HotelImage image = new HotelImage();
			image.mTitle = im.optString("title");
			image.setImage(im.optString("url"));
			mImages.add(image);
		}
		JSONArray rooms = o.optJSONArray("rooms");
		for (int i = 0; rooms != null && i < rooms.length(); i++) {
			JSONObject r = rooms.optJSONObject(i);
			// A room without a "default" object keeps a null DefaultRoom, so code reading Room has
			// to allow for it.
			JSONObject d = r.optJSONObject("default");
			DefaultRoom defaultRoom = d == null ? null : new DefaultRoom(d.optString("price_discount"),
					d.optString("ota_tel"), d.optString("booking_cpccall"));
			ArrayList<HotelOta> otas = new ArrayList<HotelOta>();
			JSONArray os = r.optJSONArray("otas");
			// Each seller is copied field by field from its JSON keys. A missing "otas" array
			// leaves the room with an empty seller list.
			for (int j = 0; os != null && j < os.length(); j++) {
				JSONObject x = os.optJSONObject(j);
				HotelOta ota = new HotelOta();
				ota.setmName(x.optString("name"));
				ota.setmPriceNowDayWithDiscount(x.optString("price_now_day_with_discount"));
				ota.setmOtaTelephone(x.optString("ota_telephone"));
				ota.setmBookinfo(x.optString("bookinfo"));
				ota.setmPriceNowDay(x.optString("price_now_day"));
				ota.setmPrize(x.optString("prize"));
				ota.setmBookState(x.optString("book_state"));
				ota.setmBookUrl(x.optString("book_url"));
				ota.setmFangxing(x.optString("fangxing"));
				ota.setmBookingcpc(x.optString("bookingcpc"));
				ota.setmBookingCpccall(x.optString("booking_cpccall"));
				ota.setmCpcText(x.optString("cpc_text"));
				ota.setmCpcallText(x.optString("cpcall_text"));
				otas.add(ota);
			}
			// Rooms keep the JSON order, each with its name, price, default offer and sellers.
			mRooms.add(new Room(r.optString("name"), r.optString("price"), defaultRoom, otas));
		}
	}

	public ArrayList<HotelImage> getmImages() {
		return mImages;
	}

	public ArrayList<Room> getmRooms() {
		return mRooms;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { mId, mEncryptId, mName, mAddress, mLandmark,
				mDaodaoscore, mCommentAmount, mGoodCommentPercent, mModerateCommentPercent,
				mBadCommentPercent, mTinyURL, mBigbedroom, mEntertainment, mMeeting, mInternet, mPark,
				mServices, mOpenTime, mDecoration, mDescription, mTraffic });
		// The four coordinates go as one array in la, lo, lag, log order, the order the Parcel
		// constructor reads them.
		dest.writeDoubleArray(new double[] { mLa, mLo, mLag, mLog });
		// writeTypedList has each HotelImage and Room write itself. The constructor reads them
		// back with the matching CREATORs, so the images must stay before the rooms.
		dest.writeTypedList(mImages);
		dest.writeTypedList(mRooms);
	}

	private HotelDetail(Parcel in) {
		// Indices 0 to 20 follow the order of the array in writeToParcel. A new string field has
		// to take the same slot in both places.
		String[] s = in.createStringArray();
		mId = s[0];
		mEncryptId = s[1];
		mName = s[2];
		mAddress = s[3];
		mLandmark = s[4];
		mDaodaoscore = s[5];
		mCommentAmount = s[6];
		mGoodCommentPercent = s[7];
		mModerateCommentPercent = s[8];
		mBadCommentPercent = s[9];
		mTinyURL = s[10];
		mBigbedroom = s[11];
		mEntertainment = s[12];
		mMeeting = s[13];
		mInternet = s[14];
		mPark = s[15];
		mServices = s[16];
		mOpenTime = s[17];
		mDecoration = s[18];
		mDescription = s[19];
		mTraffic = s[20];
		double[] d = in.createDoubleArray();
		mLa = d[0];
		mLo = d[1];
		mLag = d[2];
		mLog = d[3];
		// The restored lists replace the empty ones from the field initialisers.
		mImages = in.createTypedArrayList(HotelImage.CREATOR);
		mRooms = in.createTypedArrayList(Room.CREATOR);
	}

	public static final Creator<HotelDetail> CREATOR = new Creator<HotelDetail>() {
		public HotelDetail createFromParcel(Parcel in) {
			return new HotelDetail(in);
		}

		public HotelDetail[] newArray(int size) {
			return new HotelDetail[size];
		}
	};

	/**
	 * A photo of the hotel: title, URL and the file name it is saved under in the icons folder.
	 */
	public static class HotelImage extends IconImage implements Parcelable {
		/**
		 * Written first in the Parcel, before the URL and file name from IconImage.
		 */
		public String mTitle;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The order title, URL, file name must match the reads in CREATOR. The bitmap is not
			// written, so a restored photo starts without mIcon.
			dest.writeString(mTitle);
			dest.writeString(mImage);
			dest.writeString(mImageName);
		}

		public static final Creator<HotelImage> CREATOR = new Creator<HotelImage>() {
			public HotelImage createFromParcel(Parcel in) {
				// Rebuilt with the no-argument constructor, with its fields set directly in write
				// order.
				HotelImage image = new HotelImage();
				image.mTitle = in.readString();
				image.mImage = in.readString();
				image.mImageName = in.readString();
				return image;
			}

			public HotelImage[] newArray(int size) {
				return new HotelImage[size];
			}
		};
	}
}
