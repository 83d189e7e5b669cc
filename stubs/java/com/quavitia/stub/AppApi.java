/* Stand-in API server (not the real one): the app-wide endpoints: app start, default hotel phone, version check, downloads. */
package com.quavitia.stub;

class AppApi {
    static void register() {
    }
}
