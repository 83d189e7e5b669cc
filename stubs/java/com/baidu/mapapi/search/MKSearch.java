// Stand-in for the Baidu map SDK 2.x MKSearch: geocode and reverse geocode through the 1.x stand-in (Android's Geocoder), answered on the main thread.
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
    private final com.baidu.mapapi.MKSearch search = new com.baidu.mapapi.MKSearch();

    /**
     * Only address results reach the 2.x listener here, with a null info when the 1.x result is
     * null; the empty callbacks below drop the rest, whereas the SDK hands each search's result
     * on.
     */
    public boolean init(BMapManager manager, final MKSearchListener listener) {
        return search.init(manager, new com.baidu.mapapi.MKSearchListener() {
            public void onGetAddrResult(com.baidu.mapapi.MKAddrInfo r, int error) {
                MKAddrInfo info = null;
                if (r != null) {
                    info = new MKAddrInfo();
                    info.type = r.type;
                    info.strAddr = r.strAddr;
                    info.geoPt = new GeoPoint(r.geoPt.getLatitudeE6(), r.geoPt.getLongitudeE6());
                    info.addressComponents = r.addressComponents;
                }
                listener.onGetAddrResult(info, error);
            }

            public void onGetPoiResult(com.baidu.mapapi.MKPoiResult r, int type, int error) {
            }

            public void onGetWalkingRouteResult(com.baidu.mapapi.MKWalkingRouteResult r, int error) {
            }

            public void onGetTransitRouteResult(com.baidu.mapapi.MKTransitRouteResult r, int error) {
            }

            public void onGetSuggestionResult(com.baidu.mapapi.MKSuggestionResult r, int error) {
            }

            public void onGetRGCShareUrlResult(String url, int type) {
            }

            public void onGetPoiDetailSearchResult(int type, int error) {
            }

            public void onGetDrivingRouteResult(com.baidu.mapapi.MKDrivingRouteResult r, int error) {
            }

            public void onGetBusDetailResult(com.baidu.mapapi.MKBusLineResult r, int error) {
            }
        });
    }

    public int geocode(String address, String city) {
        return search.geocode(address, city);
    }

    public int reverseGeocode(GeoPoint point) {
        return search.reverseGeocode(point);
    }

    public void destory() {
        search.destory();
    }
}
