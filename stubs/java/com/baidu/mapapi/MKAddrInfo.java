// Stand-in for the Baidu map SDK 1.x MKAddrInfo: an address found by the stand-in MKSearch from Android's Geocoder.
package com.baidu.mapapi;

public class MKAddrInfo {
    public static final int MK_GEOCODE = 0;
    public static final int MK_REVERSEGEOCODE = 1;

    public int type;
    public String strAddr;
    public GeoPoint geoPt;
    public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
