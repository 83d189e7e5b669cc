package com.quavitia.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room type's lead offer: its price today with discount, the OTA phone and whether it is
 * booked by a paid call ("1"/"0").
 */
public class DefaultRoom implements Parcelable {
	private String mDefaultPriceNowDayWithDisCount;
	private String mDefaultOtatelphone;
	private String mDefaultBookingCpcall;

	public DefaultRoom(String price, String tel, String bookingCpcall) {
		mDefaultPriceNowDayWithDisCount = price;
		mDefaultOtatelphone = tel;
		mDefaultBookingCpcall = bookingCpcall;
	}

	public String getmDefaultPriceNowDayWithDisCount() {
		return mDefaultPriceNowDayWithDisCount;
	}

	public String getmDefaultOtatelphone() {
		return mDefaultOtatelphone;
	}

	public String getmDefaultBookingCpcall() {
		return mDefaultBookingCpcall;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDefaultPriceNowDayWithDisCount);
		dest.writeString(mDefaultOtatelphone);
		dest.writeString(mDefaultBookingCpcall);
	}

	public static final Creator<DefaultRoom> CREATOR = new Creator<DefaultRoom>() {
		public DefaultRoom createFromParcel(Parcel in) {
			return new DefaultRoom(in.readString(), in.readString(), in.readString());
		}

		public DefaultRoom[] newArray(int size) {
			return new DefaultRoom[size];
		}
	};
}
