/*
 * Checks the payment paths on a GameHost. Static test fields on BillingClient and PayTask decide
 * what the store and Alipay answer, and GameHost.received reads the message the game side got
 * under a given name. setUp clears the product cache and those fields, since they are static and
 * would otherwise leak between tests. ShadowSdkHelper.results is cleared before a step whose
 * message shares a name with an earlier one, so the new message is the one read.
 */
package com.renvanex.sgs.google;

import static com.calnelor.networkdetection.DetectHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.renvanex.sgs.AlipayHelper;
import com.renvanex.sgs.Qh360SdkHelper;

import org.cocos2dx.lua.GameHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ShadowSdkHelper;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private GameHost host;

    @Before
    public void setUp() throws Exception {
        GoogleUtils.mSkuMap.clear();
        BillingClient.testProducts.clear();
        BillingClient.testOwnedPurchases.clear();
        BillingClient.testFlowPurchase = null;
        PayTask.testAnswer = null;
        host = new GameHost();
        // Takes the message from the host's startup environment check before a test sends its own.
        GameHost.received("check_pay_enviorment");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Builds a purchase with order id GPA.<token>, the token, state PURCHASED, the given
     * acknowledged flag and signature sig-<token>; tok1 gives GPA.tok1 and sig-tok1.
     */
    private static Purchase purchase(String token, boolean acknowledged) throws Exception {
        return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("purchaseToken", token)
                .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("acknowledged", acknowledged)
                .toString(), "sig-" + token);
    }

    @Test
    public void payFailsOnBadParams() throws Exception {
        // An empty order id fails at once with sdkcode -1.
        Qh360SdkHelper.doSdkPay(new String[]{"gem_1", "", "gc"});
        assertEquals(-1, GameHost.received("third_pay_error").getInt("error_sdkcode"));
    }

    @Test
    public void aProductIsCachedThenItsFlowEndsCanceledOrPurchased() throws Exception {
        BillingClient.testProducts.put("gem_1", new ProductDetails("gem_1", "US$0.99"));
        Qh360SdkHelper.doSdkPay(new String[]{"gem_1", "order-1", "gc"});
        // The first pay for an uncached product reports -1001 and queries the product, which
        // caches it and lists its price.
        assertEquals(-1001, GameHost.received("third_pay_error").getInt("error_sdkcode"));
        JSONArray prices = new JSONArray(GameHost.received("update_sku_info").getString("retStr"));
        assertEquals("US$0.99", prices.getJSONObject(0).getString("price"));

        Qh360SdkHelper.doSdkPay(new String[]{"gem_1", "order-1", "gc"});
        // Now cached, the product reaches the purchase flow, which ends with -1 as no purchase is
        // set.
        assertEquals(-1, GameHost.received("google_pay").getInt("error_code"));

        ShadowSdkHelper.results.clear();
        BillingClient.testFlowPurchase = purchase("tok1", false);
        Qh360SdkHelper.doSdkPay(new String[]{"gem_1", "order-tok1", "gc"});
        JSONObject paid = GameHost.received("google_pay");
        assertEquals(0, paid.getInt("error_code"));
        // The order id comes from the pay parameters, the token and signature from the purchase.
        assertEquals("order-tok1", paid.getString("orderId"));
        assertEquals("tok1", paid.getString("purchaseToken"));
        assertEquals("sig-tok1", paid.getString("signature"));
    }

    @Test
    public void inventoryConsumesAcknowledgedPurchasesAndPricesAreListed() throws Exception {
        BillingClient.testOwnedPurchases.add(purchase("tok2", true));
        GoogleUtils.queryInventory();
        // An owned, acknowledged purchase is consumed and logged with its order id.
        await(() -> BillingClient.consumedTokens.contains("tok2"));
        assertTrue(ShadowSdkHelper.results.stream().anyMatch(r -> r.contains("sgs_log") && r.contains("GPA.tok2")));

        ShadowSdkHelper.results.clear();
        GoogleUtils.checkPaymentEnviorment("gem_1");
        assertEquals(0, GameHost.received("check_pay_enviorment").getInt("code"));
        // once the connection has ended, a check reports it down and connects again
        GoogleUtils.getInstance().onDestroy();
        GoogleUtils.checkPaymentEnviorment("gem_1");
        assertEquals(-1, GameHost.received("check_pay_enviorment").getInt("code"));
        ShadowSdkHelper.results.clear();
        // After the clear, this reads the message from the reconnect, which reports 0.
        assertEquals(0, GameHost.received("check_pay_enviorment").getInt("code"));

        BillingClient.testProducts.put("gem_2", new ProductDetails("gem_2", "US$4.99"));
        GoogleUtils.getProductInfoList("gem_2");
        await(() -> GoogleUtils.mSkuMap.containsKey("gem_2"));
        ShadowSdkHelper.results.clear();
        GoogleUtils.getProductInfoList("gem_2,gem_9");
        // With gem_2 cached, a list that also names the unknown gem_9 returns gem_2 first.
        assertEquals("gem_2", new JSONArray(GameHost.received("update_sku_info").getString("retStr")).getJSONObject(0).getString("productId"));

        ShadowSdkHelper.results.clear();
        GoogleUtils.consumeProduct("tok3");
        // Consuming logs a message starting with a fixed text; the token then shows up as
        // consumed.
        assertTrue(GameHost.received("sgs_log").getString("error_message").startsWith("确认交易成功"));
        await(() -> BillingClient.consumedTokens.contains("tok3"));
    }

    @Test
    public void alipaySendsItsStatusToTheGame() throws Exception {
        AlipayHelper.pay("order=1");
        JSONObject unpaid = GameHost.received("alipay");
        // With no answer set, the result status is 6001.
        assertEquals("6001", unpaid.getString("resultStatus"));
        assertEquals("用户中途取消", unpaid.getString("memo"));

        ShadowSdkHelper.results.clear();
        PayTask.testAnswer = "resultStatus={9000};memo={ok};result={trade=1}";
        AlipayHelper.pay("order=2");
        JSONObject paid = GameHost.received("alipay");
        assertEquals("9000", paid.getString("resultStatus"));
        // Each key={value} pair is unwrapped, so the game gets 9000 and trade=1 without braces.
        assertEquals("trade=1", paid.getString("result"));
    }
}
