/*
 * Implements the in-app purchase API on top of HMS client calls. Each public request method wraps
 * the caller's request in a call object bound to a method-name string such as "iap.buy", and
 * returns that object as the PendingResult. The four nested call classes each cast the response
 * entity in onComplete to their own response type and copy its fields into the matching result
 * type. Buy requests are first rebuilt with a fresh id from generateRequestId.
 * getBuyResultInfoFromIntent separately reads a purchase outcome from an Intent's extras. The
 * class keeps no fields, so calls share no state.
 */
package com.huawei.hms.support.api.iap;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.BuyIntentResp;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseResp;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseResp;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.entity.iap.SkuDetailResp;
import com.huawei.hms.support.log.a_2;

import java.security.SecureRandom;

public class HuaweiIapApiImpl implements HuaweiIapApi {
    @Override
    public PendingResult<GetBuyIntentResult> getBuyIntentWithPrice(HuaweiApiClient apiClient,
        GetBuyIntentWithPriceReq req) {
        a_2.b("HuaweiIapApiImpl", "Enter getBuyIntentWithPrice");
        // The caller's req is not sent as given: a new GetBuyIntentWithPriceReq is built from it
        // plus a fresh id. Each call therefore carries its own id, even when the same req object
        // is reused.
        return new BuyIntentCall(apiClient, "iap.buyWithPrice",
            new GetBuyIntentWithPriceReq(req, generateRequestId()));
    }

    @Override
    public PendingResult<GetBuyIntentResult> getBuyIntent(HuaweiApiClient apiClient, GetBuyIntentReq req) {
        a_2.b("HuaweiIapApiImpl", "Enter getBuyIntent");
        // Same id handling as getBuyIntentWithPrice, but this uses the "iap.buy" method string and
        // a plain GetBuyIntentReq.
        return new BuyIntentCall(apiClient, "iap.buy", new GetBuyIntentReq(req, generateRequestId()));
    }

    // Current time in milliseconds followed by six random digits.
    private static String generateRequestId() {
        // The millis value becomes a string first, so the random digits are appended rather than
        // added arithmetically.
        String requestId = System.currentTimeMillis() + "";
        // nextInt(1000000) yields 0 to 999999, and %06d pads it to exactly six characters. For
        // example, a draw of 42 becomes "000042", so a millis value of 5 gives the id "5000042".
        String randomNumber = String.format("%06d", new SecureRandom().nextInt(1000000));
        return requestId + randomNumber;
    }

    @Override
    public BuyResultInfo getBuyResultInfoFromIntent(Intent data) {
        // A missing intent or missing extras returns null rather than throwing, so callers must
        // check for null before reading the result.
        if (data == null) {
            a_2.d("HuaweiIapApiImpl", "getBuyResultInfoFromIntent intent is null");
            return null;
        }

        Bundle resp = data.getExtras();
        if (resp == null) {
            a_2.d("HuaweiIapApiImpl", "getBuyResultInfoFromIntent bundle is null");
            return null;
        }

        BuyResultInfo buyResultInfo = new BuyResultInfo();
        // Bundle.getInt returns 0 when "returnCode" is absent, and getString returns null for
        // absent keys. A bundle without these keys still yields a BuyResultInfo, holding 0 and
        // nulls.
        buyResultInfo.setReturnCode(resp.getInt("returnCode"));
        buyResultInfo.setErrMsg(resp.getString("errMsg"));
        buyResultInfo.setInAppPurchaseData(resp.getString("inAppPurchaseData"));
        // The signature is read from the extra keyed "Signature" and stored as the in-app data
        // signature.
        buyResultInfo.setInAppDataSignature(resp.getString("Signature"));
        a_2.b("HuaweiIapApiImpl", "final pay result info::" + buyResultInfo.getReturnCode());
        return buyResultInfo;
    }

