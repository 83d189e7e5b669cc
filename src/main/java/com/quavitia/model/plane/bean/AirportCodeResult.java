/*
 * Reads an airport sync reply through PlaneCodeResult, so each row holds the values of code, name
 * and city, at indexes 0, 1 and 2.
 */
package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

/**
 * The reply of getairportthreeactercode: the server's data version and, when the local one is
 * older, every airport with its code and city (data = {"v":N,"list":[{"code","name","city"}]}).
 */
public class AirportCodeResult extends PlaneCodeResult {

	public AirportCodeResult(QueryResult result) {
		super(result, "code", "name", "city");
	}
}
