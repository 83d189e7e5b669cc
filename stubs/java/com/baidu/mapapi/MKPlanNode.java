// Stand-in for the Baidu map SDK 1.x MKPlanNode: a route's start or end.
package com.baidu.mapapi;

public class MKPlanNode {
    public String name;
    public GeoPoint pt;
}
