/*
 * Holds what the booking form needs and talks to the server in two steps. First a price check for
 * the chosen flight and agent, whose reply becomes the checked object that the many getters read;
 * then the order commit, which posts the app-wide order the form fills. The check must succeed
 * before canCommitOrder turns true. Passenger and contact lists are PlaneLoginActModel's static
 * lists, loaded here when logged in, and the contact and receiver persist in preferences.
 */
package com.quavitia.model.plane;

import android.content.SharedPreferences;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The booking form's model: the flight and agent offer, the chosen passengers, contact and
 * receiver, and the agent's prices from the price check, then the order commit. Contact and
 * receiver are kept for the next booking when the user asks to save them.
 */
public class PlaneCommitOrderActModel extends PlaneUserActModel {

    /**
     * The completed callbacks get the API code whatever it is; "10000" means success.
     */
    public interface PlaneCommitOrderActModelListener {
        void onCheckFlightPriceStart();

        void onCheckFlightPriceCompleted(String code);

        void onCommitOrderStart();

        void onCommitOrderCompleted(String code, QueryResult queryResult);
    }

    public static final String HttpPlanePassenger_QueryAction = "PlaneCommitOrderActModel.HttpPlanePassenger";
    public static final String HttpPlaneContacts_QueryAction = "PlaneCommitOrderActModel.HttpPlaneContacts";
    public static final String HttpPlaneCheckFlightPrice_QueryAction = "PlaneCommitOrderActModel.HttpPlaneCheckFlightPrice";
    public static final String HttpPlaneCommitOrder_QueryAction = "PlaneCommitOrderActModel.HttpPlaneCommitOrder";

    private PlaneCommitOrderActModelListener listener;
    private PlaneFlight flight;
    private PlaneOta ota;
    private ArrayList<PlanePassenger> passengers = new ArrayList<PlanePassenger>();
    private PlaneContacts contacts = new PlaneContacts();
    private PlaneReceiver receiver = new PlaneReceiver();
    /**
     * Whether a receiver is given; saveCommitOrderInfo stores it with the contact and receiver.
     */
    private boolean hasReceiver;
    /** The price check's data: flight, price, staticdata, sessid; null until it succeeds. */
    private JSONObject checked;
    /**
     * Preferences "PlaneCommitOrderInfo": the "save" flag plus the last contacts, receiver and
     * has_receiver.
     */
    private final SharedPreferences sp;

