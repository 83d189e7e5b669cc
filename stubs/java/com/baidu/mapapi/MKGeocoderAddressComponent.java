// Stand-in for the Baidu map SDK address components (1.x and 2.x): the city of a geocoded address.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
    public String city;
}
