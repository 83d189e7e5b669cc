/*
 * Holds one selectable distance option as a kilometre string, its code string and a checked flag;
 * the constructor sets all three and the setters change them afterwards.
 */
package com.quavitia.hotel.bean;

public class KiloMeter {
	/**
	 * 公里
	 */
	private String kilo;
	/**
	 * 公里码
	 */
	private String value;
	/**
	 * 是否被选中
	 */
	private boolean isChecked;
	
	public KiloMeter(String k, String v, boolean b) {
		kilo = k;
		value = v;
		isChecked = b;
	}
	
	public String getKilo() {
		return kilo;
	}

	public void setKilo(String kilo) {
		this.kilo = kilo;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
