// Stand-in for the Mob ShareSDK entry point (com.mob.MobSDK), a share service: init keeps the
// application context it is given.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
