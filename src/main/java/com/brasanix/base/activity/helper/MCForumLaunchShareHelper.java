package com.brasanix.base.activity.helper;

import com.brasanix.android.model.MCShareModel;

public class MCForumLaunchShareHelper {

    public static void share(MCShareModel shareModel) {
        // TODO(issue 3)
    }
}
