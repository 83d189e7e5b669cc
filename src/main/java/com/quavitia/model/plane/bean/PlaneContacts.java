/*
 * A passenger contact built from, and written back to, a JSON object, holding one mobile number
 * and a list of addresses; this class exposes only the first address. Id and name come from
 * PlanePerson. A contact travels in a Parcel as that JSON and is rebuilt by the JSON constructor.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A contact of the user: name, mobile number and delivery addresses. Contacts are equal when their
 * ids are.
 */
public class PlaneContacts extends PlanePerson {

    /** One delivery address: province, city, district, the rest, postcode. */
    public static class Address {
        private String sheng, shi, xian, other, postcode;

        public Address(String sheng, String shi, String xian, String other, String postcode) {
            this.sheng = sheng;
            this.shi = shi;
            this.xian = xian;
            this.other = other;
            this.postcode = postcode;
        }

        public String getSheng() {
            return sheng;
        }

        public String getShi() {
            return shi;
        }

        public String getXian() {
            return xian;
        }

        public String getOther() {
            return other;
        }

        public String getPostcode() {
            return postcode;
        }
    }

    private String phonenum = "";
    private ArrayList<Address> addresses = new ArrayList<Address>();

    public PlaneContacts() {
    }

    public PlaneContacts(JSONObject o) {
        super(o);
        // optString gives "" for missing keys, so after this constructor phonenum and every
        // address part are never null.
        phonenum = o.optString("phonenum");
        JSONArray a = o.optJSONArray("addresses");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject ad = a.optJSONObject(i);
            addresses.add(new Address(ad.optString("sheng"), ad.optString("shi"), ad.optString("xian"),
                    ad.optString("other"), ad.optString("postcode")));
        }
    }

    public JSONObject getJSONObject() {
        JSONObject o = new JSONObject();
        try {
            JSONArray a = new JSONArray();
            for (Address ad : addresses) {
                // Each address becomes an object with the same five keys the constructor reads, so
                // getJSONObject and the JSON constructor round-trip.
                a.put(new JSONObject().put("sheng", ad.sheng).put("shi", ad.shi).put("xian", ad.xian)
                        .put("other", ad.other).put("postcode", ad.postcode));
            }
            // id and name are PlanePerson's fields. org.json's put with a null value removes the
            // key rather than writing null.
            o.put("id", id).put("name", name).put("phonenum", phonenum).put("addresses", a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    /** A contact needs a name and a mobile number. */
    public boolean isEffective() {
        // trim() is applied, so a name of "  " or an empty mobile number makes the contact not
        // effective.
        return name != null && name.trim().length() > 0 && phonenum != null && phonenum.trim().length() > 0;
    }

    public Address getFirstAddress() {
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    public void setFirstAddress(Address address) {
        // Replaces all addresses with the one given. null leaves the list empty, and
        // getFirstAddress then returns null.
        addresses.clear();
        if (address != null) {
            addresses.add(address);
        }
    }

    public static final Creator<PlaneContacts> CREATOR = new Creator<PlaneContacts>() {
        public PlaneContacts createFromParcel(Parcel in) {
            // Rebuilds the contact from its JSON form, the same path a server reply takes.
            return new PlaneContacts(readJSONObject(in));
        }

        public PlaneContacts[] newArray(int size) {
            return new PlaneContacts[size];
        }
    };
}
