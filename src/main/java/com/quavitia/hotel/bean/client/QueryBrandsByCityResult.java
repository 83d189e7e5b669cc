/*
 * Reads every filter list of a city in one pass. Price, grade and facility become NewLandmark
 * lists; brands become a list of name-to-choices maps; subway and traffic become Landmark lists;
 * the other area kinds become AreaPosInfo lists. The getters hand out these lists themselves.
 */
package com.quavitia.hotel.bean.client;

import com.quavitia.hotel.bean.AreaPosInfo;
import com.quavitia.hotel.bean.Landmark;
import com.quavitia.hotel.bean.NewLandmark;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A city's filter choices: data {price, grade, facility:[{title,value}], brands:[{"group":
 * [{title,value}]}], subway, traffic:[Landmark], scenic, business, power, hotarea, school,
 * hospital:[AreaPosInfo]}. A list the city lacks is null.
 */
public class QueryBrandsByCityResult extends BaseQueryResult {
	private ArrayList<NewLandmark> mPrice, mGrade, mFacility;
	private List<Map<String, List<NewLandmark>>> mBrands;
	private List<Landmark> mSubway, mTraffic;
	private List<AreaPosInfo> mScenic, mBusiness, mPower, mHotArea, mSchool, mHospital;

	public QueryBrandsByCityResult(String json) {
		super(json);
		JSONObject data = mJson.optJSONObject("data");
		// With no data object, every list, brands included, stays null.
		if (data == null) {
			return;
		}
		mPrice = choices(data.optJSONArray("price"));
		mGrade = choices(data.optJSONArray("grade"));
		mFacility = choices(data.optJSONArray("facility"));
		JSONArray brands = data.optJSONArray("brands");
		// Each element of brands is an object whose keys are group names and whose values are
		// arrays of choices.
		if (brands != null) {
			mBrands = new ArrayList<Map<String, List<NewLandmark>>>();
			for (int i = 0; i < brands.length(); i++) {
				JSONObject group = brands.optJSONObject(i);
				// A LinkedHashMap keeps the group names in the order keys() returns them.
				Map<String, List<NewLandmark>> map = new LinkedHashMap<String, List<NewLandmark>>();
				for (Iterator<String> it = group.keys(); it.hasNext();) {
					String name = it.next();
					// A group whose value is not an array maps to null.
					map.put(name, choices(group.optJSONArray(name)));
				}
				mBrands.add(map);
			}
		}
		// Only subway and traffic are read as Landmark; the remaining kinds are read as plain
		// AreaPosInfo.
		mSubway = landmarks(data.optJSONArray("subway"));
		mTraffic = landmarks(data.optJSONArray("traffic"));
		mScenic = areas(data.optJSONArray("scenic"));
		mBusiness = areas(data.optJSONArray("business"));
		mPower = areas(data.optJSONArray("power"));
		// The "hotarea" array is the one returned by getHotelLandmarkList.
		mHotArea = areas(data.optJSONArray("hotarea"));
		mSchool = areas(data.optJSONArray("school"));
		mHospital = areas(data.optJSONArray("hospital"));
	}

	/**
	 * A missing key gives null, but an empty array gives an empty list, so callers can tell "not
	 * offered" from "none": "price":[] gives [], while no "price" key gives null.
	 */
	private static ArrayList<NewLandmark> choices(JSONArray a) {
		if (a == null) {
			return null;
		}
		ArrayList<NewLandmark> list = new ArrayList<NewLandmark>();
		for (int i = 0; i < a.length(); i++) {
			list.add(new NewLandmark(a.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Same null-versus-empty rule as choices, building Landmark entries.
	 */
	private static List<Landmark> landmarks(JSONArray a) {
		if (a == null) {
			return null;
		}
		List<Landmark> list = new ArrayList<Landmark>();
		for (int i = 0; i < a.length(); i++) {
			list.add(new Landmark(a.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Same null-versus-empty rule as choices, building AreaPosInfo entries.
	 */
	private static List<AreaPosInfo> areas(JSONArray a) {
		if (a == null) {
			return null;
		}
		List<AreaPosInfo> list = new ArrayList<AreaPosInfo>();
		for (int i = 0; i < a.length(); i++) {
			list.add(new AreaPosInfo(a.optJSONObject(i)));
		}
		return list;
	}

	public ArrayList<NewLandmark> getPriceList() {
		return mPrice;
	}

	public ArrayList<NewLandmark> getGradeList() {
		return mGrade;
	}

	public ArrayList<NewLandmark> getHotelFacility() {
		return mFacility;
	}

	public List<Map<String, List<NewLandmark>>> getHotelBrandList() {
		return mBrands;
	}

	public List<Landmark> getSubwayAreaList() {
		return mSubway;
	}

	public List<Landmark> getTrafficList() {
		return mTraffic;
	}

	public List<AreaPosInfo> getAroundScenicList() {
		return mScenic;
	}

	public List<AreaPosInfo> getBusinessAreaList() {
		return mBusiness;
	}

	public List<AreaPosInfo> getPowerAreaList() {
		return mPower;
	}

	/**
	 * Returns the list read from the "hotarea" key.
	 */
	public List<AreaPosInfo> getHotelLandmarkList() {
		return mHotArea;
	}

	public List<AreaPosInfo> getSchoolAreaList() {
		return mSchool;
	}

	public List<AreaPosInfo> getHospitalAreaList() {
		return mHospital;
	}
}
