// Stand-in for Mob's tool library (com.mob.tools.utils.ResHelper): resource helpers; cache paths
// live under the app's cache directory.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class ResHelper {

    /** Path of the cache sub-directory with the given name (created if missing), ending in '/'. */
    public static String getCachePath(Context context, String category) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (category != null && !category.isEmpty()) {
            dir = new File(dir, category);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
