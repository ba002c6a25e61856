/*
 * Turns layout sizes into device pixels for code that sets sizes at run time.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.util.TypedValue;

public class MCPhoneUtil {

    /** Converts a value in the given unit (TypedValue.COMPLEX_UNIT_*) to pixels on this device. */
    public static int getRawSize(Context context, int unit, float value) {
        // Example: 10 dp at density 2.0 gives 20; the cast truncates, so 10.5 pixels becomes 10.
        return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
