/*
 * The city's landmarks flow one way: setCity requests them only when the city differs from the
 * last loaded one, the answer rebuilds the district, traffic and brand lists, and the same lists
 * are pushed to the brother. Typed text goes to the server for suggestions, cleared locally when
 * blank. A pick leaves only as an app-wide broadcast carrying a KeyWord, whose category decides
 * the broadcast action.
 */
package com.quavitia.model.hotel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.PlaneBaseActModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hotel home's keyword picker: free text with the server's suggestions, or a district, brand
 * or traffic point of the city's landmarks (loaded by httpLandmarks when the city changes and
 * handed to the list screen's picker, the brother). A pick is broadcast to the main model.
 */
public class HotelSelectKeywordActModel extends PlaneBaseActModel {
	public static final String HttpLandmarks_QueryAction = "HotelSelectKeywordActModel.HttpLandmarks_QueryAction";
	public static final String HttpSuggestion_QueryAction = "HotelSelectKeywordActModel.HttpSuggestion_QueryAction";

	public static final String SelectedSuggestionBroadcast = "HotelSelectKeywordActModel.SelectedSuggestionBroadcast";
	public static final String SelectedSuggestion = "HotelSelectKeywordActModel.SelectedSuggestion";
	public static final String SelectedLandmarkBroadcast = "HotelSelectKeywordActModel.SelectedLandmarkBroadcast";
	public static final String SelectedLandmark = "HotelSelectKeywordActModel.SelectedLandmark";
	public static final String SelectedBrandBroadcast = "HotelSelectKeywordActModel.SelectedBrandBroadcast";
	public static final String SelectedBrand = "HotelSelectKeywordActModel.SelectedBrand";

	/**
	 * May stay null; then only this model holds the landmarks.
	 */
	private HotelListSelectKeywordActModel brother;
	private String city = "";
	/**
	 * The city of the last successful landmarks answer, which setCity compares against to skip
	 * repeat requests.
	 */
	private String landmarksCity = "";
	private ArrayList<KeyWord> districts = new ArrayList<KeyWord>();
	private ArrayList<KeyWord> brands = new ArrayList<KeyWord>();
	private ArrayList<KeyWord> traffics = new ArrayList<KeyWord>();
	private ArrayList<String> suggestions = new ArrayList<String>();

	public HotelSelectKeywordActModel(KxApplication app) {
		super(app);
	}

	public void setBrother(HotelListSelectKeywordActModel brother) {
		this.brother = brother;
	}

	/**
	 * city must not be null; with city "A" loaded, setCity("A") sends nothing and setCity("B")
	 * sends a request.
	 */
	public void setCity(String city) {
		this.city = city;
		if (!this.city.equals(landmarksCity)) {
			httpLandmarks(this.city);
		}
	}

	/** Loads the city's districts, brands and traffic points. */
	public void httpLandmarks(String city) {
		// Also sets city, so suggestions already ask for this city before the landmarks answer
		// comes.
		this.city = city;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceId", getDEVICEID());
		params.put("city", city);
		startGet(HttpLandmarks_QueryAction, "getNewLandmarksByCity", params);
	}

