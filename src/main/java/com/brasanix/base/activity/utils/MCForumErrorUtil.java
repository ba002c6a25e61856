/*
 * Maps a server error code to a user-facing string by looking up a resource name.
 */
package com.brasanix.base.activity.utils;

import android.content.Context;

import com.brasanix.forum.android.util.MCResource;

public class MCForumErrorUtil {

    /** The text of a server error code: the string mc_forum_{code}, or the code itself. */
    public static String convertErrorCode(Context context, String errorCode) {
        MCResource resource = MCResource.getInstance(context);
        // An id of 0 means no such string exists, so the raw code is returned; code abc with no
        // mc_forum_abc gives back abc.
        if (resource.getStringId("mc_forum_" + errorCode) != 0) {
            return resource.getString("mc_forum_" + errorCode);
        }
        return errorCode;
    }
}
