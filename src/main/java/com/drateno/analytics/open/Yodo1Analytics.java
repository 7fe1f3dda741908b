/*
 * Static entry point that game code calls to report missions, rewards, item use, payments,
 * accounts, custom events and privacy choices. Almost every method writes a debug log line and
 * then forwards its arguments unchanged to one shared AnalyticsHelper. Most forwarding calls sit
 * in a try block that prints and swallows the exception, so callers never get an error back. The
 * calls marked @Deprecated and the builder setters have no try block. The custom-event and
 * user-update methods first copy an Object-valued map into a String-valued one through a
 * JSONObject. One Yodo1Privacy object holds the consent flags: initSDK hands it to the helper
 * before init, and each privacy setter changes it and hands it over again.
 */
package com.drateno.analytics.open;

import android.content.Context;

import com.drateno.analytics.entity.Yodo1GASetting;
import com.drateno.analytics.exception.AnalyticsException;
import com.drateno.analytics.helper.AnalyticsHelper;
import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1Analytics {
    /**
     * Resolved once when the class loads and reused by every method here, so no call needs any
     * setup of its own.
     */
    private static AnalyticsHelper helper = AnalyticsHelper.getInstance();
    /**
     * The single privacy state for the process. The three consent setters change this object in
     * place and resend the same instance, so flags set at different times add up rather than
     * replace each other.
     */
    private static Yodo1Privacy privacy = new Yodo1Privacy();

    public static void initSDK(Context context, String gameId) {
        // Privacy is handed to the helper before init, so consent flags set through the setters
        // before initSDK are already passed over when init runs.
        helper.updatePrivacy(privacy);
        helper.init(context);
    }

    /**
     * Starts a mission.
     * @param missionId
     * developer-defined mission name
     */
    public static void onMissionBegion(String missionId) {
        YLog.d("The onMissionBegion method is called ... missionId: " + missionId);
        // As in the other event wrappers, an AnalyticsException from the helper is printed and
        // dropped here, so the caller cannot tell whether the mission event was accepted.
        try {
            helper.missionBegin(missionId);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes a mission.
     * @param missionId
     * developer-defined mission name
     */
    public static void onMissionCompleted(String missionId) {
        YLog.d("The onMissionCompleted method is called ... missionId: " + missionId);
        try {
            helper.missionCompleted(missionId);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fails a mission.
     * @param missionId
     * developer-defined mission name
     * @param cause
     * reason of the failure
     */
    public static void onMissionFailed(String missionId, String cause) {
        YLog.d("The onMissionFailed method is called ... missionId: " + missionId + ", cause: " + cause);
        try {
            helper.missionFailed(missionId, cause);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewards virtual currency.
     * @param gamecoin
     * amount of virtual currency
     * @param rewardTriggerType
     * how the reward was triggered
     * @param rewardDescription
     * description of the reward
     */
    public static void onReward(double gamecoin, int rewardTriggerType, String rewardDescription) {
        YLog.d("The onReward method is called ... gamecoin: " + gamecoin + ", trigger: " + rewardTriggerType + ", reason: " + rewardDescription);
        try {
            helper.reward(gamecoin, rewardTriggerType, rewardDescription);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Purchases an item with virtual currency.
     * @param itemId
     * item identifier
     * @param num
     * number of items bought
     * @param gamecoin
     * equivalent amount of virtual currency
     */
    public static void onPurchase(String itemId, int num, double gamecoin) {
        YLog.d("The onPurchase method is called ... itemId: " + itemId + ", buyNum: " + num + ", gamecoin: " + gamecoin);
        try {
            helper.purchase(itemId, num, gamecoin);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses an item.
     * @param itemId
     * item identifier
     * @param num
     * number of items used
     * @param gamecoin
     * equivalent amount of virtual currency
     */
    public static void onUseItem(String itemId, int num, double gamecoin) {
        YLog.d("The onUseItem method is called ... itemId: " + itemId + ", useNum: " + num + ", gamecoin: " + gamecoin);
        try {
            helper.useItem(itemId, num, gamecoin);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an order.
     * @param orderId
     * order id
     * @param itemId
     * item identifier
     * @param playerLevel
     * current player level
     */
    public static void onChargeRequest(String orderId, String itemId, double money, String goodsDescription,
                                       double amount, int playerLevel) {
        // Only the two ids are logged, but all six order values below are forwarded to the helper
        // in the same order as the parameters.
        YLog.d("The onChargeRequest method is called ... orderId: " + orderId + ", itemId: " + itemId);
        try {
            helper.chargeRequest(orderId, itemId, money, goodsDescription, amount, playerLevel);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order succeeded.
     * @param orderId
     * order id
     */
    public static void onChargeSuccess(String orderId) {
        YLog.d("The onChargeSuccess method is called ... orderId: " + orderId);
        try {
            helper.chargeSuccess(orderId);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order failed.
     * @param orderId
     * order id
     */
    public static void onChargeFail(String orderId) {
        YLog.d("The onChargeFail method is called ... orderId: " + orderId);
        try {
            helper.chargeFail(orderId);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the player level.
     * @param level
     * player level
     */
    public static void setPlayerLevel(int level) {
        YLog.d("The setPlayerLevel method is called ... level: " + level);
        try {
            helper.setPlayerLevel(level);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    public static void createRole(String roleId) {
        YLog.d("The createRole method is called ... roleName: " + roleId);
        // This catches every Exception, runtime ones included, unlike the mission, reward and
        // payment wrappers, which catch only AnalyticsException. The login, logout and setAccount
        // methods use the same broad catch.
        try {
            helper.createRole(roleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom event; parameter values are sent as strings.
     *
     * @param eventId
     * custom event id
     */
    public static void onCustomEvent(String eventId, Map<String, Object> params) {
        YLog.d("The onCustomEvent method is called ...");
        // A null or empty map is sent to the helper as null rather than as an empty map, so "no
        // parameters" always reaches it in one form.
        if (params == null || params.isEmpty()) {
            try {
                helper.customEvent(eventId, null);
            } catch (AnalyticsException e) {
                e.printStackTrace();
            }
            return;
        }
        // A new map is built, so the caller's map is never changed, and every value in the copy
        // becomes a String.
        Map<String, Object> stringParams = new HashMap<>();
        try {
            // Wrapping the map in a JSONObject lets getString below coerce each value to text. On
            // Android's org.json, 3 becomes "3", true becomes "true", and a nested map becomes its
            // JSON text.
            JSONObject json = new JSONObject(params);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The keys come from the JSONObject, so the copy holds the same keys as the input,
                // though its iteration order may differ.
                stringParams.put(key, json.getString(key));
            }
            // This is reached only after every key has converted. A JSONException in the loop
            // skips it, so nothing at all is sent for that event.
            helper.customEvent(eventId, stringParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom event for Swrve; parameter values are sent as strings.
     *
     * @param eventId
     * custom event id
     */
    public static void onCustomEventSwrve(String eventId, Map<String, Object> params) {
        YLog.d("The onCustomEventSwrve method is called ...");
        // Same null-or-empty rule and string conversion as onCustomEvent, but the result goes to
        // the helper's customEventSwrve instead.
        if (params == null || params.isEmpty()) {
            try {
                helper.customEventSwrve(eventId, null);
            } catch (AnalyticsException e) {
                e.printStackTrace();
            }
            return;
        }
        // Conversion works as in onCustomEvent: the values are coerced to strings through the
        // JSONObject, and a failure drops the whole event.
        Map<String, Object> stringParams = new HashMap<>();
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                stringParams.put(key, json.getString(key));
            }
            helper.customEventSwrve(eventId, stringParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom event for AppsFlyer; parameter values are sent as strings.
     *
     * @param eventId
     * custom event id
     */
    public static void onCustomEventAppsflyer(String eventId, Map<String, Object> params) {
        YLog.d("The onCustomEventAppsflyer method is called ...");
        // Same null-or-empty rule and string conversion as onCustomEvent, routed to
        // customEventAppsflyer.
        if (params == null || params.isEmpty()) {
            try {
                helper.customEventAppsflyer(eventId, null);
            } catch (AnalyticsException e) {
                e.printStackTrace();
            }
            return;
        }
        // As in the two methods above, the caller's map is left untouched and only the string copy
        // reaches the helper.
        Map<String, Object> stringParams = new HashMap<>();
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                stringParams.put(key, json.getString(key));
            }
            helper.customEventAppsflyer(eventId, stringParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates user attributes in Swrve; does nothing for a null or empty map.
     *
     * @param params
     */
    public static void onUserUpdateSwrve(Map<String, Object> params) {
        YLog.d("The onUserUpdateSwrve method is called ...");
        // Unlike the custom-event methods, a null or empty map sends nothing to the helper at all,
        // not even a null update.
        if (params == null || params.isEmpty()) {
            return;
        }
        Map<String, Object> stringParams = new HashMap<>();
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                stringParams.put(key, json.getString(key));
            }
            // The update is sent only after every value has converted. A JSONException leaves the
            // user attributes unchanged.
            helper.userUpdateSwrve(stringParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Google in-app purchase validation.
     *
     * @param publicKey
     * @param signature
     * @param purchaseData
     * @param price
     */
    public static void onValidateInAppPurchase(String publicKey, String signature, String purchaseData,
                                               String price, String currency) {
        YLog.d("The onValidateInAppPurchase method is called ... publicKey: " + publicKey + ", signature: "
                + signature + ", purchaseData: " + purchaseData + ", currency: " + currency);
        try {
            // The price and currency are passed as the strings the caller gave. The sixth argument
            // is always null from this entry point.
            helper.validateInAppPurchase(publicKey, signature, purchaseData, price, currency, null);
        } catch (AnalyticsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the AppsFlyer custom user id.
     *
     * @param accountId
     */
    public static void bindAppsflyerCustomUserIdToSwrve(String accountId) {
        YLog.d("The bindAppsflyerCustomUserIdToSwrve method is called ... userID: " + accountId);
        // This writes straight to the builder from getInstance and does not go through the helper.
        // It has no try block, so any exception reaches the caller.
        Yodo1AnalyticsBuilder.getInstance().setAppsflyerCustomUserID(accountId);
    }

    /**
     * GA custom dimensions and resource settings.
     *
     * @param gaSetting
     */
    @Deprecated
    public static void gaCustomDimensions(Yodo1GASetting gaSetting) {
        YLog.d("The gaCustomDimensions method is called ...");
        // A non-null setting overwrites all five builder values from its getters in one go. A null
        // setting changes none of them and only logs an error.
        if (gaSetting != null) {
            Yodo1AnalyticsBuilder.getInstance().setGaResourceCurrencies(gaSetting.getGaResourceCurrencies());
            Yodo1AnalyticsBuilder.getInstance().setGaResourceItemTypes(gaSetting.getGaResourceItemTypes());
            Yodo1AnalyticsBuilder.getInstance().setGaCustomDimensions01(gaSetting.getGaCustomDimensions01());
            Yodo1AnalyticsBuilder.getInstance().setGaCustomDimensions02(gaSetting.getGaCustomDimensions02());
            Yodo1AnalyticsBuilder.getInstance().setGaCustomDimensions03(gaSetting.getGaCustomDimensions03());
        } else {
            // The null case is only logged at error level. No exception is thrown, so the caller
            // continues with the builder's previous values.
            YLog.e("Yodo1GASetting\u4e3a\u7a7a\uff0cGA\u8d4b\u503c\u5931\u8d25");
        }
    }

    /**
     * @param account
     */
    public static void login(Yodo1DMPAccount account) {
        YLog.d("The login method is called ...");
        try {
            // Any failure while logging in is printed and swallowed, so the caller gets no signal
            // that the account was not applied.
            helper.login(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout() {
        YLog.d("The logout method is called ...");
        try {
            // Logout takes no arguments and uses the same broad catch as login.
            helper.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void setCustomDimension01(String customValue) {
        YLog.d("The setCustomDimension01 method is called ... dimension: " + customValue);
        // There is no try block here, so anything the helper throws reaches the caller. The same
        // holds for the other two dimension setters and for the super-property and track methods
        // below.
        helper.setCustomDimension01(customValue);
    }

    @Deprecated
    public static void setCustomDimension02(String customValue) {
        YLog.d("The setCustomDimension02 method is called ... dimension: " + customValue);
        helper.setCustomDimension02(customValue);
    }

    @Deprecated
    public static void setCustomDimension03(String customValue) {
        YLog.d("The setCustomDimension03 method is called ... dimension: " + customValue);
        helper.setCustomDimension03(customValue);
    }

    public static void setAccount(Yodo1DMPAccount account) {
        YLog.d("The setAccount method is called ...");
        try {
            // The same broad catch as login, so a failing account update is only printed.
            helper.setAccount(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *   Registers a super property.
     */
    @Deprecated
    public static void onRegisterSuperProperty(Context ct, String key, Object value) {
        YLog.d("The onRegisterSuperProperty method is called ... propertyName: " + key);
        // The value is typed Object and forwarded as is. This wrapper adds only the debug log; any
        // conversion or storage is left to the helper.
        helper.registerSuperProperty(ct, key, value);
    }

    /**
     *   Unregisters a super property.
     */
    @Deprecated
    public static void onUnregisterSuperProperty(Context ct, String key) {
        YLog.d("The onUnregisterSuperProperty method is called ... propertyName: " + key);
        // The Context and key are passed straight through, with no check on either of them.
        helper.unregisterSuperProperty(ct, key);
    }

    /**
     *   Returns a super property.
     */
    @Deprecated
    public static String onGetSuperProperty(Context ct, String key) {
        YLog.d("The onGetSuperProperty method is called ... propertyName: " + key);
        // The helper's String result is returned unchanged to the caller.
        return helper.getSuperProperty(ct, key);
    }

    /**
     *   Returns all super properties.
     */
    @Deprecated
    public static String onGetSuperPropertys(Context ct) {
        YLog.d("The onGetSuperPropertys method is called ...");
        // The helper's String is returned unchanged; this wrapper does not parse or reshape it.
        return helper.getSuperProperties(ct);
    }
    /**
     *   Clears all super properties.
     */
    @Deprecated
    public static void onClearSuperProperties(Context ct) {
        YLog.d("The onClearSuperProperties method is called ...");
        // This is forwarded with no catch, so a failure to clear reaches the caller.
        helper.clearSuperProperties(ct);
    }

    /**
     *  Starts tracking an event.
     */
    @Deprecated
    public static void onTrack(Context ct, String eventName) {
        YLog.d("The onTrack method is called ... eventName: " + eventName);
        // The helper receives the Context and event name exactly as given, with no check for null
        // or empty names.
        helper.track(ct, eventName);
    }
    /**
     * Submits a tracked event.
     */
    @Deprecated
    public static void submitTrack(Context ct, String eventName) {
        YLog.d("The submitTrack method is called ... eventName: " + eventName);
        // This takes the same Context and event name pair as onTrack and passes both on unchanged.
        helper.submitTrack(ct, eventName);
    }

    /**
     * Saves a property for a tracked event.
     */
    @Deprecated
    public static void saveTrack(String eventName, String propertyName, Object value) {
        YLog.d("The saveTrack method is called ... eventName: " + eventName + ", propertyName: " + propertyName);
        // Unlike onTrack and submitTrack, no Context is passed here. The event is identified to
        // the helper only by its name.
        helper.saveTrack(eventName, propertyName, value);
    }
    /**
     * Sets whether the user is under the age of consent.
     */
    public static void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        // The privacy setters neither log nor catch. Each changes one flag on the shared object
        // and then resends the whole object, so earlier flags travel with it. For example,
        // setUserConsent(true) followed by setDoNotSell(true) leaves the helper with both flags
        // set.
        privacy.setAgeRestrictedUser(underAgeOfConsent);
        // Resending right away means a change made after initSDK still reaches the helper without
        // calling init again.
        helper.updatePrivacy(privacy);
    }
    /**
     * Sets whether the user gave consent.
     */
    public static void setUserConsent(boolean hasUserConsent) {
        // As with the age flag, the whole shared object is resent after this one flag changes.
        privacy.setHasUserConsent(hasUserConsent);
        helper.updatePrivacy(privacy);
    }
    /**
     * Sets whether the user's data must not be sold.
     */
    public static void setDoNotSell(boolean doNotSell) {
        // The whole shared object is resent here too, carrying the consent and age flags set
        // earlier.
        privacy.setDoNotSell(doNotSell);
        helper.updatePrivacy(privacy);
    }
}
