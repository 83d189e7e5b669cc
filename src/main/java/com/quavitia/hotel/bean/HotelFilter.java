/*
 * Holds hotel search criteria passed between Android components as a Parcelable. Most criteria
 * pair a code string with a display label that defaults to "不限". The clearExcept methods each
 * reset a different group of criteria, so that one choice can be kept while the others return to
 * defaults, and none of them touches the check-in or check-out time. The two isHasParam methods
 * then test whether the criteria are still at those defaults.
 */
package com.quavitia.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalritec.libs.util.SclTools;

import java.util.HashSet;
import java.util.Set;

public class HotelFilter implements Parcelable {
	/**
	 * Price code. In the isHasParam checks, an empty string and "0;100000" both count as no price
	 * filter, and each label field counts as unset when it is empty or "不限".
	 */
	private String price = "";//xxx;xxx
	private String priceValue = "不限";
	private String grade = "";
	private String gradeValue = "不限";
	private String brandId = "";
	private String brandIdValue = "不限";
	/**
	 * Reset only by clearExceptTime and clearExceptTimeAndLocation, and neither isHasParam check
	 * reads it.
	 */
	private String zoom = "";
	private String areaNameValue = "不限";
	
	/**
	 * location, region, latitude and longitude form one group. clearExceptRegion,
	 * clearExceptLocation and clearExceptLaLo each keep only their own part of it, clear the rest
	 * of the group and key, and change nothing else.
	 */
	private String location = "";
	private String region = "";//大区域
	
	/**
	 * Starts as null, while the clear methods reset it to an empty string.
	 */
	private String latitude;
	private String longitude;
	
	private long checkInTime;
	private long checkOutTime;
	
	private String servings = "";
	private String servingsValue = "不限";
	
	private String key = "";
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getServings() {
		return servings;
	}

	public void setServings(String servings) {
		this.servings = servings;
	}
	
	public long getCheckInTime() {
		return checkInTime;
	}

	public void setCheckInTime(long checkInTime) {
		this.checkInTime = checkInTime;
	}
	
	public long getCheckOutTime() {
		return checkOutTime;
	}

	public void setCheckOutTime(long checkOutTime) {
		this.checkOutTime = checkOutTime;
	}
	
	/**
	 * Resets every string criterion and empties the types, leaving only the two times and
	 * isChecked.
	 */
	public void clearExceptTime() {
		price = "";
		priceValue = "不限";
		grade = "";
		gradeValue = "不限";
		brandId = "";
		brandIdValue = "不限";
		zoom = "";
		areaNameValue = "不限";
		
		location = "";
		region = "";
		latitude = "";
		longitude = "";
		
		servings = "";
		servingsValue = "不限";
		
		key = "";
		types.clear();
	}
	
	/**
	 * Works like clearExceptTime but also keeps areaNameValue and the whole location group.
	 */
	public void clearExceptTimeAndLocation() {
		price = "";
		priceValue = "不限";
		grade = "";
		gradeValue = "不限";
		brandId = "";
		brandIdValue = "不限";
		zoom = "";
		
		servings = "";
		servingsValue = "不限";
		
		key = "";
		types.clear();
	}
	
	/**
	 * Keeps price, priceValue, zoom and the types, and returns the other criteria to their
	 * defaults.
	 */
	public void clearExceptPrice() {
		grade = "";
		gradeValue = "不限";
		brandId = "";
		brandIdValue = "不限";
		key = "";
		areaNameValue = "不限";
		
		location = "";
		region = "";
		latitude = "";
		longitude = "";
		
		servings = "";
		servingsValue = "不限";
	}
	
	/**
	 * Leaves price, zoom and the types untouched along with grade; clearExceptBrand,
	 * clearExceptServings and clearExceptKey do the same, each also keeping its own criterion.
	 */
	public void clearExceptGrade() {
		brandId = "";
		brandIdValue = "不限";
		key = "";
		areaNameValue = "不限";
		
		location = "";
		region = "";
		latitude = "";
		longitude = "";
		
		servings = "";
		servingsValue = "不限";
	}
	
