package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.LocationService;

public class LocationServiceImpl implements LocationService {

    private Context context;

    public LocationServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public LocationModel getLocalLocationInfo(long userId) {
        return null; // TODO(issue 7)
    }

    @Override
    public LocationModel saveLocation(double longitude, double latitude) {
        return new LocationModel(); // TODO(issue 7)
    }
}
