/*
 * A plain holder for a service phone's mName, mArea and mNumber, filled in by the code that uses
 * it.
 */
package com.quavitia.model.plane.bean;

/**
 * A service phone of an airport or an airline.
 */
public class PlanePhone {
	public String mName;
	public String mArea;
	public String mNumber;
}
