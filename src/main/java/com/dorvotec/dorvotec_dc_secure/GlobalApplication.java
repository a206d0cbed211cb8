/*
 * Static holder for the application Context, set by the secure plugin when it attaches to the
 * engine.
 */
package com.dorvotec.dorvotec_dc_secure;

import android.content.Context;

public class GlobalApplication {

    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

}
