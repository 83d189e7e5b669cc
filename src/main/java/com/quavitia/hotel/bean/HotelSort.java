/*
 * Describes a hotel sort option and keeps a static table that maps sort codes to display names,
 * with the empty code mapped to DEFAULT. The static lookups translate in both directions, and
 * getName translates the instance's type field through that table. Name, zoom and checked state
 * are stored but not used by the lookups.
 */
package com.quavitia.hotel.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sort option. The constructor sets mType, while getName reads the separate type field.
 */
public class HotelSort {
	private String mName;
	private String mType;
	private String type = "";
	private boolean isChecked;
	public static final String DEFAULT = "酷讯推荐";
	public static final String PRAISE = "好评从高到低";
	public static final String PRICE = "价格从低到高";

	public HotelSort() {
	}

	public HotelSort(String name, String type, boolean isChecked) {
		mName = name;
		mType = type;
		this.isChecked = isChecked;
	}
	
	/**
	 * Filled once in the static block. HashMap order, not put order, decides the order returned by
	 * getAllType and getAllName.
	 */
	private   static Map<String, String> types = new HashMap<String, String>();
	private String mZoom;
	
	static{
		types.put("", DEFAULT);
		types.put("praiserate_desc", PRAISE);
		types.put("price_asc", PRICE);
	}
	
	
	public String getZoom() {
		return mZoom;
	}

	public void setZoom(String mZoom) {
		this.mZoom = mZoom;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public static List<String> getAllType(){
		
		List<String> ts = new ArrayList<String>();
		
		for(String t : types.keySet()){
			ts.add(t);
		}
		
		return ts;
	}
	
	public static List<String> getAllName(){
		
		List<String> names = new ArrayList<String>();
		
		for(String name : types.values()){
			names.add(name);
		}
		
		return names;
	}
	
	/**
	 * Returns null for a code that is not in the table, while "" gives DEFAULT.
	 */
	public static String getNameByType(String type){
		return types.get(type);
	}
	
	/**
	 * Scans the codes one by one and returns null when no name matches, including when name is
	 * null.
	 */
	public static String getTypeByName(String name){
		Iterator<String> keys =	types.keySet().iterator();
		String s;
		while(keys.hasNext()){
			s = keys.next();
			if(types.get(s).equals(name)){
				return s;
			}
		}
		
		return null;
	}

	public void setType(String t){
		type = t;
	}
	
	public String getType(){
		return type;
	}

	public String getName() {
		return getNameByType(type);
	}
	
	
}
