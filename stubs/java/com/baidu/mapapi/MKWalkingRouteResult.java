// Stand-in for the Baidu map SDK 1.x MKWalkingRouteResult: one plan holding the stand-in's straight-line route.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
    private final MKRoutePlan plan;

    MKWalkingRouteResult(MKRoute route) {
        plan = new MKRoutePlan(route);
    }

    /**
     * Every index gives the same single plan in this stub, unlike the SDK's result, which holds
     * several plans and picks one by index.
     */
    public MKRoutePlan getPlan(int index) {
        return plan;
    }
}
