/* Stand-in API server (not the real one): the train endpoints. */
package com.quavitia.stub;

class TrainApi {
    static void register() {
    }
}
