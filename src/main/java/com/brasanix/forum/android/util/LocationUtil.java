/*
 * The constructor registers the only listener, and startLocation then asks the client for a
 * result, which arrives later through that listener. The fields requestPoi, isSave and
 * locationModel are shared between the screen's calls and the listener. The listener reads them
 * each time a result arrives, so setRequestPoi also takes effect for results after it is called.
 */
package com.brasanix.forum.android.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.impl.LocationServiceImpl;

import java.util.List;

/**
 * Drives the location client: each fix goes to the delegate, with the nearby names when asked
 * for; with isSave a fix is kept as the signed-in user's last location.
 */
public class LocationUtil {

    public interface LocationDelegate {
        void locationResults(BDLocation location);

        void onReceivePoi(boolean hasPoi, List<String> poi);
    }

    private Context context;
    private boolean isSave;
    private boolean requestPoi;
    private LocationClient locationClient;
    private LocationModel locationModel;

    public LocationUtil(Context context, boolean isSave, final LocationDelegate delegate) {
        this.context = context;
        this.isSave = isSave;
        // Without a location service no client is made, so getLocationClient returns null and the
        // listener never runs.
        if (context.getSystemService(Context.LOCATION_SERVICE) == null) {
            return;
        }
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS and network results count as a fix. Other result types still reach
                // locationResults, but they leave the stored location untouched and are not saved.
                boolean fix = location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation;
                if (fix) {
                    locationModel = new LocationModel();
                    locationModel.setLongitude(location.getLongitude());
                    locationModel.setLatitude(location.getLatitude());
                    locationModel.setAddrStr(location.getAddrStr());
                    if (LocationUtil.this.isSave) {
                        new LocationServiceImpl(LocationUtil.this.context).saveLocation(locationModel);
                    }
                }
                delegate.locationResults(location);
                // Points of interest are reported only for a fix, and only after locationResults
                // has been called for it.
                if (fix && requestPoi) {
                    List<String> poi = location.getPoi();
                    // hasPoi is false for both a null and an empty list, and the list is passed on
                    // as given.
                    delegate.onReceivePoi(poi != null && !poi.isEmpty(), poi);
                }
            }
        });
    }

    /** The last fix, or null before the first. */
    public LocationModel getLocation() {
        return locationModel;
    }

    public void setRequestPoi(boolean requestPoi) {
        this.requestPoi = requestPoi;
    }

    /** Null when the device has no location service. */
    public LocationClient getLocationClient() {
        return locationClient;
    }

    public void startLocation() {
        locationClient.requestLocation();
    }
}
