/* Stand-in API server (not the real one): the flight endpoints. */
package com.quavitia.stub;

class PlaneApi {
    static void register() {
        PlaneAccountApi.register();
    }
}
