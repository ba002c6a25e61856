/*
 * Resolves resources by name at run time through Resources.getIdentifier against the app's own
 * package, with one instance held for the application context.
 */
package com.brasanix.forum.android.util;

import android.content.Context;

/**
 * Looks up the app's resources by name, so that screens name layouts, views, drawables and
 * strings as text.
 */
public class MCResource {

    private static MCResource resource;
    private Context context;

    private MCResource(Context context) {
        this.context = context;
    }

    public static synchronized MCResource getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application context replaces the instance, so lookups always use the current one.
        if (resource == null || resource.context != app) {
            resource = new MCResource(app);
        }
        return resource;
    }

    private int getId(String name, String type) {
        // Returns 0 when no resource of that name and type exists; getString then fails with
        // Resources.NotFoundException, and findViewById with 0 yields null.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    public String getString(String name) {
        return context.getString(getStringId(name));
    }
}
