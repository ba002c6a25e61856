/*
 * Keeps one last location per user in a private preferences file, separate from
 * SharedPreferencesDB, under keys that end in the user id. saveLocation(double, double) builds the
 * model, asks Geocoder for an address and hands the model to saveLocation(LocationModel). That
 * method stores it under the user id found in SharedPreferencesDB, and getLocalLocationInfo reads
 * the same keys back for any user id. Coordinates are stored as strings because SharedPreferences
 * has no double type.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.LocationService;

import java.util.List;

/** Each user's last location, kept in preferences. */
public class LocationServiceImpl implements LocationService {

    private Context context;

    public LocationServiceImpl(Context context) {
        this.context = context;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("mc_forum_location", Context.MODE_PRIVATE);
    }

    @Override
    public LocationModel getLocalLocationInfo(long userId) {
        SharedPreferences prefs = getPrefs();
        // Every save writes all three keys, so the address key alone shows whether a location
        // exists; without it the user has none and null is returned.
        if (!prefs.contains("addr_" + userId)) {
            return null;
        }
        LocationModel model = new LocationModel();
        // Values are saved as String.valueOf text and parsed back; for example, 116.4 is stored as
        // 116.4. A missing key falls back to 0.
        model.setLongitude(Double.parseDouble(prefs.getString("lon_" + userId, "0")));
        model.setLatitude(Double.parseDouble(prefs.getString("lat_" + userId, "0")));
        model.setAddrStr(prefs.getString("addr_" + userId, ""));
        return model;
    }

    /** The point with its Geocoder address ("" when there is none), kept for the signed-in user. */
    @Override
    public LocationModel saveLocation(double longitude, double latitude) {
        LocationModel model = new LocationModel();
        model.setLongitude(longitude);
        model.setLatitude(latitude);
        model.setAddrStr("");
        try {
            // Geocoder takes latitude first, and one result is enough for the address line.
            List<Address> list = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                model.setAddrStr(list.get(0).getAddressLine(0));
            }
        } catch (Exception e) {
            // no address
        }
        // Saving runs whether or not an address was found, so the point is kept with an empty
        // address after a Geocoder failure.
        saveLocation(model);
        return model;
    }

    /** Keeps the model as the signed-in user's last location. */
    public void saveLocation(LocationModel model) {
        // The keys use the stored signed-in id, which is 0 when nobody has logged in; such saves
        // land under lon_0, lat_0 and addr_0.
        long userId = SharedPreferencesDB.getInstance(context).getUserId();
        getPrefs().edit().putString("lon_" + userId, String.valueOf(model.getLongitude()))
                .putString("lat_" + userId, String.valueOf(model.getLatitude()))
                .putString("addr_" + userId, model.getAddrStr()).commit();
    }
}
