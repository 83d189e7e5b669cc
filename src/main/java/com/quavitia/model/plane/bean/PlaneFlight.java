/*
 * A flight row built from the list reply's JSON, whose fields are read once in the constructor.
 * Names, date, query id, icon data and the agents' offers are set later by callers. The bean keeps
 * the original JSON object. Parceling writes that JSON plus only the fields set afterwards, which
 * the constructor cannot recover.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.apps.Tools;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One flight of a route on a day, as the flight list shows it, with the agents' offers once they
 * are loaded.
 */
public class PlaneFlight implements Parcelable {
	/**
	 * Kept as given, not copied, and never updated: setOta changes only the field, so
	 * getJSONObject still returns the original ota.
	 */
	private JSONObject json;
	private String fn;
	private String co;
	private String coName;
	private String sAirport;
	private String aAirport;
	private String sAirportName;
	private String aAirportName;
	private String sTime;
	private String aTime;
	private int price;
	private String dis;
	private String planeType;
	private String ota;
	private String date;
	private String queryid;
	private String iconUrl;
	private String iconPath;
	private boolean expandOta;
	private ArrayList<PlaneOta> otas = new ArrayList<PlaneOta>();

	public PlaneFlight(JSONObject obj) {
		json = obj;
		fn = json.optString("fn");
		co = json.optString("co");
		sAirport = json.optString("sairport");
		aAirport = json.optString("aairport");
		sTime = json.optString("stime");
		aTime = json.optString("atime");
		// optInt gives 0 when price is missing or not a number.
		price = json.optInt("price");
		dis = json.optString("dis");
		planeType = json.optString("planetype");
		ota = json.optString("ota");
	}

	public String getFn() {
		return fn;
	}

	public String getCo() {
		return co;
	}

	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public String getsAirport() {
		return sAirport;
	}

	public String getaAirport() {
		return aAirport;
	}

	public String getsAirportName() {
		return sAirportName;
	}

	public void setsAirportName(String sAirportName) {
		this.sAirportName = sAirportName;
	}

	public String getaAirportName() {
		return aAirportName;
	}

	public void setaAirportName(String aAirportName) {
		this.aAirportName = aAirportName;
	}

	/** Departure time, "HH:mm". */
	public String getsTime() {
		return sTime;
	}

	public String getaTime() {
		return aTime;
	}

	public int getPrice() {
		return price;
	}

	public String getDis() {
		return dis;
	}

	public String getPlaneType() {
		return planeType;
	}

	/** Minutes after midnight of the departure, in milliseconds: the order of the day's flights. */
	public long getTimeLong() {
		// For an integer of 830 the result is (8 × 60 + 30) × 60000 = 30,600,000.
		int t = Tools.getIntegerDate(sTime);
		return ((t / 100) * 60L + t % 100) * 60000L;
	}

	/** The sign of the offer to show in the detail (the cheapest, or the one tapped). */
	public String getOta() {
		return ota;
	}

	public void setOta(String ota) {
		this.ota = ota;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/** The date with its weekday, e.g. "2014-5-1 星期四". */
	public String getDateLongString() {
		return Tools.checkStatusDateLong(date);
	}

	public void setQueryid(String queryid) {
		this.queryid = queryid;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	/** The local file name of the airline icon. */
	public String getIconName() {
		// For co "ZZ" this gives "airline_ZZ.png".
		return "airline_" + co + ".png";
	}

	public boolean isExpandOta() {
		return expandOta;
	}

	public void setExpandOta(boolean expandOta) {
		this.expandOta = expandOta;
	}

	public boolean hasOtas() {
		// The null test covers setOtas(null).
		return otas != null && otas.size() > 0;
	}

	public ArrayList<PlaneOta> getOtas() {
		return otas;
	}

	public void setOtas(ArrayList<PlaneOta> otas) {
		this.otas = otas;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the JSON and the fields set later are written, and this order must match
		// createFromParcel. ota is written even though json holds one, because setOta may have
		// changed it since. expandOta is not written and comes back false.
		dest.writeString(json.toString());
		dest.writeString(coName);
		dest.writeString(sAirportName);
		dest.writeString(aAirportName);
		dest.writeString(ota);
		dest.writeString(date);
		dest.writeString(queryid);
		dest.writeString(iconUrl);
		dest.writeString(iconPath);
		dest.writeTypedList(otas);
	}

	public static final Parcelable.Creator<PlaneFlight> CREATOR = new Parcelable.Creator<PlaneFlight>() {
		@Override
		public PlaneFlight createFromParcel(Parcel source) {
			JSONObject obj;
			try {
				// Any failure to parse, including a null string, gives an empty object, so the
				// parsed fields become "" and price becomes 0.
				obj = new JSONObject(source.readString());
			} catch (Exception e) {
				obj = new JSONObject();
			}
			PlaneFlight f = new PlaneFlight(obj);
			f.coName = source.readString();
			f.sAirportName = source.readString();
			f.aAirportName = source.readString();
			f.ota = source.readString();
			f.date = source.readString();
			f.queryid = source.readString();
			f.iconUrl = source.readString();
			f.iconPath = source.readString();
			// Reads into the list the constructor created.
			source.readTypedList(f.otas, PlaneOta.CREATOR);
			return f;
		}

		@Override
		public PlaneFlight[] newArray(int size) {
			return new PlaneFlight[size];
		}
	};
}
