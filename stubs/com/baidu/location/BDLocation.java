package com.baidu.location;

/**
 * Stand-in for the location SDK's fix (the served SDK needs native libraries and its maker's
 * servers). TODO(issue 7): filled from Android's LocationManager and Geocoder.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 1;
    public static final int TypeCriteriaException = 3;
    public static final int TypeNetWorkException = 4;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeServerError = 5;

    public int getLocType() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public double getLatitude() {
        return 0;
    }

    public String getAddrStr() {
        return null;
    }
}