	/** Asks the server for names of the city holding the typed text. */
	public void httpSuggestions(String key) {
		// A blank or null key clears the list at once without a request.
		if (key == null || key.trim().length() == 0) {
			suggestions.clear();
			notifyDataSetChanged();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("city", city);
		params.put("key", key.trim());
		startGet(HttpSuggestion_QueryAction, "getsuggestion", params);
	}

	@Override
	protected void onQueryCompleted(QueryResult result) {
		// Own handling runs before super's; an answer with another code changes nothing and
		// notifies nothing here.
		String action = result.getQuery().getAction();
		if ("10000".equals(result.getApiCode())) {
			if (HttpLandmarks_QueryAction.equals(action)) {
				// Read from the request's own params, so the city recorded is the one this answer
				// belongs to even if city has moved on.
				landmarksCity = result.getQuery().getParams().get("city");
				readLandmarks(result);
				if (brother != null) {
					brother.setLandmarks(landmarksCity, districts, brands, traffics);
				}
			} else if (HttpSuggestion_QueryAction.equals(action)) {
				suggestions.clear();
				// data must be a JSONArray or absent; absent leaves an empty list.
				JSONArray a = (JSONArray) result.getObjectWithJsonKey("data");
				for (int i = 0; a != null && i < a.length(); i++) {
					suggestions.add(a.optString(i));
				}
			}
			// One notify for either action.
			notifyDataSetChanged();
		}
		super.onQueryCompleted(result);
	}

	private void readLandmarks(QueryResult result) {
		// Business points become districts; subway points, then traffic points, become traffics in
		// that order.
		districts = words(result.getObjectWithJsonKey("data:business"), District.class);
		traffics = words(result.getObjectWithJsonKey("data:subway"), Traffic.class);
		traffics.addAll(words(result.getObjectWithJsonKey("data:traffic"), Traffic.class));
		brands = new ArrayList<KeyWord>();
		// brands is an array of group objects, each key mapping to an array of {title, value};
		// brands carry no position.
		JSONArray groups = (JSONArray) result.getObjectWithJsonKey("data:brands");
		for (int i = 0; groups != null && i < groups.length(); i++) {
			JSONObject group = groups.optJSONObject(i);
			for (java.util.Iterator<String> it = group.keys(); it.hasNext();) {
				JSONArray a = group.optJSONArray(it.next());
				for (int j = 0; a != null && j < a.length(); j++) {
					JSONObject b = a.optJSONObject(j);
					brands.add(new KeyWord(b.optString("title"), Brand.class, b.optString("value"), 0, 0));
				}
			}
		}
	}

	/**
	 * Anything but a JSONArray yields an empty list; missing coordinates read as 0.
	 */
	static ArrayList<KeyWord> words(Object array, Class<?> cls) {
		ArrayList<KeyWord> list = new ArrayList<KeyWord>();
		JSONArray a = array instanceof JSONArray ? (JSONArray) array : null;
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			list.add(new KeyWord(o.optString("name"), cls, o.optString("id"), o.optDouble("la", 0),
					o.optDouble("lo", 0)));
		}
		return list;
	}

	/** Sends typed or suggested text to the main model. */
	public void selectSuggestion(String keyword) {
		Intent intent = new Intent(SelectedSuggestionBroadcast);
		intent.putExtra(SelectedSuggestion, keyword);
		app.sendBroadcast(intent);
	}

	/** Sends a district or traffic point (landmark) or a brand to the main model. */
	public void selectKeyWord(KeyWord word) {
		// Compared by class name, so a district and a traffic point both go out as a landmark.
		boolean brand = Brand.class.getName().equals(word.cls);
		Intent intent = new Intent(brand ? SelectedBrandBroadcast : SelectedLandmarkBroadcast);
		intent.putExtra(brand ? SelectedBrand : SelectedLandmark, word);
		app.sendBroadcast(intent);
	}

	public String getCity() {
		return city;
	}

	public ArrayList<KeyWord> getDistricts() {
		return districts;
	}

	public ArrayList<KeyWord> getBrands() {
		return brands;
	}

	public ArrayList<KeyWord> getTraffics() {
		return traffics;
	}

	public ArrayList<String> getSuggestions() {
		return suggestions;
	}

	/**
	 * A picked place or brand: its title, its category (the class name of District, Brand or
	 * Traffic), the server's id (area, station or brand id) and its position (0 for a brand).
	 */
	public static class KeyWord implements Parcelable {
		public String title;
		/**
		 * A class name string rather than a Class, so it fits in a Parcel and can be compared with
		 * getName().
		 */
		public String cls;
		public String value;
		public double la;
		public double lo;

		public KeyWord(String title, Class<?> cls, String value, double la, double lo) {
			this.title = title;
			this.cls = cls.getName();
			this.value = value;
			this.la = la;
			this.lo = lo;
		}

		/**
		 * Reads in the order writeToParcel writes; the two must change together.
		 */
		private KeyWord(Parcel in) {
			title = in.readString();
			cls = in.readString();
			value = in.readString();
			la = in.readDouble();
			lo = in.readDouble();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeString(cls);
			dest.writeString(value);
			dest.writeDouble(la);
			dest.writeDouble(lo);
		}

		public static final Creator<KeyWord> CREATOR = new Creator<KeyWord>() {
			public KeyWord createFromParcel(Parcel in) {
				return new KeyWord(in);
			}

			public KeyWord[] newArray(int size) {
				return new KeyWord[size];
			}
		};
	}

	/** The category of business districts. */
	public static class District {
	}

	/** The category of hotel brands. */
	public static class Brand {
	}

	/** The category of stations and airports. */
	public static class Traffic {
	}
}
