// Stand-in for the Baidu map SDK 1.x MKPoiResult: the places the stand-in MKSearch found.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
    private final ArrayList<MKPoiInfo> pois;

    MKPoiResult(ArrayList<MKPoiInfo> pois) {
        this.pois = pois;
    }

    public int getCurrentNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    /** The stand-in never answers with a list of other cities. */
    public int getCityListNum() {
        return 0;
    }
}
