/*
 * Plain holder for an event name and a touch value, both strings, with getters and setters and no
 * checks.
 */
package com.quavitia.hotel.bean;

/**
 * One logged user action (a hotline call) for the log upload: event name and time in seconds.
 */
public class CallMessage {
	private String mEvt;
	private String mTouch;

	public String getmEvt() {
		return mEvt;
	}

	public void setmEvt(String evt) {
		mEvt = evt;
	}

	public String getmTouch() {
		return mTouch;
	}

	public void setmTouch(String touch) {
		mTouch = touch;
	}
}
