package com.brasanix.base.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plays voice clips. TODO(issue 4)
 */
public class MediaService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
