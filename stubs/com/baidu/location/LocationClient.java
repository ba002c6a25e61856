package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the location SDK's client. TODO(issue 7)
 */
public class LocationClient {

    public LocationClient(Context context) {
    }
}
