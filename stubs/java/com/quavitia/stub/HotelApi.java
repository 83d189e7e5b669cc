/* Stand-in API server (not the real one): the hotel endpoints. */
package com.quavitia.stub;

class HotelApi {
    static void register() {
        HotelDetailApi.register();
        HotelDrawerApi.register();
    }
}
