/*
 * Holds one train between the two queried stations, built from one object of the list reply, with
 * its seats. The JSON constructor uses opt getters, so a missing key gives "" or 0 instead of an
 * error. It is Parcelable, so it can be carried between screens. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so a new field must be added to both at
 * the same position.
 */
package com.quavitia.model.huoche.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一趟火车在所查两站间的车次信息，带有所查日期的座位和余票
 */
public class Huoche implements Parcelable {

    /** fromstop: 1 始发站, 2 过路站; tostop: 3 终点站, 2 过路站 */
    private String name;
    private String namedesc;
    private String usetime;
    private String depart;
    private String arrive;
    private String departtime;
    private String arrivetime;
    private int fromstop;
    private int tostop;
    private ArrayList<HuocheSeat> seats = new ArrayList<HuocheSeat>();

    public Huoche(JSONObject obj) {
        name = obj.optString("name");
        namedesc = obj.optString("namedesc");
        usetime = obj.optString("usetime");
        depart = obj.optString("depart");
        arrive = obj.optString("arrive");
        departtime = obj.optString("departtime");
        arrivetime = obj.optString("arrivetime");
        // A missing key gives 0, which is none of the codes listed above.
        fromstop = obj.optInt("fromstop");
        tostop = obj.optInt("tostop");
        JSONArray arr = obj.optJSONArray("seats");
        // No "seats" array leaves the list empty.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            seats.add(new HuocheSeat(arr.optJSONObject(i)));
        }
    }

    private Huoche(Parcel in) {
        name = in.readString();
        namedesc = in.readString();
        usetime = in.readString();
        depart = in.readString();
        arrive = in.readString();
        departtime = in.readString();
        arrivetime = in.readString();
        fromstop = in.readInt();
        tostop = in.readInt();
        // Fills the seats list created at the field, using HuocheSeat.CREATOR for each seat,
        // matching writeTypedList below.
        in.readTypedList(seats, HuocheSeat.CREATOR);
    }

    public String getName() {
        return name;
    }

    public String getNamedesc() {
        return namedesc;
    }

    public String getUsetime() {
        return usetime;
    }

    public String getDepart() {
        return depart;
    }

    public String getArrive() {
        return arrive;
    }

    public String getDeparttime() {
        return departtime;
    }

    public String getArrivetime() {
        return arrivetime;
    }

    public int getFromstop() {
        return fromstop;
    }

    public int getTostop() {
        return tostop;
    }

    public ArrayList<HuocheSeat> getSeats() {
        return seats;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(namedesc);
        out.writeString(usetime);
        out.writeString(depart);
        out.writeString(arrive);
        out.writeString(departtime);
        out.writeString(arrivetime);
        out.writeInt(fromstop);
        out.writeInt(tostop);
        // Each seat writes itself through its own writeToParcel, in list order.
        out.writeTypedList(seats);
    }

    /**
     * Android requires this static CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<Huoche> CREATOR = new Parcelable.Creator<Huoche>() {
        public Huoche createFromParcel(Parcel in) {
            return new Huoche(in);
        }

        public Huoche[] newArray(int size) {
            return new Huoche[size];
        }
    };
}
