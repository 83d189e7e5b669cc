/*
 * Carries a room type between screens as a Parcelable. writeToParcel and CREATOR must keep the
 * same field order: name, price, lead offer, then the offer list.
 */
package com.quavitia.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A room type of a hotel: its name, lowest price, lead offer and all offers (HotelOta).
 */
public class Room implements Parcelable {
	private String mName;
	private String mPrice;
	private DefaultRoom mDefaultRoom;
	private ArrayList<HotelOta> mOtas = new ArrayList<HotelOta>();

	public Room(String name, String price, DefaultRoom defaultRoom, ArrayList<HotelOta> otas) {
		mName = name;
		mPrice = price;
		mDefaultRoom = defaultRoom;
		// The given list itself is stored, not a copy, so later changes made by the caller show up
		// here.
		mOtas = otas;
	}

	public String getmName() {
		return mName;
	}

	public String getmPrice() {
		return mPrice;
	}

	public DefaultRoom getmDefaultRoom() {
		return mDefaultRoom;
	}

	/** The offers of this room type, never null. */
	public ArrayList<HotelOta> getmOtas() {
		return mOtas;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeString(mPrice);
		// The lead offer is written as a Parcelable, and createFromParcel reads it back with
		// DefaultRoom's class loader.
		dest.writeParcelable(mDefaultRoom, flags);
		// Written as a typed list, so it must be read back with createTypedArrayList and
		// HotelOta.CREATOR, as createFromParcel does.
		dest.writeTypedList(mOtas);
	}

	public static final Creator<Room> CREATOR = new Creator<Room>() {
		public Room createFromParcel(Parcel in) {
			// Java evaluates the arguments left to right, so the first readString yields the name
			// and the second the price, matching the write order.
			return new Room(in.readString(), in.readString(),
					(DefaultRoom) in.readParcelable(DefaultRoom.class.getClassLoader()),
					in.createTypedArrayList(HotelOta.CREATOR));
		}

		public Room[] newArray(int size) {
			return new Room[size];
		}
	};
}
