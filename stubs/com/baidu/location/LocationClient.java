package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client: the fix is Android's last known location (GPS, else
 * network; none gives TypeCriteriaException), the address and nearby names come from Geocoder
 * (a failed lookup gives TypeServerError). Both are settable under Robolectric: ShadowLocationManager of
 * the application's LocationManager, and ShadowGeocoder.setFromLocation on getGeocoder(context).
 */
public class LocationClient {

    private static Geocoder geocoder;
    private static Context geocoderContext;
    private Context context;
    private LocationManager manager;
    private BDLocationListener listener;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The one Geocoder the client asks, per application. */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    /** Looks the fix up in the background and hands it to the listener on the main thread. */
    public void requestLocation() {
        new AsyncTask<Void, Void, BDLocation>() {

            @Override
            protected BDLocation doInBackground(Void... params) {
                int type = BDLocation.TypeGpsLocation;
                Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    type = BDLocation.TypeNetWorkLocation;
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location == null) {
                    return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null);
                }
                String addr = "";
                List<String> poi = new ArrayList<String>();
                try {
                    List<Address> list = getGeocoder(context).getFromLocation(
                            location.getLatitude(), location.getLongitude(), 10);
                    for (int i = 0; list != null && i < list.size(); i++) {
                        if (i == 0 && list.get(0).getAddressLine(0) != null) {
                            addr = list.get(0).getAddressLine(0);
                        }
                        if (list.get(i).getFeatureName() != null) {
                            poi.add(list.get(i).getFeatureName());
                        }
                    }
                } catch (Exception e) {
                    // the address lookup failed, as the SDK's server would
                    return new BDLocation(BDLocation.TypeServerError, location.getLongitude(),
                            location.getLatitude(), null, null);
                }
                return new BDLocation(type, location.getLongitude(), location.getLatitude(), addr, poi);
            }

            @Override
            protected void onPostExecute(BDLocation location) {
                listener.onReceiveLocation(location);
            }
        }.execute();
    }
}
