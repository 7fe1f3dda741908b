/*
 * Runs the game's side of the facade once from start to end and prints what it produces instead of
 * checking it. The order of the calls matters. Privacy and GA settings come before initSDK, which
 * hands them on. login comes before logout. A charge request comes before its success, and a
 * tracked event is started before it is saved to and submitted.
 */
package com.drateno.analytics;

import android.content.Context;

import com.drateno.analytics.entity.Yodo1GASetting;
import com.drateno.analytics.open.Yodo1Analytics;
import com.drateno.android.dmp.Yodo1DMPAccount;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, run by `mvn -B test -Dtest=AnalyticsExample`: it makes a few calls of each kind
 * and lets the facade's and DMPService's lines show on stdout. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {
    @Test
    public void run() {
        // Sends every android.util.Log line, from DMPService and from YLog, to stdout so the
        // events can be read.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Yodo1Analytics.setTagForUnderAgeOfConsent(false);
        Yodo1Analytics.setUserConsent(true);
        Yodo1Analytics.setDoNotSell(false);
        Yodo1GASetting gaSetting = new Yodo1GASetting();
        gaSetting.setGaResourceCurrencies(new String[] {"gems", "gold"});
        // Set before initSDK, since init reads the GA arrays once to send ga configure; arrays set
        // afterwards would not be sent.
        Yodo1Analytics.gaCustomDimensions(gaSetting);
        Yodo1Analytics.initSDK(context, "example-game");

        Yodo1DMPAccount account = new Yodo1DMPAccount();
        account.setAccountId("player-1");
        Yodo1Analytics.login(account);
        // From here on, appsflyer and swrve events carry customUserId=player-1.
        Yodo1Analytics.bindAppsflyerCustomUserIdToSwrve("player-1");
        Yodo1Analytics.createRole("knight");
        Yodo1Analytics.setPlayerLevel(3);
        Yodo1Analytics.onMissionBegion("forest");
        Yodo1Analytics.onMissionCompleted("forest");
        Yodo1Analytics.onMissionFailed("cave", "timeout");
        Yodo1Analytics.onReward(50, 1, "daily login");
        Yodo1Analytics.onPurchase("sword", 2, 30);
        Yodo1Analytics.onUseItem("potion", 1, 5);
        Yodo1Analytics.onChargeRequest("order-1", "gems", 0.99, "100 gems", 100, 3);
        // Works only because order-1 is still pending; calling it a second time would send
        // nothing.
        Yodo1Analytics.onChargeSuccess("order-1");

        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        params.put("vip", true);
        Yodo1Analytics.onCustomEvent("boss_defeated", params);
        Yodo1Analytics.onCustomEventSwrve("boss_defeated", params);
        // A null map with a bound id still sends a map holding only customUserId.
        Yodo1Analytics.onCustomEventAppsflyer("boss_defeated", null);
        Yodo1Analytics.onUserUpdateSwrve(params);
        Yodo1Analytics.onValidateInAppPurchase("public-key", "signature", "purchase-data", "0.99", "USD");
        Yodo1Analytics.setCustomDimension01("whale");

        Yodo1Analytics.onRegisterSuperProperty(context, "server", "eu-1");
        Yodo1Analytics.onTrack(context, "level_up");
        Yodo1Analytics.saveTrack("level_up", "level", 4);
        // The submitted event carries server=eu-1 from the super property as well as level=4.
        Yodo1Analytics.submitTrack(context, "level_up");
        System.out.println("super properties: " + Yodo1Analytics.onGetSuperPropertys(context));
        // Needs the account kept by login; the event names player-1.
        Yodo1Analytics.logout();
    }
}
