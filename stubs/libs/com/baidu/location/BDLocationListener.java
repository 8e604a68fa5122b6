// Stands in for Baidu's location SDK BDLocationListener (com.baidu.location): hears the located position.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
