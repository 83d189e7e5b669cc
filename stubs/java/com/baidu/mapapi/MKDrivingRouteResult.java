// Stand-in for the Baidu map SDK 1.x MKDrivingRouteResult: one plan holding the stand-in's straight-line route.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
    private final MKRoutePlan plan;

    MKDrivingRouteResult(MKRoute route) {
        plan = new MKRoutePlan(route);
    }

    public MKRoutePlan getPlan(int index) {
        return plan;
    }
}
