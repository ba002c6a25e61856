/*
 * Holds one location fix (type code, coordinates, address and nearby place names), all set once by
 * the package-private constructor.
 */
package com.baidu.location;

import java.util.List;

/**
 * Stand-in for the location SDK's fix (the served SDK needs native libraries and its maker's
 * servers): a fix of Android's LocationManager with its Geocoder address and nearby names.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 1;
    public static final int TypeCriteriaException = 3;
    public static final int TypeNetWorkException = 4;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeServerError = 5;

    private int locType;
    private double longitude;
    private double latitude;
    private String addrStr;
    private List<String> poi;

    BDLocation(int locType, double longitude, double latitude, String addrStr, List<String> poi) {
        this.locType = locType;
        this.longitude = longitude;
        this.latitude = latitude;
        this.addrStr = addrStr;
        this.poi = poi;
    }

    public int getLocType() {
        return locType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** Names of the places near the fix. */
    public List<String> getPoi() {
        return poi;
    }
}
