// Stand-in for the Baidu map SDK 1.x MKBusLineResult: a type for the listener; the stand-in search never produces one.
package com.baidu.mapapi;

public class MKBusLineResult {
}
