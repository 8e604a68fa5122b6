// Stands in for Baidu's location SDK LocationClientOption (com.baidu.location): the options of a location request.
package com.baidu.location;

/** The stand-in device answers the same way whatever the options say. */
public class LocationClientOption {
    public static final int GpsFirst = 1;
    public static final int NetWorkFirst = 2;

    public void setOpenGps(boolean openGps) {
    }

    public void setServiceName(String serviceName) {
    }

    public void setAddrType(String addrType) {
    }

    public void setPriority(int priority) {
    }

    public void disableCache(boolean disable) {
    }
}
