// Stand-in for the Baidu map SDK 2.x MKAddrInfo: an address found by the stand-in MKSearch from Android's Geocoder.
package com.baidu.mapapi.search;

import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public static final int MK_GEOCODE = 0;
    public static final int MK_REVERSEGEOCODE = 1;

    public int type;
    public String strAddr;
    public GeoPoint geoPt;
    public MKGeocoderAddressComponent addressComponents;
}
