/*
 * Reads a city sync reply through PlaneCodeResult, so each row holds the values of code, name and
 * py, at indexes 0, 1 and 2.
 */
package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

/**
 * The reply of getcitythreeactercode: the server's data version and, when the local one is
 * older, every city with its code (data = {"v":N,"list":[{"code","name","py"}]}).
 */
public class CityCodeResult extends PlaneCodeResult {

	public CityCodeResult(QueryResult result) {
		super(result, "code", "name", "py");
	}
}
