/*
 * Wraps the Play Billing client for one-time (INAPP) products behind a lazily created singleton
 * and reports every outcome through Qh360SdkHelper callbacks. init builds the client and connects,
 * and onBillingSetupFinished then asks for purchases the account already owns. processPurchases
 * hands unacknowledged purchases to the game and consumes acknowledged ones. Product details
 * fetched by queryProductInfo are cached in the static mSkuMap, and pay reads that cache to launch
 * the purchase screen, so details for a product must arrive before pay can succeed. Every other
 * method reads billingClient, so init has to run first.
 */
package com.renvanex.sgs.google;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.renvanex.sgs.Qh360SdkHelper;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for purchase updates, purchase queries and connection state, so this
 * one instance receives every callback from the client it builds.
 */
public class GoogleUtils implements PurchasesUpdatedListener, PurchasesResponseListener, BillingClientStateListener {

    static final String TAG = "SGS";
    /**
     * Null until init runs, and replaced by a new client each time init is called.
     */
    private BillingClient billingClient;
    private static GoogleUtils instance = null;
    /**
     * Holds the debug message from the last failed setup. It is empty until a setup fails and is
     * not cleared by a later success. It is sent with -1 whenever a call finds the client not
     * ready.
     */
    private static String googlePaymentInitErrorMsg = "";
    /**
     * Cache of product details keyed by product ID, filled only in onProductDetailsResponse. An ID
     * is added only when absent, so the first details seen for it are kept. An OK answer with a
     * null list empties the whole cache.
     */
    static Map<String, ProductDetails> mSkuMap = new HashMap<String, ProductDetails>();

    static public  boolean USE_FAKE_SERVER = false;
    static public final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    static public final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL =
            "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";

    private GoogleUtils() {
    }

    static public GoogleUtils getInstance() {
        if (null == instance) {
            instance = new GoogleUtils();
        }
        return instance;
    }


    /**
     * Pending-purchase support for one-time products is turned on, so purchases still awaiting
     * payment are delivered too. processPurchases skips them until their state becomes PURCHASED.
     */
    public void init(final Cocos2dxActivity activity) {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .build();
        // The result arrives later in onBillingSetupFinished. Until then isReady is false, and
        // calls take their not-ready paths.
        billingClient.startConnection(this);


    }

