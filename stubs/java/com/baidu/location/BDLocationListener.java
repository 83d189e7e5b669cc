// Stand-in for the Baidu location SDK listener; the stand-in LocationClient calls it on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
