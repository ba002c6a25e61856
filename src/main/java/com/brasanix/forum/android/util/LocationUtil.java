package com.brasanix.forum.android.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brasanix.forum.android.model.LocationModel;

import java.util.List;

public class LocationUtil {

    public interface LocationDelegate {
        void locationResults(BDLocation location);

        void onReceivePoi(boolean hasPoi, List<String> poi);
    }

    public LocationUtil(Context context, boolean isSave, LocationDelegate delegate) {
        // TODO(issue 7)
    }

    public LocationModel getLocation() {
        return null; // TODO(issue 7)
    }

    public void setRequestPoi(boolean requestPoi) {
        // TODO(issue 7)
    }

    public LocationClient getLocationClient() {
        return null; // TODO(issue 7): the stand-in client
    }

    public void startLocation() {
        // TODO(issue 7)
    }
}
