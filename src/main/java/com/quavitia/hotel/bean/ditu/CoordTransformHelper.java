/*
 * Applies two steps to a latitude and longitude. The first adds an offset computed from fitted
 * terms in the position measured from 105 E, 35 N. The second rescales and rotates that result
 * slightly in polar form and adds fixed shifts.
 */
package com.quavitia.hotel.bean.ditu;

/**
 * Turns a GPS (WGS-84) position into the map's (Baidu BD-09) coordinates, through the Chinese
 * national datum (GCJ-02).
 */
public class CoordTransformHelper {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** {latitude, longitude} in map coordinates. */
	public static double[] transCoordinate(double la, double lo) {
		// Both helpers take (longitude - 105, latitude - 35) as (x, y); each one mixes x and y in
		// its polynomial and sine terms.
		double dLa = transformLat(lo - 105.0, la - 35.0);
		double dLo = transformLon(lo - 105.0, la - 35.0);
		double radLa = la / 180.0 * Math.PI;
		// magic and sqrtMagic depend only on the latitude, and both divisions below use them to
		// turn the raw offsets into degree shifts.
		double magic = 1 - EE * Math.sin(radLa) * Math.sin(radLa);
		double sqrtMagic = Math.sqrt(magic);
		dLa = (dLa * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		// The longitude shift is divided by cos(radLa), so the same raw offset moves the longitude
		// more at higher latitudes.
		dLo = (dLo * 180.0) / (A / sqrtMagic * Math.cos(radLa) * Math.PI);
		// gLa and gLo are the intermediate position from the first step.
		double gLa = la + dLa, gLo = lo + dLo;
		double xPi = Math.PI * 3000.0 / 180.0;
		// The radius z and angle theta of the intermediate point are each nudged by small sine or
		// cosine terms of the other coordinate.
		double z = Math.sqrt(gLo * gLo + gLa * gLa) + 0.00002 * Math.sin(gLa * xPi);
		double theta = Math.atan2(gLa, gLo) + 0.000003 * Math.cos(gLo * xPi);
		// Back to Cartesian form, with latitude first and longitude second, plus the fixed shifts
		// of 0.006 and 0.0065.
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	private static double transformLat(double x, double y) {
		double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return r;
	}

	private static double transformLon(double x, double y) {
		double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return r;
	}
}
