/*
 * A plain holder of one bus line's text fields, filled and read directly by callers.
 */
package com.quavitia.model.plane.bean;

/**
 * One airport bus line (or fast-track entry): its name, stops, hours and fare.
 */
public class PlaneBus {
	public String mTerminal;
	public String mName;
	public String mRoute;
	public String mTime;
	public String mPrice;
}
