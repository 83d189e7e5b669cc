/*
 * Pairs a public key string with a value string and has no behaviour.
 */
package com.quavitia.hotel.bean;

public class KeyValue {
	public String key;
	public String value;
}
