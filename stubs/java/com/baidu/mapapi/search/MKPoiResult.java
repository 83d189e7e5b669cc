// Stand-in for the Baidu map SDK 2.x MKPoiResult: a type for the listener; the stand-in search never produces one.
package com.baidu.mapapi.search;

public class MKPoiResult {
}
