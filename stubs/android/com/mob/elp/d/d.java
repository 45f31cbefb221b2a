// Stand-in for the ShareSDK helper com.mob.elp.d.d (obfuscated name) that b.java calls: the
// library's logger singleton; d.a() gives it, a(Throwable) logs the throwable.
package com.mob.elp.d;

import android.util.Log;

public class d {

    private static final String TAG = "ShareSDK";
    private static d sInstance;

    private d() {
    }

    public static synchronized d a() {
        if (sInstance == null) {
            sInstance = new d();
        }
        return sInstance;
    }

    public void a(Throwable t) {
        Log.w(TAG, t);
    }
}
