/*
 * Carries three strings of a room's lead offer and can be passed between screens as a Parcelable.
 * The values are written and read in one order: price, telephone, booking flag. writeToParcel and
 * the CREATOR have to keep that order in step.
 */
package com.quavitia.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room type's lead offer: its price today with discount, the OTA phone and whether it is
 * booked by a paid call ("1"/"0").
 */
public class DefaultRoom implements Parcelable {
	private String mDefaultPriceNowDayWithDiscount;
	private String mDefaultOtaTelephone;
	private String mDefaultBookingCpcall;

	public DefaultRoom(String price, String tel, String bookingCpcall) {
		mDefaultPriceNowDayWithDiscount = price;
		mDefaultOtaTelephone = tel;
		mDefaultBookingCpcall = bookingCpcall;
	}

	public String getmDefaultPriceNowDayWithDiscount() {
		return mDefaultPriceNowDayWithDiscount;
	}

	public String getmDefaultOtaTelephone() {
		return mDefaultOtaTelephone;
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
		dest.writeString(mDefaultPriceNowDayWithDiscount);
		dest.writeString(mDefaultOtaTelephone);
		dest.writeString(mDefaultBookingCpcall);
	}

	public static final Creator<DefaultRoom> CREATOR = new Creator<DefaultRoom>() {
		public DefaultRoom createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the three reads line up with the
			// constructor's price, telephone and flag parameters.
			return new DefaultRoom(in.readString(), in.readString(), in.readString());
		}

		public DefaultRoom[] newArray(int size) {
			return new DefaultRoom[size];
		}
	};
}
