/*
 * Reads the resource string mc_forum_copyright as a boolean, so only "true", in any letter case,
 * gives true, and null gives false.
 */
package com.brasanix.base.activity.helper;

import android.content.Context;

import com.brasanix.forum.android.util.MCResource;

public class MCForumHelper {

    /** True when the forum holds its own copyright, so the "powered by" line is hidden. */
    public static boolean isCopyright(Context context) {
        return Boolean.parseBoolean(MCResource.getInstance(context).getString("mc_forum_copyright"));
    }
}