	public void clearExceptBrand() {
		grade = "";
		gradeValue = "不限";
		key = "";
		areaNameValue = "不限";
		
		location = "";
		region = "";
		latitude = "";
		longitude = "";
		
		servings = "";
		servingsValue = "不限";
	}
	
	public void clearExceptServings() {
		grade = "";
		gradeValue = "不限";
		brandId = "";
		brandIdValue = "不限";
		key = "";
		areaNameValue = "不限";
		
		location = "";
		region = "";
		latitude = "";
		longitude = "";
	}
	
	public void clearExceptKey() {
		grade = "";
		gradeValue = "不限";
		brandId = "";
		brandIdValue = "不限";
		areaNameValue = "不限";
		
		location = "";
		region = "";
		latitude = "";
		longitude = "";
		
		servings = "";
		servingsValue = "不限";
	}
	
	/**
	 * Works like clearExceptKey except that price is set to "0;100000" instead of being kept, a
	 * value the isHasParam checks treat as no price filter.
	 */
	public void clearExceptListKey() {
		price = "0;100000";
		priceValue = "不限";
		grade = "";
		gradeValue = "不限";
		brandId = "";
		brandIdValue = "不限";
		areaNameValue = "不限";
		
		location = "";
		region = "";
		latitude = "";
		longitude = "";
		
		servings = "";
		servingsValue = "不限";
	}
	
	/**
	 * Clears only grade, brand and servings, so key, price, area and the location group all stay.
	 */
	public void clearExceptArea() {
		grade = "";
		gradeValue = "不限";
		brandId = "";
		brandIdValue = "不限";
		
		servings = "";
		servingsValue = "不限";
	}
	
	public void clearExceptRegion() {
		location = "";
		latitude = "";
		longitude = "";
		key = "";		
	}
	
	public void clearExceptLocation() {
		region = "";
		latitude = "";
		longitude = "";
		key = "";		
	}
	
	public void clearExceptLaLo() {
		region = "";
		location = "";
		key = "";		
	}
	
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, and changing one without the
	 * other shifts every later field. isChecked and the types are never parcelled, so a restored
	 * filter has false and an empty set, because field initializers run before this body.
	 */
	public HotelFilter(Parcel in) {
		price = in.readString();
		priceValue = in.readString();
		grade = in.readString();
		gradeValue = in.readString();
		brandId = in.readString();
		brandIdValue = in.readString();
		zoom = in.readString();
		areaNameValue = in.readString();
		
		location = in.readString();
		region = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		
		checkInTime = in.readLong();
		checkOutTime = in.readLong();
		
		servings = in.readString();
		servingsValue = in.readString();
		
		key = in.readString();
	}
	
	private boolean isChecked;
	/**
	 * A set, so adding the same type twice keeps one copy.
	 */
	private Set<String> types = new HashSet<String>();
	
	public HotelFilter() {
	}
	
	public String getZoom() {
		return zoom;
	}

