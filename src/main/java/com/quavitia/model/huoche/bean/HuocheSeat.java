/*
 * Holds one seat class of a train: its name, its price as the server's text and the remaining
 * ticket count. It is built from JSON with opt getters and written to a Parcel in the same field
 * order the private constructor reads.
 */
package com.quavitia.model.huoche.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 火车座位：席别、票价和当天的余票数
 */
public class HuocheSeat implements Parcelable {

    private String name;
    private String price;
    private int count;

    public HuocheSeat(JSONObject obj) {
        name = obj.optString("name");
        price = obj.optString("price");
        // A missing count gives 0, the same as sold out.
        count = obj.optInt("count");
    }

    private HuocheSeat(Parcel in) {
        // Reads in the order writeToParcel writes: name, price, count.
        name = in.readString();
        price = in.readString();
        count = in.readInt();
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(price);
        out.writeInt(count);
    }

    public static final Parcelable.Creator<HuocheSeat> CREATOR = new Parcelable.Creator<HuocheSeat>() {
        public HuocheSeat createFromParcel(Parcel in) {
            return new HuocheSeat(in);
        }

        public HuocheSeat[] newArray(int size) {
            return new HuocheSeat[size];
        }
    };
}
