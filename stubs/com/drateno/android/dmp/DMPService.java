// Stand-in for the maker's data platform and the analytics services behind it (AppsFlyer, Swrve, GA),
// which have no server here: each call writes one line under the tag DMPService and does nothing else.
package com.drateno.android.dmp;

import android.util.Log;

import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.Map;

public class DMPService {
    private static final String TAG = "DMPService";

    public static void setPrivacy(Yodo1Privacy privacy) {
        Log.i(TAG, "privacy ageRestrictedUser=" + privacy.isAgeRestrictedUser() + " hasUserConsent="
                + privacy.isHasUserConsent() + " doNotSell=" + privacy.isDoNotSell());
    }

    public static void send(String channel, String event, Map<String, Object> params) {
        Log.i(TAG, channel + " " + event + " " + params);
    }
}