    /**
     * BillingClientStateListener --------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        Log.d(TAG, "谷歌支付服务启动: " + responseCode + " " + debugMessage);
        // On success, owned purchases are queried before reporting 0, so purchases left over from
        // earlier sessions are handled at startup. On failure the message is only stored. No
        // callback reports it until a later readiness check finds the client not ready.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "谷歌支付服务启动成功");
            queryPurchases();
			Qh360SdkHelper.callCheckPayEnviormentResult(0, "", "");
        } else {

            googlePaymentInitErrorMsg = debugMessage;
            Log.d(TAG, "谷歌支付服务启动失败：Code=" + responseCode + " " + googlePaymentInitErrorMsg);
        }
    }
    @Override
    public void onBillingServiceDisconnected() {
        // Only logs. The client stays disconnected until startConnection runs again, as it does in
        // checkPaymentEnviorment.
        Log.d(TAG, "谷歌支付服务链接断开");
    }


    public void queryProductInfo(String productId) {
        // When the client is not ready, -1 is reported and no query is sent. Otherwise the answer
        // goes to onProductDetailsResponse, which caches the details and pushes prices to the
        // game.
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
            Qh360SdkHelper.callCheckPayEnviormentResult(-1, googlePaymentInitErrorMsg, "");
        }
        else{
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    ImmutableList.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(productId)
                                                    .setProductType(BillingClient.ProductType.INAPP)
                                                    .build()))
                            .build();

            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    this::onProductDetailsResponse
            );
        }
    }

    /**
     * The answer arrives in onQueryPurchasesResponse, which shares processPurchases with
     * onPurchasesUpdated. Owned purchases are therefore handled the same way whether they come
     * from a new purchase or a query.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
            Qh360SdkHelper.callCheckPayEnviormentResult(-1, googlePaymentInitErrorMsg, "");
            return;
        }
        Log.d(TAG, "queryPurchases: INAPP");
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams,this);
    }

    private void processPurchases(List<Purchase> purchases) {
        // A null list is logged and ignored. An empty list passes through the loop with no effect.
        if (null != purchases) {
            Log.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");

        } else {
            Log.d(TAG, "processPurchases: with no purchases");
            return;
        }
        for (int i=0;i<purchases.size();i++){

            Purchase purchase = purchases.get(i);
            // Purchases in any other state are only logged. They are picked up by a later update
            // or query once their state is PURCHASED.
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                String signedData = purchase.getPurchaseToken();
                String signature = purchase.getSignature();
                String purchaseData = purchase.getOriginalJson();
                String cpOrderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                String gorderId = purchase.getOrderId();

                // An unacknowledged purchase goes to the game with its JSON, signature, order ID
                // and token, and nothing is consumed here. An acknowledged one is consumed at once
                // so the product can be bought again, and a payment log records both order IDs.
                if(!purchase.isAcknowledged()){
                    Qh360SdkHelper.callGooPayPayResult(0, "", purchaseData, signature, cpOrderId, signedData);
                }
                else{
                    consumeProduct(signedData);
                    Log.d(TAG,"已标记消费，orderId:" + cpOrderId);
                    Qh360SdkHelper.sendLog(Qh360SdkHelper.LOG_TYPE_PAYMENT, "谷歌支付", purchase.getPurchaseState(), "谷歌订单已完成确认交易，商城订单号：" + cpOrderId + " 谷歌订单号：" + gorderId);
                }
            }
            else{
                Log.d(TAG,"尚未完成付款，code:"+purchase.getPurchaseState());
            }

        }
    }
    /**
     * Receives the outcome of the purchase screen opened by pay.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (null == result) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        Log.d(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // On OK the new purchases follow the same path as queried ones. A null list here
                // only produces a log line.
                processPurchases(purchases);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                Qh360SdkHelper.callGooPayPayResult(-1, "User canceled the purchase", "", "", "", "");
                break;
            // The user owns an unconsumed earlier purchase. Re-querying sends it through
            // processPurchases, which forwards or consumes it, but the game gets no result for
            // this attempt.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                queryPurchases();
                break;
            // Every other code reports 1 with the debug message and reads no purchases.
            default:
                Qh360SdkHelper.callGooPayPayResult(1, debugMessage, "", "", "", "");

        }
    }
    public void onProductDetailsResponse(BillingResult billingResult,
                                         QueryProductDetailsResult queryProductDetailsResult) {
        // check billingResult

        if (null == billingResult) {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        List<ProductDetails> productDetailsList = null;
        // A null result object leaves productDetailsList null, which on OK is handled like an
        // empty answer and clears the cache.
        if(queryProductDetailsResult != null)
        {
            productDetailsList = queryProductDetailsResult.getProductDetailsList();
        }

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                if (null == productDetailsList) {
                    mSkuMap.clear();
                    Log.e(TAG, "检查谷歌后台商品");
                }
                else{
                    JSONArray array = new JSONArray();
                    for (ProductDetails skuDetails : productDetailsList) {

                        // Details for an ID that is already cached are not replaced, although the
                        // new details still feed the price array below.
                        if (!mSkuMap.containsKey(skuDetails.getProductId())) {
                            mSkuMap.put(skuDetails.getProductId(), skuDetails);
                        }
                        // Any exception here, such as a product with no one-time offer, is
                        // swallowed. That product stays cached but is left out of the array sent
                        // to the game.
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("productId", skuDetails.getProductId());
                            String followPrice = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                            obj.put("price",followPrice);
                            array.put(obj);
                        } catch (Exception e) {
                        };
                    }
                    // For one product the string looks like
                    // [{"productId":"gem_100","price":"$0.99"}], with the price already formatted
                    // for the store locale.
                    String productsDetails = array.toString();
                    updateSkuiDetail(productsDetails);
                }
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            // Errors are only logged, so the game receives no callback when a details query fails.
            default:
                Log.e(TAG, "谷歌商品详情查询错误: " + responseCode + " " + debugMessage);
        }
    }

    public void updateSkuiDetail(String skuDetail) {
        Qh360SdkHelper.updateProductsDetails(skuDetail);
    }
    /**
     * Receives the answer to queryPurchases. Unlike onPurchasesUpdated, failures also send a
     * payment log before reporting 1.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        if (null == result) {
            Log.wtf(TAG, "onQueryPurchasesResponse: null BillingResult");
            return;
        }
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        Log.d(TAG, String.format("onQueryPurchasesResponse: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                processPurchases(purchases);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onQueryPurchasesResponse: User canceled the purchase");
                Qh360SdkHelper.callGooPayPayResult(-1, "User canceled the purchase", "", "", "", "");
                break;
            default:
                Qh360SdkHelper.sendLog(Qh360SdkHelper.LOG_TYPE_PAYMENT, "谷歌支付", responseCode, "谷歌支付唤起支付界面错误: " +  responseCode + " " + debugMessage);
                Qh360SdkHelper.callGooPayPayResult(1, debugMessage, "", "", "", "");
        }
    }

    /**
     * Returns null for any ID that has not been fetched yet, or that was dropped when the cache
     * was cleared.
     */
    public ProductDetails isInMap(String productId) {
        if (mSkuMap.containsKey(productId)) {
            return mSkuMap.get(productId);
        } else {
            return null;
        }
    }

