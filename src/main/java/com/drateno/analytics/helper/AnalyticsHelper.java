/*
 * Builds each analytics event as an ordered name-to-value map and passes it to DMPService.send,
 * together with a channel ("all", "ga", "swrve" or "appsflyer") and an event name. Required ids
 * are checked by require before any map is built or any state changes, so a rejected call leaves
 * orders, tracks and the account as they were. The singleton keeps state across calls. Pending
 * charge orders need chargeRequest before chargeSuccess or chargeFail. Tracked events go track,
 * then saveTrack, then submitTrack. The kept account is used by logout, and privacy is held until
 * init sets a context. Super properties live in SharedPreferences, not in memory.
 */
package com.drateno.analytics.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.drateno.analytics.exception.AnalyticsException;
import com.drateno.android.dmp.DMPService;
import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns each call of Yodo1Analytics into one event for DMPService. A call that can't be reported
 * throws AnalyticsException and sends nothing.
 */
public class AnalyticsHelper {
    /**
     * SharedPreferences file shared by every super-property method and by submitTrack, so its
     * entries outlive this object and the process.
     */
    private static final String SUPER_PROPERTIES = "yodo1_analytics_super_properties";
    /**
     * Created eagerly, so every caller shares one set of pending orders, tracks, account and
     * privacy.
     */
    private static AnalyticsHelper instance = new AnalyticsHelper();

    /** Set by init; until then privacy changes are only kept. */
    private Context context;
    /**
     * The last privacy passed to updatePrivacy; init replays it, so privacy set before init still
     * reaches DMPService.
     */
    private Yodo1Privacy privacy;
    /**
     * Set only by keepAccount after its id passed the check; cleared only by logout.
     */
    private Yodo1DMPAccount account;
    /** Charge requests waiting for their success or failure, by orderId. */
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    /** Tracked events started and not yet submitted, by event name. */
    private final Map<String, Map<String, Object>> tracks = new HashMap<>();

    public static AnalyticsHelper getInstance() {
        return instance;
    }

    /**
     * Context is stored first, so every later updatePrivacy is forwarded at once. The kept privacy
     * goes out before the ga configure event. The builder's GA arrays are read only here, so
     * arrays set after init are not sent until init runs again. For example, currencies {gem,
     * gold} and dimensions01 {tier}, with the rest null, give "ga configure
     * {gaResourceCurrencies=[gem, gold], gaCustomDimensions01=[tier]}".
     */
    public void init(Context context) {
        this.context = context;
        if (privacy != null) {
            DMPService.setPrivacy(privacy);
        }
        Yodo1AnalyticsBuilder builder = Yodo1AnalyticsBuilder.getInstance();
        Map<String, Object> params = new LinkedHashMap<>();
        putList(params, "gaResourceCurrencies", builder.getGaResourceCurrencies());
        putList(params, "gaResourceItemTypes", builder.getGaResourceItemTypes());
        putList(params, "gaCustomDimensions01", builder.getGaCustomDimensions01());
        putList(params, "gaCustomDimensions02", builder.getGaCustomDimensions02());
        putList(params, "gaCustomDimensions03", builder.getGaCustomDimensions03());
        send("ga", "configure", params);
    }

    /**
     * Always kept, but forwarded only once init has stored a context; before that, init forwards
     * it later.
     */
    public void updatePrivacy(Yodo1Privacy privacy) {
        this.privacy = privacy;
        if (context != null) {
            DMPService.setPrivacy(privacy);
        }
    }

    public void missionBegin(String missionId) throws AnalyticsException {
        // require runs while the arguments are built, so a null or empty missionId throws before
        // send and nothing is sent.
        send("all", "mission_begin", params("missionId", require("missionId", missionId)));
    }

    public void missionCompleted(String missionId) throws AnalyticsException {
        send("all", "mission_completed", params("missionId", require("missionId", missionId)));
    }

    public void missionFailed(String missionId, String cause) throws AnalyticsException {
        // Only missionId is checked; a null cause is sent as a null value.
        send("all", "mission_failed", params("missionId", require("missionId", missionId), "cause", cause));
    }