    @Override
    public PendingResult<SkuDetailResult> getSkuDetail(HuaweiApiClient apiClient, SkuDetailReq req) {
        a_2.b("HuaweiIapApiImpl", "Enter getSkuDetail");
        // Unlike the buy methods, SKU, consume and purchase queries pass req through unchanged,
        // with no request id added.
        return new SkuDetailCall(apiClient, "iap.getSkuDetails", req);
    }

    @Override
    public PendingResult<ConsumePurchaseResult> consumePurchase(HuaweiApiClient apiClient, ConsumePurchaseReq req) {
        a_2.b("HuaweiIapApiImpl", "Enter consumePurchase");
        return new ConsumeCall(apiClient, "iap.consumePurchase", req);
    }

    @Override
    public PendingResult<GetPurchasesResult> getPurchases(HuaweiApiClient apiClient, GetPurchaseReq req) {
        a_2.b("HuaweiIapApiImpl", "Enter getPurchases");
        return new PurchasesCall(apiClient, "iap.getPurchase", req);
    }

    @Override
    public PendingResult<GetPurchasesResult> getPurchaseHistory(HuaweiApiClient apiClient, GetPurchaseReq req) {
        a_2.b("HuaweiIapApiImpl", "Enter getPurchaseHistory");
        // getPurchases and getPurchaseHistory share PurchasesCall and differ only in the method
        // string. The response for both must therefore be a GetPurchaseResp.
        return new PurchasesCall(apiClient, "iap.getPurchaseHistory", req);
    }

    /**
     * Turns a GetPurchaseResp into a GetPurchasesResult. It serves both the current-purchases and
     * purchase-history calls.
     */
    static class PurchasesCall extends com.huawei.hms.support.api.c {

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            // The cast throws ClassCastException if a different entity type arrives. A null entity
            // passes the cast, and toPurchasesResult then returns null.
            return toPurchasesResult((GetPurchaseResp) iMessageEntity);
        }

        public PurchasesCall(ApiClient apiClient, String s, IMessageEntity iMessageEntity) {
            super(apiClient, s, iMessageEntity);
        }

