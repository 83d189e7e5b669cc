/*
 * Keeps a passenger's card, adult or child type, chosen insurance count and an order's ticket and
 * insurance figures, on top of the id and name from PlanePerson. The JSON constructor and
 * getJSONObject use the same keys, so a passenger survives a round trip. The parcel creator
 * rebuilds a passenger through that constructor from what readJSONObject gives. The display
 * getters turn the numbers into labels for the editing and picking screens.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * A passenger of the user, or of an order. Card types are indexed as in
 * PlaneSelectPassengerCardTypeActivity (0 identity card ... 6 other); type 0 is an adult, 1 a
 * child. Passengers are equal when their ids are.
 */
public class PlanePassenger extends PlanePerson {
    /**
     * Indexed by cardtype. The last entry is also the fallback for any index outside the array.
     */
    public static final String[] CARD_TYPES = {"身份证", "护照", "港澳通行证", "台胞证", "回乡证", "军人证", "其它"};

    private int cardtype;
    private String cardnum = "";
    private int type;
    private int selectinsurancecount;
    private int ticketprice;
    private int insuranceamount;
    private int insurancecount;
    private String ticketid = "";
    private String insuranceid = "";

    public PlanePassenger() {
    }

    /**
     * Missing keys give 0 or "". So a passenger without "type" counts as an adult, and one without
     * "cardtype" gets the first card type.
     */
    public PlanePassenger(JSONObject o) {
        super(o);
        cardtype = o.optInt("cardtype");
        cardnum = o.optString("cardnum");
        type = o.optInt("type");
        selectinsurancecount = o.optInt("selectinsurancecount");
        ticketprice = o.optInt("ticketprice");
        insuranceamount = o.optInt("insuranceamount");
        insurancecount = o.optInt("insurancecount");
        ticketid = o.optString("ticketid");
        insuranceid = o.optString("insuranceid");
    }

    /**
     * Writes the same keys the JSON constructor reads, including id and name from PlanePerson. A
     * JSONException is only printed, and the object built so far is returned.
     */
    public JSONObject getJSONObject() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id).put("name", name).put("cardtype", cardtype).put("cardnum", cardnum)
                    .put("type", type).put("selectinsurancecount", selectinsurancecount)
                    .put("ticketprice", ticketprice).put("insuranceamount", insuranceamount)
                    .put("insurancecount", insurancecount).put("ticketid", ticketid)
                    .put("insuranceid", insuranceid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getCardtype() {
        return cardtype;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardtypeString() {
        // Out-of-range values fall back to the last entry; for example cardtype 9 or -1 both give
        // CARD_TYPES[6].
        return cardtype >= 0 && cardtype < CARD_TYPES.length ? CARD_TYPES[cardtype] : CARD_TYPES[6];
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Types other than 0 and 1 are neither adult nor child.
     */
    public boolean isAdult() {
        return type == 0;
    }

    public boolean isChild() {
        return type == 1;
    }

    public int getSelectinsurancecount() {
        return selectinsurancecount;
    }

    public void setSelectinsurancecount(int count) {
        this.selectinsurancecount = count;
    }

    public String getSelectInsuranceString() {
        // Any count above 0 gives the air accident insurance label with that count; 0 or less
        // gives the no-insurance label.
        return selectinsurancecount > 0 ? "航空意外险 " + selectinsurancecount + "份" : "无保险";
    }

    /** "成人" or "儿童", with "票" when the ticket price type is shown. */
    public String getTypeShortDescription(boolean showTicketPriceType) {
        // Any type that is not 0 is labelled as a child here.
        return (isAdult() ? "成人" : "儿童") + (showTicketPriceType ? "票" : "");
    }

    public CharSequence getTicketPrice() {
        // The price is shown as a whole number after the yen sign; for example, 850 gives "票价
        // ¥850".
        return "票价 ¥" + ticketprice;
    }

    public int getInsuranceamount() {
        return insuranceamount;
    }

    public int getInsurancecount() {
        return insurancecount;
    }

    public String getTicketid() {
        return ticketid;
    }

    public String getInsuranceid() {
        return insuranceid;
    }

    /**
     * Rebuilds through the JSON constructor, so every field comes back from the keys that
     * constructor reads.
     */
    public static final Creator<PlanePassenger> CREATOR = new Creator<PlanePassenger>() {
        public PlanePassenger createFromParcel(Parcel in) {
            return new PlanePassenger(readJSONObject(in));
        }

        public PlanePassenger[] newArray(int size) {
            return new PlanePassenger[size];
        }
    };
}
