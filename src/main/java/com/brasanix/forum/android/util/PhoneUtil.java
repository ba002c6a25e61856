/*
 * Reads the platform's cached location without asking for a new fix, and reports it to the
 * listener synchronously on the calling thread.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brasanix.forum.android.service.delegate.MCLocationListener;

public class PhoneUtil {

    /** Hands the platform's last known location (GPS, else network; may be null) to the listener. */
    public static void getLocation(Context context, MCLocationListener listener) {
        LocationManager manager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        if (manager != null) {
            // GPS is preferred, and the network provider is consulted only when GPS has no cached
            // fix. The listener is called exactly once, with null when neither has a fix or the
            // service is absent.
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        listener.onLocationChanged(location);
    }
}
