// Stand-in for the Baidu map SDK 1.x search listener; the stand-in MKSearch calls it on the main thread, error 0 meaning success.
package com.baidu.mapapi;

public interface MKSearchListener {
    void onGetPoiResult(MKPoiResult result, int type, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

    void onGetTransitRouteResult(MKTransitRouteResult result, int error);

    void onGetSuggestionResult(MKSuggestionResult result, int error);

    void onGetRGCShareUrlResult(String url, int type);

    void onGetPoiDetailSearchResult(int type, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

    void onGetBusDetailResult(MKBusLineResult result, int error);

    void onGetAddrResult(MKAddrInfo result, int error);
}