    /**
     * Nothing is required here, so this never throws. The double gamecoin prints as a decimal, for
     * example 5 gives "gamecoin=5.0".
     */
    public void reward(double gamecoin, int rewardTriggerType, String rewardDescription) throws AnalyticsException {
        send("all", "reward", params("gamecoin", gamecoin, "rewardTriggerType", rewardTriggerType,
                "rewardDescription", rewardDescription));
    }

    public void purchase(String itemId, int num, double gamecoin) throws AnalyticsException {
        send("all", "purchase", params("itemId", require("itemId", itemId), "num", num, "gamecoin", gamecoin));
    }

    public void useItem(String itemId, int num, double gamecoin) throws AnalyticsException {
        send("all", "use_item", params("itemId", require("itemId", itemId), "num", num, "gamecoin", gamecoin));
    }

    public void chargeRequest(String orderId, String itemId, double money, String goodsDescription,
                              double amount, int playerLevel) throws AnalyticsException {
        // orderId is checked before the map exists, so a rejected request stores nothing. A
        // repeated orderId replaces the earlier pending order.
        Map<String, Object> order = params("orderId", require("orderId", orderId), "itemId", itemId,
                "money", money, "goodsDescription", goodsDescription, "amount", amount, "playerLevel", playerLevel);
        // The same map object is stored and sent, so chargeSuccess or chargeFail later sends
        // exactly these fields.
        orders.put(orderId, order);
        send("all", "charge_request", order);
    }

    public void chargeSuccess(String orderId) throws AnalyticsException {
        // takeOrder removes the order, so a second success or fail for the same orderId throws and
        // sends nothing.
        send("all", "charge_success", takeOrder(orderId));
    }

    public void chargeFail(String orderId) throws AnalyticsException {
        send("all", "charge_fail", takeOrder(orderId));
    }

    public void setPlayerLevel(int level) throws AnalyticsException {
        send("all", "player_level", params("level", level));
    }

    public void createRole(String roleId) throws AnalyticsException {
        send("all", "create_role", params("roleId", require("roleId", roleId)));
    }

    public void customEvent(String eventId, Map<String, Object> params) throws AnalyticsException {
        // The caller's map is passed on as given, and it may be null. send copies it only for the
        // appsflyer and swrve channels.
        send("all", require("eventId", eventId), params);
    }

    public void customEventSwrve(String eventId, Map<String, Object> params) throws AnalyticsException {
        send("swrve", require("eventId", eventId), params);
    }

    public void customEventAppsflyer(String eventId, Map<String, Object> params) throws AnalyticsException {
        send("appsflyer", require("eventId", eventId), params);
    }

    public void userUpdateSwrve(Map<String, Object> attributes) throws AnalyticsException {
        send("swrve", "user_update", attributes);
    }

    public void validateInAppPurchase(String publicKey, String signature, String purchaseData, String price,
                                      String currency, Map<String, Object> additionalParameters)
            throws AnalyticsException {
        Map<String, Object> params = params("publicKey", publicKey, "signature", signature,
                "purchaseData", purchaseData, "price", price, "currency", currency);
        if (additionalParameters != null) {
            // The extra entries go in after the five fixed fields, so an extra key with the same
            // name replaces that field's value.
            params.putAll(additionalParameters);
        }
        send("appsflyer", "validate_in_app_purchase", params);
    }

    public void setCustomDimension01(String value) {
        // The value is not checked, and nothing here throws.
        send("ga", "custom_dimension_01", params("value", value));
    }

    public void setCustomDimension02(String value) {
        send("ga", "custom_dimension_02", params("value", value));
    }

    public void setCustomDimension03(String value) {
        send("ga", "custom_dimension_03", params("value", value));
    }

    public void login(Yodo1DMPAccount account) throws AnalyticsException {
        // keepAccount checks the id and stores the account before the event is sent. login and
        // setAccount both replace the kept account.
        send("all", "login", params("accountId", keepAccount(account)));
    }

    public void setAccount(Yodo1DMPAccount account) throws AnalyticsException {
        send("all", "set_account", params("accountId", keepAccount(account)));
    }

    public void logout() throws AnalyticsException {
        if (account == null) {
            throw new AnalyticsException("logout: no account is logged in");
        }
        // The id is read before the account is cleared, so the event names the account that was
        // kept; a second logout then throws.
        String accountId = account.getAccountId();
        account = null;
        send("all", "logout", params("accountId", accountId));
    }

