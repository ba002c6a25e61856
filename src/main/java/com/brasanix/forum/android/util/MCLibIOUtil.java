/*
 * Gives the folder under the app's cache directory where recorded audio clips are kept, creating
 * it on demand.
 */
package com.brasanix.forum.android.util;

import android.content.Context;

import java.io.File;

public class MCLibIOUtil {

    /** The folder for recorded clips, ending with a separator. */
    public static String getAudioCachePath(Context context) {
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