        public GetPurchasesResult toPurchasesResult(GetPurchaseResp getPurchaseResp) {
            if (getPurchaseResp == null) {
                a_2.d("HuaweiIapApiImpl", "getPurchaseResp is null");
                return null;
            }
            a_2.b("HuaweiIapApiImpl", "getPurchaseResp returnCode :" + getPurchaseResp.getReturnCode());
            GetPurchasesResult result = new GetPurchasesResult();
            result.setReturnCode(getPurchaseResp.getReturnCode());
            result.setErrMsg(getPurchaseResp.getErrMsg());
            // The continuation token, item list, purchase data and signature lists are passed
            // through as-is, with no checks that the lists line up.
            result.setContinuationToken(getPurchaseResp.getContinuationToken());
            result.setItemList(getPurchaseResp.getItemList());
            result.setInAppPurchaseDataList(getPurchaseResp.getInAppPurchaseDataList());
            result.setInAppSignature(getPurchaseResp.getInAppSignatureList());
            // For purchases, consume and SKU results, the status comes from the response's common
            // status. BuyIntentCall builds its own status instead.
            result.setStatus(getPurchaseResp.getCommonStatus());
            // The placed purchase data and signature lists are kept separate from the in-app lists
            // above.
            result.setPlacedInappPurchaseDataList(getPurchaseResp.getPlacedInappPurchaseDataList());
            result.setPlacedInappSignatureList(getPurchaseResp.getPlacedInappSignatureList());
            return result;
        }
    }

    /**
     * Turns a ConsumePurchaseResp into a ConsumePurchaseResult, carrying the consumed purchase
     * data and its signature.
     */
    static class ConsumeCall extends com.huawei.hms.support.api.c {

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            // Same cast and null behaviour as PurchasesCall.onComplete, here for
            // ConsumePurchaseResp.
            return toConsumeResult((ConsumePurchaseResp) iMessageEntity);
        }

        public ConsumeCall(ApiClient apiClient, String s, IMessageEntity iMessageEntity) {
            super(apiClient, s, iMessageEntity);
        }

        public ConsumePurchaseResult toConsumeResult(ConsumePurchaseResp consumePurchaseResp) {
            if (consumePurchaseResp == null) {
                a_2.d("HuaweiIapApiImpl", "consumeProductResp is null");
                return null;
            }
            a_2.b("HuaweiIapApiImpl", "consumeProductResp returnCode :" + consumePurchaseResp.getReturnCode());
            ConsumePurchaseResult result = new ConsumePurchaseResult();
            result.setReturnCode(consumePurchaseResp.getReturnCode());
            result.setErrMsg(consumePurchaseResp.getErrMsg());
            result.setConsumePurchaseData(consumePurchaseResp.getConsumePurchaseData());
            result.setDataSignature(consumePurchaseResp.getDataSignature());
            result.setStatus(consumePurchaseResp.getCommonStatus());
            return result;
        }
    }

    /**
     * Turns a SkuDetailResp into a SkuDetailResult, carrying only the return code, message, SKU
     * list and common status.
     */
    static class SkuDetailCall extends com.huawei.hms.support.api.c {

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            // Same cast and null behaviour as the other calls, here for SkuDetailResp.
            return toSkuDetailResult((SkuDetailResp) iMessageEntity);
        }

        public SkuDetailCall(ApiClient apiClient, String s, IMessageEntity iMessageEntity) {
            super(apiClient, s, iMessageEntity);
        }

        public SkuDetailResult toSkuDetailResult(SkuDetailResp skuDetailResp) {
            if (skuDetailResp == null) {
                a_2.d("HuaweiIapApiImpl", "skuDetailResp is null");
                return null;
            }
            a_2.b("HuaweiIapApiImpl", "skuDetailResp returnCode :" + skuDetailResp.getReturnCode());
            SkuDetailResult result = new SkuDetailResult();
            result.setReturnCode(skuDetailResp.getReturnCode());
            result.setErrMsg(skuDetailResp.getErrMsg());
            result.setSkuList(skuDetailResp.getSkuList());
            result.setStatus(skuDetailResp.getCommonStatus());
            return result;
        }
    }

    /**
     * Used by both getBuyIntent and getBuyIntentWithPrice, so both responses must arrive as
     * BuyIntentResp.
     */
    static class BuyIntentCall extends com.huawei.hms.support.api.c {

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            // Same cast and null behaviour as the other calls, here for BuyIntentResp.
            return toBuyIntentResult((BuyIntentResp) iMessageEntity);
        }

        public BuyIntentCall(ApiClient apiClient, String s, IMessageEntity iMessageEntity) {
            super(apiClient, s, iMessageEntity);
        }

        /**
         * No error message is copied here, unlike the other three result conversions.
         */
        public GetBuyIntentResult toBuyIntentResult(BuyIntentResp buyIntentResp) {
            if (buyIntentResp == null) {
                a_2.d("HuaweiIapApiImpl", "buyIntentResp is null");
                return null;
            }
            a_2.b("HuaweiIapApiImpl", "buyIntentResp returnCode :" + buyIntentResp.getReturnCode());
            GetBuyIntentResult result = new GetBuyIntentResult();
            result.setReturnCode(buyIntentResp.getReturnCode());
            result.setPaymentData(buyIntentResp.getPaymentData());
            result.setPaymentSignature(buyIntentResp.getPaymentSignature());
            result.setInAppPurchaseData(buyIntentResp.getInAppPurchaseData());
            result.setInAppSignature(buyIntentResp.getInAppSignature());
            // The status is built from the return code, a null message and the response's pending
            // intent. In this class, the pending intent reaches the caller only through this
            // Status.
            result.setStatus(new Status(buyIntentResp.getReturnCode(), null, buyIntentResp.getPendingIntent()));
            return result;
        }
    }
}
