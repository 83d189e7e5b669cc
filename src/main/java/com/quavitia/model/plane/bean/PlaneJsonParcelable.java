/*
 * Lets a bean travel in a Parcel as one string, its JSON text. A subclass supplies getJSONObject
 * and a CREATOR that rebuilds the bean from readJSONObject, so its JSON form must hold every field
 * that has to survive.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common part of the booking beans that travel in a Parcel as their JSON form: writeToParcel
 * writes getJSONObject(), and a CREATOR builds the bean again from readJSONObject(in).
 */
public abstract class PlaneJsonParcelable implements Parcelable {

    public abstract JSONObject getJSONObject();

    /** The JSON form that writeToParcel wrote; an empty object when it does not parse. */
    protected static JSONObject readJSONObject(Parcel in) {
        try {
            return new JSONObject(in.readString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole state is this one string, which readJSONObject reads back.
        dest.writeString(getJSONObject().toString());
    }
}
