/*
 * Robolectric tests of the facade that check its effect by reading log lines. The DMPService stub
 * writes one INFO line per call under its tag, and sent() collects those lines and clears them.
 * Exceptions from AnalyticsHelper are expected to appear as text on System.err, which setUp
 * redirects into errors. YLog errors are read back from ShadowLog. setUp runs init and then clears
 * the log, so each test sees only lines caused by its own calls.
 */
package com.drateno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.drateno.analytics.entity.Yodo1GASetting;
import com.drateno.analytics.open.Yodo1Analytics;
import com.drateno.android.dmp.Yodo1DMPAccount;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Calls Yodo1Analytics as a game does and reads what DMPService was handed. */
@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects everything written to System.err during a test, so messages of rejected calls can
     * be searched.
     */
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    private PrintStream stderr;

    @Before
    public void setUp() {
        stderr = System.err;
        // Autoflush makes each write visible in errors at once. tearDown puts the real stream
        // back.
        System.setErr(new PrintStream(errors, true));
        // Clears any custom user id left in the builder, so customUserId does not appear in other
        // tests' appsflyer or swrve lines.
        Yodo1Analytics.bindAppsflyerCustomUserIdToSwrve(null);
        Yodo1Analytics.initSDK(context, "game");
        // Drops the privacy and ga configure lines that init just wrote.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        System.setErr(stderr);
    }

    private static List<String> logged(String tag, int type) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // ShadowLog keeps every level under a tag, so only the wanted level is kept.
            if (item.type == type) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /** What DMPService was handed since the last look, which is then forgotten. */
    private static List<String> sent() {
        List<String> lines = logged("DMPService", Log.INFO);
        // Clearing lets a test call sent() once to drop the lines of its setup calls and then
        // check only the rest.
        ShadowLog.clear();
        return lines;
    }

    private static Yodo1DMPAccount account(String accountId) {
        Yodo1DMPAccount account = new Yodo1DMPAccount();
        account.setAccountId(accountId);
        return account;
    }

    @Test
    public void initHandsOnPrivacyAndConfiguresGa() {
        Yodo1GASetting setting = new Yodo1GASetting();
        setting.setGaResourceCurrencies(new String[] {"gem", "gold"});
        setting.setGaCustomDimensions01(new String[] {"tier"});
        Yodo1Analytics.gaCustomDimensions(setting);
        Yodo1Analytics.setTagForUnderAgeOfConsent(true);
        Yodo1Analytics.setUserConsent(true);
        Yodo1Analytics.setDoNotSell(false);
        // Clears the three privacy lines the setters wrote before init.
        ShadowLog.clear();
        Yodo1Analytics.initSDK(context, "game");
        List<String> lines = sent();
        // Only the last two lines are compared. The privacy line comes before ga configure,
        // following init's order, and unset GA arrays are absent.
        assertEquals(Arrays.asList("privacy ageRestrictedUser=true hasUserConsent=true doNotSell=false",
                "ga configure {gaResourceCurrencies=[gem, gold], gaCustomDimensions01=[tier]}"),
                lines.subList(lines.size() - 2, lines.size()));
    }

    @Test
    public void privacySettersResendAllThreeFlags() {
        Yodo1Analytics.setTagForUnderAgeOfConsent(false);
        Yodo1Analytics.setUserConsent(true);
        Yodo1Analytics.setDoNotSell(true);
        List<String> lines = sent();
        // The context is already set by setUp, so each setter forwards at once, and each line
        // carries all three flags.
        assertEquals(3, lines.size());
        assertEquals("privacy ageRestrictedUser=false hasUserConsent=true doNotSell=true", lines.get(2));
    }

    @Test
    public void missions() {
        Yodo1Analytics.onMissionBegion("m1");
        Yodo1Analytics.onMissionCompleted("m1");
        Yodo1Analytics.onMissionFailed("m2", "timeout");
        assertEquals(Arrays.asList("all mission_begin {missionId=m1}", "all mission_completed {missionId=m1}",
                "all mission_failed {missionId=m2, cause=timeout}"), sent());
    }

    @Test
    public void reward() {
        Yodo1Analytics.onReward(5, 1, "daily");
        // The double 5 prints as 5.0 while the int trigger type stays 1.
        assertEquals(Arrays.asList("all reward {gamecoin=5.0, rewardTriggerType=1, rewardDescription=daily}"), sent());
    }

    @Test
    public void purchaseAndUseItem() {
        Yodo1Analytics.onPurchase("sword", 2, 30);
        Yodo1Analytics.onUseItem("potion", 1, 5);
        assertEquals(Arrays.asList("all purchase {itemId=sword, num=2, gamecoin=30.0}",
                "all use_item {itemId=potion, num=1, gamecoin=5.0}"), sent());
    }

    @Test
    public void chargeRequestThenSuccessOrFail() {
        Yodo1Analytics.onChargeRequest("o1", "gems", 0.99, "100 gems", 100, 7);
        Yodo1Analytics.onChargeRequest("o2", "gold", 1.99, "gold bag", 50, 7);
        Yodo1Analytics.onChargeSuccess("o1");
        Yodo1Analytics.onChargeFail("o2");
        String o1 = "{orderId=o1, itemId=gems, money=0.99, goodsDescription=100 gems, amount=100.0, playerLevel=7}";
        String o2 = "{orderId=o2, itemId=gold, money=1.99, goodsDescription=gold bag, amount=50.0, playerLevel=7}";
        // Success and fail send the very map stored by each request, so their fields match the
        // request lines.
        assertEquals(Arrays.asList("all charge_request " + o1, "all charge_request " + o2,
                "all charge_success " + o1, "all charge_fail " + o2), sent());
    }

    @Test
    public void playerLevelAndRole() {
        Yodo1Analytics.setPlayerLevel(12);
        Yodo1Analytics.createRole("knight");
        assertEquals(Arrays.asList("all player_level {level=12}", "all create_role {roleId=knight}"), sent());
    }

    @Test
    public void customEventsSendValuesAsStrings() {
        Map<String, Object> params = new HashMap<>();
        params.put("loot", Arrays.asList("axe", 3));
        Yodo1Analytics.onCustomEvent("boss", params);
        Yodo1Analytics.onCustomEventSwrve("boss", params);
        Yodo1Analytics.onCustomEventAppsflyer("boss", null);
        Yodo1Analytics.onCustomEvent("open", Collections.emptyMap());
        Yodo1Analytics.onUserUpdateSwrve(params);
        Yodo1Analytics.onUserUpdateSwrve(Collections.emptyMap());
        // The expected lines show a list value arriving as JSON text and an empty map arriving as
        // null. The empty map given to onUserUpdateSwrve is expected to send no line at all.
        assertEquals(Arrays.asList("all boss {loot=[\"axe\",3]}", "swrve boss {loot=[\"axe\",3]}",
                "appsflyer boss null", "all open null", "swrve user_update {loot=[\"axe\",3]}"), sent());
    }

    @Test
    public void validateInAppPurchase() {
        Yodo1Analytics.onValidateInAppPurchase("key", "sig", "data", "0.99", "USD");
        assertEquals(Arrays.asList("appsflyer validate_in_app_purchase "
                + "{publicKey=key, signature=sig, purchaseData=data, price=0.99, currency=USD}"), sent());
    }

    @Test
    public void customUserIdGoesWithAppsflyerAndSwrveOnly() {
        Yodo1Analytics.bindAppsflyerCustomUserIdToSwrve("u1");
        Yodo1Analytics.onCustomEventAppsflyer("open", null);
        Yodo1Analytics.onCustomEventSwrve("open", null);
        Yodo1Analytics.onCustomEvent("open", null);
        // The "all" channel gets no id, so its null params stay null.
        assertEquals(Arrays.asList("appsflyer open {customUserId=u1}", "swrve open {customUserId=u1}",
                "all open null"), sent());
    }

    @Test
    public void setCustomDimensions() {
        Yodo1Analytics.setCustomDimension01("a");
        Yodo1Analytics.setCustomDimension02("b");
        Yodo1Analytics.setCustomDimension03("c");
        assertEquals(Arrays.asList("ga custom_dimension_01 {value=a}", "ga custom_dimension_02 {value=b}",
                "ga custom_dimension_03 {value=c}"), sent());
    }

    @Test
    public void loginSetAccountLogout() {
        Yodo1Analytics.login(account("a1"));
        Yodo1Analytics.setAccount(account("a2"));
        Yodo1Analytics.logout();
        // setAccount replaced a1, so logout reports a2.
        assertEquals(Arrays.asList("all login {accountId=a1}", "all set_account {accountId=a2}",
                "all logout {accountId=a2}"), sent());
    }

    @Test
    public void missingIdsAndAccountsSendNothing() {
        Yodo1Analytics.onMissionBegion(null);
        Yodo1Analytics.onPurchase("", 1, 1);
        Yodo1Analytics.onChargeRequest(null, "gems", 1, "", 1, 1);
        Yodo1Analytics.createRole("");
        Yodo1Analytics.onCustomEvent(null, null);
        Yodo1Analytics.login(null);
        Yodo1Analytics.setAccount(account(""));
        // Each call throws in AnalyticsHelper before send, so no line is written.
        assertEquals(Collections.emptyList(), sent());
        for (String message : new String[] {"missionId is null or empty", "itemId is null or empty",
                "orderId is null or empty", "roleId is null or empty", "eventId is null or empty",
                "account is null", "accountId is null or empty"}) {
            // Each message is expected on stderr, one per rejected call.
            assertTrue(message, errors.toString().contains(message));
        }
    }

    @Test
    public void chargeWithoutPendingRequestFails() {
        Yodo1Analytics.onChargeRequest("o3", "gems", 0.99, "100 gems", 100, 7);
        Yodo1Analytics.onChargeSuccess("o3");
        // Drops the request and first success lines, so only the two late calls are checked.
        sent();
        // The order was removed by the first success, so this one fails like the never-requested
        // o4.
        Yodo1Analytics.onChargeSuccess("o3");
        Yodo1Analytics.onChargeFail("o4");
        assertEquals(Collections.emptyList(), sent());
        assertTrue(errors.toString().contains("orderId o3 has no pending charge request"));
        assertTrue(errors.toString().contains("orderId o4 has no pending charge request"));
    }

    @Test
    public void logoutWithNoAccountFails() {
        Yodo1Analytics.login(account("a3"));
        Yodo1Analytics.logout();
        sent();
        // The first logout cleared the account, so this one throws.
        Yodo1Analytics.logout();
        assertEquals(Collections.emptyList(), sent());
        assertTrue(errors.toString().contains("logout: no account is logged in"));
    }

    @Test
    public void superProperties() {
        Yodo1Analytics.onClearSuperProperties(context);
        Yodo1Analytics.onRegisterSuperProperty(context, "server", "eu");
        Yodo1Analytics.onRegisterSuperProperty(context, "vip", 2);
        // Stored as text, so the int 2 is read back as "2".
        assertEquals("2", Yodo1Analytics.onGetSuperProperty(context, "vip"));
        assertEquals("{\"vip\":\"2\",\"server\":\"eu\"}", Yodo1Analytics.onGetSuperPropertys(context));
        Yodo1Analytics.onUnregisterSuperProperty(context, "vip");
        assertNull(Yodo1Analytics.onGetSuperProperty(context, "vip"));
        Yodo1Analytics.onClearSuperProperties(context);
        assertEquals("{}", Yodo1Analytics.onGetSuperPropertys(context));
    }

    @Test
    public void trackedEventCarriesSuperProperties() {
        Yodo1Analytics.onClearSuperProperties(context);
        Yodo1Analytics.onRegisterSuperProperty(context, "server", "eu");
        Yodo1Analytics.onRegisterSuperProperty(context, "stage", "1");
        Yodo1Analytics.onTrack(context, "level_up");
        Yodo1Analytics.saveTrack("level_up", "stage", 4);
        Yodo1Analytics.saveTrack("level_up", "hero", "mage");
        Yodo1Analytics.submitTrack(context, "level_up");
        List<String> lines = sent();
        // Cleared before the assertions, so the stored properties don't reach later tests even if
        // an assertion fails.
        Yodo1Analytics.onClearSuperProperties(context);
        assertEquals(1, lines.size());
        String line = lines.get(0);
        // stage=4 with no stage=1 checks that the saved property replaced the super property of
        // the same name.
        assertTrue(line, line.startsWith("all level_up {") && line.contains("server=eu")
                && line.contains("stage=4") && line.contains("hero=mage") && !line.contains("stage=1"));
    }

    @Test
    public void trackedEventNotStartedIsNotSent() {
        Yodo1Analytics.saveTrack("never", "stage", 1);
        Yodo1Analytics.submitTrack(context, "never");
        // The YLog stub writes through android.util.Log under tag YLog, so the errors can be read
        // at ERROR level.
        assertEquals(Arrays.asList("saveTrack: the event never was not started",
                "submitTrack: the event never was not started"), logged("YLog", Log.ERROR));
        assertEquals(Collections.emptyList(), sent());
    }
}