    public PlaneCommitOrderActModel(KxApplication app) {
        super(app);
        sp = app.getSharedPreferences("PlaneCommitOrderInfo", 0);
        try {
            // The contact key marks saved data, and receiver and has_receiver are read only
            // alongside it. A JSON error on the receiver leaves the contact already loaded, but
            // the receiver new and hasReceiver false.
            if (sp.contains("contacts")) {
                contacts = new PlaneContacts(new JSONObject(sp.getString("contacts", "{}")));
                receiver = new PlaneReceiver(new JSONObject(sp.getString("receiver", "{}")));
                hasReceiver = sp.getBoolean("has_receiver", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPlaneCommitOrderActModelListener(PlaneCommitOrderActModelListener listener) {
        this.listener = listener;
    }

    public PlaneFlight getFlight() {
        return flight;
    }

    public void setFlight(PlaneFlight flight) {
        this.flight = flight;
    }

    public PlaneOta getOta() {
        return ota;
    }

    public void setOta(PlaneOta ota) {
        this.ota = ota;
    }

    public boolean canShowSelectPassenger() {
        // True when the shared static passenger list, which the passenger load fills, has entries.
        return !PlaneLoginActModel.getPassengers().isEmpty();
    }

    public boolean canShowSelectContacts() {
        return !PlaneLoginActModel.getContacts().isEmpty();
    }

    /** A special fare, as the agent's price check says. */
    public boolean isDisFlight() {
        return staticdata().optInt("isdis") == 1;
    }

    public boolean isSaveOrderInfo() {
        // Defaults to true until the user turns saving off.
        return sp.getBoolean("save", true);
    }

    public void setSaveOrderInfo(boolean save) {
        // commit writes synchronously, so the flag is stored when this returns.
        sp.edit().putBoolean("save", save).commit();
    }

    public boolean isHasReceiver() {
        return hasReceiver;
    }

    public void setHasReceiver(boolean hasReceiver) {
        this.hasReceiver = hasReceiver;
    }

    public void cancelSelectPassenger(PlanePassenger p) {
        // Removes the first entry equal to p, as List.remove(Object) decides.
        passengers.remove(p);
        notifyDataSetChanged();
    }

    public ArrayList<PlanePassenger> getPassengers() {
        return passengers;
    }

    public void setPassengers(ArrayList<PlanePassenger> passengers) {
        // Keeps the caller's list itself, so later changes made through either reference are
        // shared.
        this.passengers = passengers;
    }

    public PlaneContacts getContacts() {
        return contacts;
    }

    public void setContacts(PlaneContacts contacts) {
        this.contacts = contacts;
    }

    public PlaneReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(PlaneReceiver receiver) {
        this.receiver = receiver;
    }

    public void saveCommitOrderInfo() {
        // Writes the same keys the constructor reads back, with "contacts" acting as the marker of
        // saved data.
        sp.edit().putString("contacts", contacts.getJSONObject().toString())
                .putString("receiver", receiver.getJSONObject().toString())
                .putBoolean("has_receiver", hasReceiver).commit();
    }

    private JSONObject part(String key) {
        // Before a successful price check, a fresh empty object is read, so the number getters
        // give 0 and the string getters "". After it, the named part of the reply is returned as
        // it is.
        return checked == null ? new JSONObject() : checked.optJSONObject(key);
    }

    private JSONObject price() {
        return part("price");
    }

    private JSONObject staticdata() {
        return part("staticdata");
    }

    public int getOtaInsuranceType() {
        return price().optInt("insurancetype");
    }

    public int getOtaInsuranceAmount() {
        return price().optInt("insuranceamount");
    }

    public int getAdultairportfee() {
        return price().optInt("adultairportfee");
    }

    public int getAdultfueltax() {
        return price().optInt("adultfueltax");
    }

    public int getChildfueltax() {
        return price().optInt("childfueltax");
    }

    public int getAdultnopackageprice() {
        return price().optInt("adultnopackageprice");
    }

    public int getAdultprice() {
        return price().optInt("adultprice");
    }

    public int getChildnopackageprice() {
        return price().optInt("childnopackageprice");
    }

    public int getChildprice() {
        return price().optInt("childprice");
    }

    public String getPostcodePrefix() {
        return staticdata().optString("postcodeprefix");
    }

    public int getExpressPrice0() {
        return staticdata().optInt("expressprice0");
    }

    public int getExpressPrice1() {
        return staticdata().optInt("expressprice1");
    }

    public JSONObject getFlightObj() {
        return part("flight");
    }

    public JSONObject getPriceObj() {
        return price();
    }

    public JSONObject getStaticdataObj() {
        return staticdata();
    }

    public String getOtaDm() {
        return staticdata().optString("dm");
    }

    public String getOtaSiteNo() {
        return staticdata().optString("siteno");
    }

    public String getSessid() {
        return checked == null ? "" : checked.optString("sessid");
    }

    public String getOtaMode() {
        return staticdata().optString("otamode");
    }

    public String getOtainsurancetypeid() {
        // Reads the same key as getOtaInsuranceType, but as text.
        return price().optString("insurancetype");
    }

    public String getOtaEi() {
        return staticdata().optString("ei");
    }

    public String getOtaName() {
        return staticdata().optString("otaname");
    }

    public String getOtaServerTel() {
        return staticdata().optString("tel");
    }

    public String getOtaServerTime() {
        return staticdata().optString("time");
    }

    public String getOtaEmerTel() {
        return staticdata().optString("emertel");
    }

    /** Ready to commit once the agent's prices are checked. */
    public boolean canCommitOrder() {
        // checked is set only by a successful price check and is never cleared in this class, so
        // once true this stays true for this model.
        return checked != null;
    }

    private void get(String action, String name, HashMap<String, String> params) {
        // Starts the GET only when isQuerying reports no query with this action.
        if (!isQuerying(action)) {
            startGet(action, name, params);
        }
    }

    /** Loads the user's saved passengers into the app (only when logged in). */
    public void httpPlanePassenger() {
        // An empty token means nobody is logged in, so nothing is requested.
        if (PlaneLoginActModel.getToken(app).length() > 0) {
            get(HttpPlanePassenger_QueryAction, "getpassengers", userParams());
        }
    }

    public void httpPlaneContacts() {
        if (PlaneLoginActModel.getToken(app).length() > 0) {
            get(HttpPlaneContacts_QueryAction, "getcontacts", userParams());
        }
    }

    public void httpPlaneCheckFlightPrice() {
        // flight and ota must be set first. userParams supplies the user fields; the flight's
        // airports, date and number and the agent's sign are added.
        HashMap<String, String> params = userParams();
        params.put("depart", flight.getsAirport());
        params.put("arrive", flight.getaAirport());
        params.put("date", flight.getDate());
        params.put("fn", flight.getFn());
        params.put("ota", ota.mSign);
        // The start callback fires before get's isQuerying check, so it also fires when a check is
        // already running and no new one starts.
        if (listener != null) {
            listener.onCheckFlightPriceStart();
        }
        get(HttpPlaneCheckFlightPrice_QueryAction, "checkflightprice", params);
    }

    /** Sends the app's order, which the form filled just before. */
    public void httpPlaneCommitOrder() {
        if (!isQuerying(HttpPlaneCommitOrder_QueryAction)) {
            if (listener != null) {
                listener.onCommitOrderStart();
            }
            HashMap<String, String> body = new HashMap<String, String>();
            // app must be a MainApplication. Its order, filled by the form, is posted whole as
            // JSON text under "content".
            body.put("content", ((MainApplication) app).getOrder().getJSONObject().toString());
            startPost(HttpPlaneCommitOrder_QueryAction, "commitorder", body);
        }
    }

    @Override
    protected void onQueryCompleted(QueryResult result) {
        // Base handling runs first, then the result is routed by action.
        super.onQueryCompleted(result);
        String action = result.getQuery().getAction();
        String code = result.getApiCode();
        Object data = result.getObjectWithJsonKey("data");
        if (HttpPlanePassenger_QueryAction.equals(action) || HttpPlaneContacts_QueryAction.equals(action)) {
            if ("10000".equals(code)) {
                // A success replaces the shared static list that the pickers and the canShowSelect
                // methods read.
                PlaneLoginActModel.storePassengersOrContacts(HttpPlanePassenger_QueryAction.equals(action), data);
                notifyDataSetChanged();
            }
        } else if (HttpPlaneCheckFlightPrice_QueryAction.equals(action)) {
            if ("10000".equals(code) && data instanceof JSONObject) {
                // A failed check keeps any earlier checked data, so canCommitOrder can stay true
                // from a previous success.
                checked = (JSONObject) data;
                notifyDataSetChanged();
            }
            if (listener != null) {
                listener.onCheckFlightPriceCompleted(code);
            }
        } else if (HttpPlaneCommitOrder_QueryAction.equals(action)) {
            // On success the server's reply overwrites the app's order, so the pay screen then
            // reads the order id from it.
            if ("10000".equals(code) && data instanceof JSONObject) {
                ((MainApplication) app).getOrder().setJSONObject((JSONObject) data);
            }
            if (listener != null) {
                listener.onCommitOrderCompleted(code, result);
            }
        }
    }
}