	public void setZoom(String zoom) {
		this.zoom = zoom;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public void setPrice(String p){
		price = p;
	}
	
	public void setGrade(String g){
		grade = g;
	}
	
	public void addHotelType(String type){
		types.add(type);
	}
	
	public String getPrice(){
		return price;
	}
	
	public String getGrade(){
		return grade;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getAreaNameValue() {
		return areaNameValue;
	}

	public void setAreaNameValue(String areaName) {
		this.areaNameValue = areaName;
	}

	public String getPriceValue() {
		return priceValue;
	}

	public void setPriceValue(String priceValue) {
		this.priceValue = priceValue;
	}

	public String getGradeValue() {
		return gradeValue;
	}

	public void setGradeValue(String gradeValue) {
		this.gradeValue = gradeValue;
	}

	public String getBrandIdValue() {
		return brandIdValue;
	}

	public void setBrandIdValue(String brandIdValue) {
		this.brandIdValue = brandIdValue;
	}

	public String getServingsValue() {
		return servingsValue;
	}

	public void setServingsValue(String servingsValue) {
		this.servingsValue = servingsValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Prefixes each type with a comma and then drops the first character: {"a","b"} gives ",a,b"
	 * and then "a,b". The order follows HashSet iteration, and no types gives an empty string.
	 */
	public String getHoteltype() {
		StringBuffer sb = new StringBuffer();
		
		for(String s : types){
			sb.append(",");
			sb.append(s);
		}
		
		return sb.length() > 0 ? sb.substring(1) : "";
	}
	
	/**
	 * True only when brand, servings, grade, price, area and all four location fields are unset;
	 * key, zoom, the times and the types are not checked.
	 */
	public boolean isHasParam(){
		return (SclTools.isEmpty(getBrandIdValue()) || getBrandIdValue().equals("不限"))
				&& SclTools.isEmpty(getBrandId()) 
				&& (SclTools.isEmpty(getServingsValue()) || getServingsValue().equals("不限"))
				&& SclTools.isEmpty(getServings())
				&& (SclTools.isEmpty(getGradeValue()) || getGradeValue().equals("不限"))
				&& SclTools.isEmpty(getGrade())
				&& (SclTools.isEmpty(getPriceValue()) || getPriceValue().equals("不限"))
				&& (SclTools.isEmpty(getPrice()) || (!SclTools.isEmpty(getPrice()) && getPrice().equals("0;100000")))
				&& (SclTools.isEmpty(getAreaNameValue()) || getAreaNameValue().equals("不限"))
				&& SclTools.isEmpty(getRegion())
				&& SclTools.isEmpty(getLocation())
				&& SclTools.isEmpty(getLatitude())
				&& SclTools.isEmpty(getLongitude())
				;
	}
	
	/**
	 * Repeats the first eight checks of isHasParam but tests key instead of area and location, so
	 * a filter with only location set still returns true.
	 */
	public boolean isHasParamAround(){
		return (SclTools.isEmpty(getBrandIdValue()) || getBrandIdValue().equals("不限"))
				&& SclTools.isEmpty(getBrandId()) 
				&& (SclTools.isEmpty(getServingsValue()) || getServingsValue().equals("不限"))
				&& SclTools.isEmpty(getServings())
				&& (SclTools.isEmpty(getGradeValue()) || getGradeValue().equals("不限"))
				&& SclTools.isEmpty(getGrade())
				&& (SclTools.isEmpty(getPriceValue()) || getPriceValue().equals("不限"))
				&& (SclTools.isEmpty(getPrice()) || (!SclTools.isEmpty(getPrice()) && getPrice().equals("0;100000")))
				&& SclTools.isEmpty(getKey())
				;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(price);
		dest.writeString(priceValue);
		dest.writeString(grade);
		dest.writeString(gradeValue);
		dest.writeString(brandId);
		dest.writeString(brandIdValue);
		dest.writeString(zoom);
		dest.writeString(areaNameValue);
		
		dest.writeString(location);
		dest.writeString(region);
		dest.writeString(latitude);
		dest.writeString(longitude);
		
		dest.writeLong(checkInTime);
		dest.writeLong(checkOutTime);
		
		dest.writeString(servings);
		dest.writeString(servingsValue);
		
		dest.writeString(key);
	}

	/**
	 * Used by Android to rebuild filters and arrays from a Parcel through the Parcel constructor.
	 */
	public static final Creator<HotelFilter> CREATOR = new Creator<HotelFilter>() {
    	   @Override
    	   public HotelFilter createFromParcel(Parcel in) {
    	      return new HotelFilter(in);
    	   }
    	 
    	   @Override
    	   public HotelFilter[] newArray(int size) {
    	      return new HotelFilter[size];
    	   }
    };
}
