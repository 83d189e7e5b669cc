/*
 * Reads an airline sync reply through PlaneCodeResult, so each row holds the values of co,
 * shortname and logo, at indexes 0, 1 and 2.
 */
package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

/**
 * The reply of getairlineactercode: the server's data version and, when the local one is
 * older, every airline with its code, short name and logo (data = {"v":N,"list":[{"co","shortname","logo"}]}).
 */
public class AirlineCodeResult extends PlaneCodeResult {

	public AirlineCodeResult(QueryResult result) {
		super(result, "co", "shortname", "logo");
	}
}
