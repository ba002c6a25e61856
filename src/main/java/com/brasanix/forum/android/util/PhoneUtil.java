package com.brasanix.forum.android.util;

import android.content.Context;

import com.brasanix.forum.android.service.delegate.MCLocationListener;

public class PhoneUtil {

    public static void getLocation(Context context, MCLocationListener listener) {
        // TODO(issue 7)
    }
}
