/*
 * Fills the {0} placeholder of a string resource, replacing every occurrence.
 */
package com.brasanix.base.activity.utils;

import android.content.Context;

public class MCStringBundleUtil {

    /** The string with its {0} replaced by arg. */
    public static String resolveString(int stringId, String arg, Context context) {
        return context.getString(stringId).replace("{0}", arg);
    }
}
