/*
 * Holds a longitude, a latitude and an address string. LocationServiceImpl fills it from Geocoder
 * or reads it back from preferences; the address is an empty string when Geocoder found none.
 */
package com.brasanix.forum.android.model;

public class LocationModel {

    private double longitude;
    private double latitude;
    private String addrStr;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
