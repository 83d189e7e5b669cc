/*
 * Stores thirteen strings and passes them between Android components as a Parcelable. Apart from
 * getmPrice and setmPrice, each accessor reads or writes its own field with no validation or
 * formatting. writeToParcel and the Parcel constructor move all thirteen strings in one fixed
 * order, which must stay identical in both.
 */
package com.quavitia.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelOta implements Parcelable {
	private String mName;
	private String mPriceNowDayWithDiscount;
	private String mOtaTelephone;
	private String mBookinfo;
	private String mPriceNowDay;
	private String mBookState;
	private String mBookUrl;
	private String mPrize;
	private String mFangxing;
	private String mBookingcpc;
	private String mBookingCpccall;
	
	private String mCpcText;
	private String mCpcallText;
	
	
	public String getmPriceNowDay() {
		return mPriceNowDay;
	}

	public void setmPriceNowDay(String mPriceNowDay) {
		this.mPriceNowDay = mPriceNowDay;
	}

	public String getmFangxing() {
		return mFangxing;
	}

	public void setmFangxing(String mFangxing) {
		this.mFangxing = mFangxing;
	}

	public String getmBookingcpc() {
		return mBookingcpc;
	}

	public void setmBookingcpc(String mBookingcpc) {
		this.mBookingcpc = mBookingcpc;
	}

	public String getmBookingCpccall() {
		return mBookingCpccall;
	}

	public void setmBookingCpccall(String mBookingCpccall) {
		this.mBookingCpccall = mBookingCpccall;
	}

	public String getmCpcText() {
		return mCpcText;
	}

	public void setmCpcText(String mCpcText) {
		this.mCpcText = mCpcText;
	}

	public String getmCpcallText() {
		return mCpcallText;
	}

	public void setmCpcallText(String mCpcallText) {
		this.mCpcallText = mCpcallText;
	}

	public String getmBookState() {
		return mBookState;
	}

	public void setmBookState(String mBookState) {
		this.mBookState = mBookState;
	}

	public String getmBookUrl() {
		return mBookUrl;
	}

	public void setmBookUrl(String mBookUrl) {
		this.mBookUrl = mBookUrl;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPriceNowDayWithDiscount() {
		return mPriceNowDayWithDiscount;
	}

	public void setmPriceNowDayWithDiscount(String mPriceNowDayWithDiscount) {
		this.mPriceNowDayWithDiscount = mPriceNowDayWithDiscount;
	}

	public String getmOtaTelephone() {
		return mOtaTelephone;
	}

	public void setmOtaTelephone(String mOtaTelephone) {
		this.mOtaTelephone = mOtaTelephone;
	}

	public String getmBookinfo() {
		return mBookinfo;
	}

	public void setmBookinfo(String mBookinfo) {
		this.mBookinfo = mBookinfo;
	}

	/**
	 * Alias for mPriceNowDay: getmPrice and getmPriceNowDay return the same field, and setmPrice
	 * overwrites the value set by setmPriceNowDay.
	 */
	public String getmPrice() {
		return mPriceNowDay;
	}

	public void setmPrice(String mPrice) {
		this.mPriceNowDay = mPrice;
	}

	public String getmPrize() {
		return mPrize;
	}

	public void setmPrize(String mPrize) {
		this.mPrize = mPrize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * mPrize is written sixth, after mPriceNowDay, rather than in declaration order. The Parcel
	 * constructor reads in this same order, so a new field must be added at the same position in
	 * both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeString(mPriceNowDayWithDiscount);
		dest.writeString(mOtaTelephone);
		dest.writeString(mBookinfo);
		dest.writeString(mPriceNowDay);
		dest.writeString(mPrize);
		dest.writeString(mBookState);
		dest.writeString(mBookUrl);
		dest.writeString(mFangxing);
		dest.writeString(mBookingcpc);
		dest.writeString(mBookingCpccall);
		
		dest.writeString(mCpcText);
		dest.writeString(mCpcallText);
	}

	/**
	 * Used to build an object field by field through the setters.
	 */
	public HotelOta() {
	}

	/**
	 * A string read at a different position from where writeToParcel put it would land in a
	 * neighbouring field.
	 */
	public HotelOta(Parcel in) {
		mName = in.readString();
		mPriceNowDayWithDiscount = in.readString();
		mOtaTelephone = in.readString();
		mBookinfo = in.readString();
		mPriceNowDay = in.readString();
		mPrize = in.readString();
		mBookState = in.readString();
		mBookUrl = in.readString();
		mFangxing = in.readString();
		mBookingcpc = in.readString();
		mBookingCpccall = in.readString();
		
		mCpcText = in.readString();
		mCpcallText = in.readString();
	}

	/**
	 * Android uses this to rebuild HotelOta objects and arrays from a Parcel.
	 */
	public static final Creator<HotelOta> CREATOR = new Creator<HotelOta>() {
		@Override
		public HotelOta createFromParcel(Parcel in) {
			return new HotelOta(in);
		}

		@Override
		public HotelOta[] newArray(int size) {
			return new HotelOta[size];
		}
	};
}