    /**
     * Expects at least three elements, productId, cpOrderId and gCid, each non-empty. Any further
     * elements are ignored. Each check fails with code 1 and detail -1 and stops before launching
     * anything.
     */
    public void pay(final String[] payParamArray) {
        if (!billingClient.isReady()) {
            Log.e(TAG, "支付环境未准备");
            Qh360SdkHelper.callCheckPayEnviormentResult(-1, googlePaymentInitErrorMsg,"");
            return;
        }

        if(payParamArray == null || payParamArray.length < 3){
            Log.e(TAG, "谷歌支付参数错误");
            Qh360SdkHelper.callPayFailedResult(1, "payment parmas error", -1, "payment parmas error");

            return;
        }

        String productId = payParamArray[0];
        String cpOrderId = payParamArray[1];
        String gCid = payParamArray[2];
        if(productId == null || productId.length() <= 0) {
            Log.e(TAG, "谷歌支付参数错误");
            Qh360SdkHelper.callPayFailedResult(1, "payment params error", -1, "payment parmas error");

            return;
        }
        if(cpOrderId == null || cpOrderId.length() <= 0) {
            Log.e(TAG, "谷歌支付参数错误");
            Qh360SdkHelper.callPayFailedResult(1, "payment params error", -1, "payment parmas error");
            return;
        }
        if(gCid == null || gCid.length() <= 0) {
            Log.e(TAG, "谷歌支付参数错误");
            Qh360SdkHelper.callPayFailedResult(1, "payment params error", -1, "payment parmas error");
            return;
        }

        // With an empty cache, a details query starts for this product but the payment still fails
        // with -1001. pay has to be called again after the details arrive.
        if(mSkuMap.size() == 0){
            getInstance().queryProductInfo(productId);
            Qh360SdkHelper.callPayFailedResult(1, "payment skuDetail error", -1001, "payment skuDetail error");

            return;
        }

        ProductDetails productDetails = isInMap(productId);
        // The cache may hold other products but not this one. This also fails with -1001, but
        // unlike the empty-cache case it starts no query.
        if(productDetails == null){
            Qh360SdkHelper.callPayFailedResult(1, "payment skuDetail error", -1001, "payment skuDetail error");
            return;
        }

        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(gCid)
                .setObfuscatedProfileId(cpOrderId)
                .build();

// Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(Qh360SdkHelper.sActivity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // OK only means the purchase screen opened. The purchase outcome arrives later in
        // onPurchasesUpdated.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Log.e(TAG, "谷歌支付唤起支付界面成功");
                break;
            default:
                Qh360SdkHelper.sendLog(Qh360SdkHelper.LOG_TYPE_PAYMENT, "谷歌支付", responseCode, "谷歌支付唤起支付界面错误: " +  responseCode + " " + debugMessage);
                Qh360SdkHelper.callPayFailedResult(1, debugMessage, responseCode, debugMessage);
                Log.e(TAG, "谷歌支付唤起支付界面错误: " +  responseCode + " " + debugMessage);
        }

    }

    /**
     * When the client is ready this reconnects, and onBillingSetupFinished then reports the result
     * and queries purchases again; when it is not, this reports -1 and connects again.
     */
    public static void checkPaymentEnviorment(String productId) {
        Log.i("checkPaymentEnviorment", "检查谷歌支付环境");
        if(!getInstance().billingClient.isReady()) {
            Log.e(TAG, "检查谷歌支付环境-支付环境未准备");
            Qh360SdkHelper.callCheckPayEnviormentResult(-1, googlePaymentInitErrorMsg, "");
        }
        getInstance().billingClient.startConnection(getInstance());

    }

    /**
     * Unlike checkPaymentEnviorment, this does not reconnect when the client is not ready. It only
     * reports -1.
     */
    public static void queryInventory() {
        Log.i("queryInventory", "查询谷歌未完成订单");
        if(!getInstance().billingClient.isReady()) {
            Log.e(TAG, "查询谷歌未完成订单-支付环境未准备");
            Qh360SdkHelper.callCheckPayEnviormentResult(-1, googlePaymentInitErrorMsg, "");
        }
        else{
            getInstance().queryPurchases();
        }
    }



    public static void consumeProduct(String consumeParamsString) {
        // The argument is a purchase token. A null or empty token is logged and nothing is sent.
        if(consumeParamsString == null || consumeParamsString.length() <= 0){
            Log.i("consumeProduct", "消耗谷歌IAP服务器道具错误，参数不合法");
        }
        else{
            Log.i("consumeProduct", "消耗谷歌IAP服务器道具");
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(consumeParamsString)
                            .build();
            // The listener only logs and sends a payment log. The game gets no callback for
            // success or failure of the consumption.
            getInstance().billingClient.consumeAsync(consumeParams,new ConsumeResponseListener(){
                @Override
                public void onConsumeResponse(BillingResult result, String msg) {
                    int responseCode = result.getResponseCode();
                    String debugMessage = result.getDebugMessage();

                    if(responseCode != BillingClient.BillingResponseCode.OK){
                        Log.d(TAG,"确认交易失败，code:"+responseCode);
                        Qh360SdkHelper.sendLog(Qh360SdkHelper.LOG_TYPE_PAYMENT, "谷歌支付", responseCode, "确认交易失败，code:"+responseCode + " debugMessage：" + debugMessage + " msg：" + msg);
                    }
                    else{
                        Qh360SdkHelper.sendLog(Qh360SdkHelper.LOG_TYPE_PAYMENT, "谷歌支付", responseCode, "确认交易成功，code:"+responseCode);
                    }

                    Log.d(TAG, String.format("onConsumeResponse: %s %s", responseCode, debugMessage));
                }
            });

        }
    }

    /**
     * Builds a price array for the cached products and starts queries for the rest, so a single
     * call can produce several product updates.
     */
    public static void getProductInfoList(String productList) {
        Log.i("getProductInfoList", "获取商品信息列表");
        if(!getInstance().billingClient.isReady()) {
            Log.e(TAG, "获取商品信息列表-支付环境未准备");
            Qh360SdkHelper.callCheckPayEnviormentResult(-1, googlePaymentInitErrorMsg, "");
        }
        else {
            if(productList == null){
                Log.e(TAG, "获取商品信息列表-查询参数错误");
                Qh360SdkHelper.callCheckPayEnviormentResult(-1, googlePaymentInitErrorMsg, "");
                return;
            }
            else{
                JSONArray array = new JSONArray();
                // A comma-separated list such as "gem_100,gem_500" yields two IDs. No trimming is
                // done, so "gem_100, gem_500" looks up " gem_500".
                List<String> items = new ArrayList<String>(Arrays.asList(productList.split(",")));
                for(String item : items)
                {
                    // Cached products go straight into the array. Each uncached one starts its own
                    // query, whose answer reaches the game later as a separate
                    // updateProductsDetails call from onProductDetailsResponse.
                    ProductDetails productDetails = getInstance().isInMap(item);
                    if(productDetails != null){
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("productId", productDetails.getProductId());
                            String followPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                            obj.put("price",followPrice);
                            array.put(obj);
                        } catch (Exception e) {
                        };
                    }
                    else{
                        getInstance().queryProductInfo(item);
                    }
                }
                // Sent even when empty. With nothing cached, the game first gets [] and later one
                // update per queried product.
                getInstance().updateSkuiDetail(array.toString());
            }
        }
    }



    /**
     * After this, isReady reports false, and the other methods take their not-ready paths until
     * init builds a new client.
     */
    public void onDestroy() {
        billingClient.endConnection();
    }
}
