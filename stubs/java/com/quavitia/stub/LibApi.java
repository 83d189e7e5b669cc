/* Stand-in API server (not the real one): the in-house library test screens' endpoint. */
package com.quavitia.stub;

class LibApi {
    static void register() {
    }
}