    public void registerSuperProperty(Context ct, String key, Object value) {
        // String.valueOf stores every value as text, so 2 is read back as "2". apply updates the
        // in-memory preferences at once and writes to disk later.
        superProperties(ct).edit().putString(key, String.valueOf(value)).apply();
    }

    public void unregisterSuperProperty(Context ct, String key) {
        superProperties(ct).edit().remove(key).apply();
    }

    public String getSuperProperty(Context ct, String key) {
        // Gives null for a key that was never registered or has been removed.
        return superProperties(ct).getString(key, null);
    }

    public String getSuperProperties(Context ct) {
        // Every stored value is a string, so the JSON text holds only string values, for example
        // {"vip":"2"}.
        return new JSONObject(superProperties(ct).getAll()).toString();
    }

    public void clearSuperProperties(Context ct) {
        superProperties(ct).edit().clear().apply();
    }

    public void track(Context ct, String eventName) {
        // Starts the event, or restarts it: properties saved earlier under the same name and not
        // yet submitted are dropped.
        tracks.put(eventName, new LinkedHashMap<>());
    }

    public void saveTrack(String eventName, String propertyName, Object value) {
        Map<String, Object> properties = tracks.get(eventName);
        if (properties == null) {
            YLog.e("saveTrack: the event " + eventName + " was not started");
            return;
        }
        // Properties are only collected in memory; nothing is sent until submitTrack.
        properties.put(propertyName, value);
    }

    public void submitTrack(Context ct, String eventName) {
        // The entry is removed before sending, so each track is submitted at most once; a second
        // submit logs an error instead.
        Map<String, Object> properties = tracks.remove(eventName);
        if (properties == null) {
            YLog.e("submitTrack: the event " + eventName + " was not started");
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>(superProperties(ct).getAll());
        // Tracked properties go in after the super properties, so they win on the same key: a
        // super property stage "1" and a saved stage 4 give stage=4.
        params.putAll(properties);
        send("all", eventName, params);
    }

    private SharedPreferences superProperties(Context ct) {
        return ct.getSharedPreferences(SUPER_PROPERTIES, Context.MODE_PRIVATE);
    }

    private Map<String, Object> takeOrder(String orderId) throws AnalyticsException {
        // require runs before remove, so an empty orderId throws without touching the pending
        // orders.
        Map<String, Object> order = orders.remove(require("orderId", orderId));
        if (order == null) {
            throw new AnalyticsException("orderId " + orderId + " has no pending charge request");
        }
        return order;
    }

    private String keepAccount(Yodo1DMPAccount account) throws AnalyticsException {
        if (account == null) {
            throw new AnalyticsException("account is null");
        }
        String accountId = require("accountId", account.getAccountId());
        // Stored only after the id check passes, so a rejected login keeps the earlier account.
        this.account = account;
        return accountId;
    }

    /** Events on AppsFlyer and Swrve carry the custom user id that the builder holds. */
    private void send(String channel, String event, Map<String, Object> params) {
        // Read on every send, so binding a new custom user id takes effect without running init
        // again.
        String customUserId = Yodo1AnalyticsBuilder.getInstance().getAppsflyerCustomUserID();
        if (customUserId != null && (channel.equals("appsflyer") || channel.equals("swrve"))) {
            // The copy leaves the caller's map, and any stored order map, unchanged. Null params
            // become a map holding only the id, for example "appsflyer open {customUserId=u1}".
            params = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
            params.put("customUserId", customUserId);
        }
        DMPService.send(channel, event, params);
    }

    private static String require(String name, String value) throws AnalyticsException {
        // An empty string is rejected just like null.
        if (value == null || value.isEmpty()) {
            throw new AnalyticsException(name + " is null or empty");
        }
        return value;
    }

    private static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        // Arguments are read as name, value pairs in order. Every caller passes pairs with String
        // names, and the LinkedHashMap keeps their order in the logged line.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    private static void putList(Map<String, Object> params, String name, String[] values) {
        // A null array is left out rather than sent as null. The list view prints as [gem, gold].
        if (values != null) {
            params.put(name, Arrays.asList(values));
        }
    }
}
