/*
 * Reads back any user's stored location and saves a new point for the signed-in user.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.LocationModel;

public interface LocationService {

    LocationModel getLocalLocationInfo(long userId);

    LocationModel saveLocation(double longitude, double latitude);
}
