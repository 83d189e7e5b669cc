// Stand-in for the Baidu location SDK's options: kept, but the stand-in's fixes come from Android's LocationManager whatever they say.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean disableCache;
    String coorType;
    int priority;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
