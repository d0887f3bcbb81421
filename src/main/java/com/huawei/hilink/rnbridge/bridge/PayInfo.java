/*
 * A serializable holder for the fields of a payment request, all kept as strings. Gson maps each
 * JSON key named in @SerializedName to the matching m-prefixed field, in both directions. The
 * getters and setters only read and write those fields, with no checks or conversion between them.
 */
package com.huawei.hilink.rnbridge.bridge;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps the Java serialized form readable across builds, as long as
     * fields are not removed or retyped.
     */
    private static final long serialVersionUID = -2711450518101935637L;

    /**
     * The annotation string is the JSON key, so a field can be renamed freely, but editing this
     * string changes the wire format. A key absent from the JSON leaves the field null.
     */
    @SerializedName("applicationId")
    private String mApplicationId;

    @SerializedName("tradeType")
    private String mTradeType;

    @SerializedName("extReserved")
    private String mExtReserved;

    @SerializedName("serviceCatalog")
    private String mServiceCatalog;

    @SerializedName("productName")
    private String mProductName;

    @SerializedName("merchantName")
    private String mMerchantName;

    @SerializedName("productDesc")
    private String mProductDesc;

    @SerializedName("merchantId")
    private String mMerchantId;

    /**
     * The amount stays a string as received; nothing here parses it, rounds it or checks its
     * format, so a value such as "12.50" or "abc" is stored unchanged.
     */
    @SerializedName("amount")
    private String mAmount;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("requestId")
    private String mRequestId;

    @SerializedName("sdkChannel")
    private String mSdkChannel;

    @SerializedName("url")
    private String mUrl;

    /**
     * The signature is kept as an opaque string; this class neither computes nor verifies it
     * against the other fields.
     */
    @SerializedName("sign")
    private String mSign;

    @SerializedName("urlVersion")
    private String mUrlVersion;

    /**
     * Each getter returns the raw field, so the result is null for any key that was missing from
     * the JSON or never set.
     */
    public String getSign() {
        return mSign;
    }

    public String getServiceCatalog() {
        return mServiceCatalog;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getMerchantName() {
        return mMerchantName;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public String getMerchantId() {
        return mMerchantId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getAmount() {
        return mAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getSdkChannel() {
        return mSdkChannel;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTradeType() {
        return mTradeType;
    }

    public String getExtReserved() {
        return mExtReserved;
    }

    public String getUrlVersion() {
        return mUrlVersion;
    }

    /**
     * Each setter assigns the value directly with no validation, so null or empty strings are
     * accepted and overwrite earlier values.
     */
    public void setSign(String sign) {
        mSign = sign;
    }

    public void setUrlVersion(String urlVersion) {
        mUrlVersion = urlVersion;
    }

    public void setServiceCatalog(String serviceCatalog) {
        mServiceCatalog = serviceCatalog;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setMerchantName(String merchantName) {
        mMerchantName = merchantName;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    public void setMerchantId(String merchantId) {
        mMerchantId = merchantId;
    }

    public void setApplicationId(String applicationId) {
        mApplicationId = applicationId;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setSdkChannel(String sdkChannel) {
        mSdkChannel = sdkChannel;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setExtReserved(String extReserved) {
        mExtReserved = extReserved;
    }

    public void setTradeType(String tradeType) {
        mTradeType = tradeType;
    }
}
