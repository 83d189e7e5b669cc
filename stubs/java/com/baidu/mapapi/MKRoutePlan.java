// Stand-in for the Baidu map SDK 1.x MKRoutePlan: a plan of one route.
package com.baidu.mapapi;

public class MKRoutePlan {
    private final MKRoute route;

    MKRoutePlan(MKRoute route) {
        this.route = route;
    }

    public MKRoute getRoute(int index) {
        return route;
    }
}
