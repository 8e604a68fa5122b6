// Stands in for Baidu's location SDK BDLocation (com.baidu.location): one located position.
package com.baidu.location;

public class BDLocation {
    private final int mLocType;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;
    private final double mLatitude;
    private final double mLongitude;

    BDLocation(int locType, String province, String city, String district, double latitude,
            double longitude) {
        mLocType = locType;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public int getLocType() {
        return mLocType;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
