// Stand-in for YLog of the maker's SDK kit, which can't be had here: writes through android.util.Log.
package com.drateno.sdk.kit;

import android.util.Log;

public class YLog {
    private static final String TAG = "YLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
