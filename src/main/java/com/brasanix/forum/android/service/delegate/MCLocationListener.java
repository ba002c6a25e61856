/*
 * A callback that receives a new Android Location fix.
 */
package com.brasanix.forum.android.service.delegate;

import android.location.Location;

public interface MCLocationListener {

    void onLocationChanged(Location location);
}
