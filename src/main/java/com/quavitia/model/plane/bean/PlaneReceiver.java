/*
 * Keeps the invoice receiver's form. Fields are set one by one from the form or all at once from
 * JSON, and getJSONObject writes them back under the same keys. The region table is a raw resource
 * that loadRegions reads in full on each call, and updatePostcode looks up the chosen province,
 * city and district in it. isEffective decides whether the form may be sent, and getAddress joins
 * the parts for display.
 */
package com.quavitia.model.plane.bean;

import android.content.Context;
import android.os.Parcel;

import com.quavitia.hotel.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Who receives the ticket's invoice by express: name, phone, province/city/district, the rest of
 * the address, postcode and the express fee (amount). postid is the express number the agent gives.
 */
public class PlaneReceiver extends PlaneJsonParcelable {
    /**
     * All strings start empty, so the length checks and joins in this class meet no null unless a
     * setter passes one.
     */
    private String name = "", phonenum = "", addsheng = "", addshi = "", addxian = "", addother = "";
    private String postcode = "", postid = "";
    private int amount;

    public PlaneReceiver() {
    }

    /**
     * Missing keys leave "" and amount 0.
     */
    public PlaneReceiver(JSONObject o) {
        name = o.optString("name");
        phonenum = o.optString("phonenum");
        addsheng = o.optString("addsheng");
        addshi = o.optString("addshi");
        addxian = o.optString("addxian");
        addother = o.optString("addother");
        postcode = o.optString("postcode");
        postid = o.optString("postid");
        amount = o.optInt("amount");
    }

    /**
     * A JSONException is only printed, and the object built so far is returned.
     */
    public JSONObject getJSONObject() {
        JSONObject o = new JSONObject();
        try {
            o.put("name", name).put("phonenum", phonenum).put("addsheng", addsheng).put("addshi", addshi)
                    .put("addxian", addxian).put("addother", addother).put("postcode", postcode)
                    .put("postid", postid).put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /** The regions with their postcodes: province → city → district → postcode. */
    public static JSONObject loadRegions(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.plane_ssq);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the resource in 4096-byte chunks until read gives no more bytes, then decodes
            // the whole as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure, in reading or in parsing, gives an empty object instead of an
            // exception, so callers see no regions.
            return new JSONObject();
        }
    }

    /** Sets the postcode of the chosen district. */
    public void updatePostcode(Context context, String dbPath) {
        // Reloads and parses the whole table on every call, then walks from province to city to
        // district. A district missing from its city gives an empty postcode.
        postcode = loadRegions(context).optJSONObject(addsheng).optJSONObject(addshi).optString(addxian);
    }

    public boolean isEffective() {
        // City and district are not required. Only the name, phone, province and the rest of the
        // address must be non-empty.
        return name.length() > 0 && phonenum.length() > 0 && addsheng.length() > 0 && addother.length() > 0;
    }

    public String getAddress() {
        // The parts are joined without separators; for example, province A, city B, district C and
        // "D" give "ABCD".
        return addsheng + addshi + addxian + addother;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getAddsheng() {
        return addsheng;
    }

    public void setAddsheng(String addsheng) {
        this.addsheng = addsheng;
    }

    public String getAddshi() {
        return addshi;
    }

    public void setAddshi(String addshi) {
        this.addshi = addshi;
    }

    public String getAddxian() {
        return addxian;
    }

    public void setAddxian(String addxian) {
        this.addxian = addxian;
    }

    public String getAddother() {
        return addother;
    }

    public void setAddother(String addother) {
        this.addother = addother;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPostid() {
        return postid;
    }

    public static final Creator<PlaneReceiver> CREATOR = new Creator<PlaneReceiver>() {
        // Rebuilds through the JSON constructor, so the fields come from the same keys
        // getJSONObject writes.
        public PlaneReceiver createFromParcel(Parcel in) {
            return new PlaneReceiver(readJSONObject(in));
        }

        public PlaneReceiver[] newArray(int size) {
            return new PlaneReceiver[size];
        }
    };
}
