// Stand-in for the Baidu map SDK 2.x MKShareUrlResult: a type for the listener; the stand-in search never produces one.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
