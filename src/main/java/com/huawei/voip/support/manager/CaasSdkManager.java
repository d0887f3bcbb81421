/*
 * Exposes one shared client that turns VoIP number, contact, family-contact, fee-package and
 * call-log operations into REST requests. The first getInstence call builds the instance, stores
 * endpoint, type and id, and initializes RnBaseRestfulService with them and the context. Each
 * request method then checks its arguments and logs a tag. It builds the URL as mEndpoint +
 * "/v1/call" + a route, and hands it with the sender id and callback to RnBaseRestfulService get,
 * post, put or delete. When a check fails the method returns silently and the callback is not
 * invoked, so any results come only through IResponseCallback.
 */
package com.huawei.voip.support.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.voip.support.utils.RnBaseRestfulService;
import com.huawei.voip.support.utils.httpclient.IResponseCallback;

public class CaasSdkManager {
    /**
     * Common prefix for every route; for example an endpoint E and route "/voip/feepackages" give
     * E + "/v1/call/voip/feepackages".
     */
    private static final String BASE_PATH = "/v1/call";
    /**
     * Monitor used only while creating the singleton; request methods take no lock.
     */
    private static final Object LOCK = new Object();
    /**
     * Used only by getCallerInfo, as the extra argument passed before the callback to
     * RnBaseRestfulService.get.
     */
    private static final int OVERTIME_TIME = 2000;
    private static final String TAG = "CaasSdkManager";
    /**
     * volatile lets the unsynchronized first check in getInstence see a fully constructed instance
     * that another thread published.
     */
    private static volatile CaasSdkManager mInstance = null;
    /**
     * Set once in the constructor and never reassigned; every request URL starts with this value.
     */
    private String mEndpoint = null;
    private String mId = null;
    private String mType = null;

    /**
     * Private so that instances come only from getInstence; RnBaseRestfulService.init runs here,
     * before any request method can be reached.
     */
    private CaasSdkManager(String endpoint, String type, String id, Context context) {
        this.mEndpoint = endpoint;
        this.mType = type;
        this.mId = id;
        RnBaseRestfulService.init(this.mId, this.mType, this.mEndpoint, context);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both constructing it. Arguments matter only on the
     * call that creates the instance; later calls return the same object and ignore theirs.
     */
    public static CaasSdkManager getInstence(String endpoint, String type, String id, Context context) {
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new CaasSdkManager(endpoint, type, id, context);
                }
            }
        }
        return mInstance;
    }

    /**
     * POSTs the request object to the rtcNumber create route; a null body, a null callback or an
     * empty sender id makes it return without a request.
     */
    public void getVoip(String senderId, Object queryRequest, IResponseCallback callback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || callback == null) {
            return;
        }
        Log.d(TAG, "getVoip");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/voip/rtcNumber/create", queryRequest, senderId, callback);
    }

    /**
     * Uses the same create route as getVoip but sends it with PUT instead of POST.
     */
    public void setVoipDeleteFlag(String senderId, Object queryRequest, IResponseCallback callback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || callback == null) {
            return;
        }
        Log.d(TAG, "setVoipDeleteFlag");
        RnBaseRestfulService.put(this.mEndpoint + BASE_PATH + "/voip/rtcNumber/create", queryRequest, senderId, callback);
    }

    public void rebindVoip(String senderId, Object queryRequest, IResponseCallback callback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || callback == null) {
            return;
        }
        Log.d(TAG, "rebindVoip");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/voip/rtcNumber/rebind", queryRequest, senderId, callback);
    }

    /**
     * POSTs to the contacts/share route, while getVoipByUrl reads the same route with GET and a
     * uid parameter.
     */
    public void getUrl(String senderId, Object queryRequest, IResponseCallback callback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || callback == null) {
            return;
        }
        Log.d(TAG, "getUrl");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/voip/contacts/share", queryRequest, senderId, callback);
    }

    /**
     * The string is appended as-is as the uid value; for example "abc" yields
     * ".../voip/familycontact/qrcode?uid=abc".
     */
    public void getFamilyByUrl(String senderId, String queryRequest, IResponseCallback callback) {
        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(queryRequest) || callback == null) {
            return;
        }
        Log.d(TAG, "getFamilyByUrl");
        RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/familycontact/qrcode?" + "uid=" + queryRequest, senderId, callback);
    }

    public void getVoipByUrl(String senderId, String queryRequest, IResponseCallback callback) {
        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(queryRequest) || callback == null) {
            return;
        }
        Log.d(TAG, "getVoipByUrl");
        RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/contacts/share?" + "uid=" + queryRequest, senderId, callback);
    }

    /**
     * Needs no body; only the sender id and callback are checked.
     */
    public void getAllFeePackages(String senderId, IResponseCallback callback) {
        if (TextUtils.isEmpty(senderId) || callback == null) {
            return;
        }
        Log.d(TAG, "getAllFeepackages");
        RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/feepackages", senderId, callback);
    }

    /**
     * Any int is accepted without a range check, so 7 gives "?id=7" and -1 gives "?id=-1".
     */
    public void getFeePackage(String senderId, int id, IResponseCallback callback) {
        if (TextUtils.isEmpty(senderId) || callback == null) {
            return;
        }
        Log.d(TAG, "getFeePackage");
        RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/feepackages?id=" + id, senderId, callback);
    }

    /**
     * deviceId must be non-empty. It goes into the query string after the id, as in
     * "?id=7&deviceId=D", and is also passed as an extra argument ahead of the sender id.
     */
    public void buyFeePackage(String senderId, int id, String deviceId, IResponseCallback callback) {
        if (TextUtils.isEmpty(senderId) || callback == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        Log.d(TAG, "buyFeePackage");
        RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/feepackage/buy?" + "id=" + id + "&" + "deviceId=" + deviceId, deviceId, senderId, callback);
    }

    public void queryFeePackage(String senderId, IResponseCallback callback) {
        if (TextUtils.isEmpty(senderId) || callback == null) {
            return;
        }
        Log.d(TAG, "queryFeePackage");
        RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/feepackage/account", senderId, callback);
    }

    /**
     * POSTs to the familycontacts route that getFamilyContacts, deleteFamilyContact and
     * updateFamilyContact also use, with a different HTTP method for each.
     */
    public void creatFamilyContact(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "creatFamilyContact");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/voip/familycontacts", queryRequest, senderId, iResponseCallback);
    }

    /**
     * The long is written in decimal as lastFlushTime; a primitive cannot be null, so no check is
     * made on it and 0 gives "lastFlushTime=0".
     */
    public void getFamilyContacts(String senderId, long queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "getFamilyContacts");
        RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/familycontacts?" + "lastFlushTime=" + queryRequest, senderId, iResponseCallback);
    }

    public void deleteFamilyContact(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "deleteFamilyContact");
        RnBaseRestfulService.delete(this.mEndpoint + BASE_PATH + "/voip/familycontacts", queryRequest, senderId, iResponseCallback);
    }

    public void updateFamilyContact(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "updateContact");
        RnBaseRestfulService.put(this.mEndpoint + BASE_PATH + "/voip/familycontacts", queryRequest, senderId, iResponseCallback);
    }

    public void addContact(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "addContact");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/voip/insertcontacts", queryRequest, senderId, iResponseCallback);
    }

    /**
     * Removes contacts with a POST to the deletecontacts route rather than an HTTP DELETE; the log
     * line includes contactId converted through string concatenation.
     */
    public void deleteContact(String senderId, Object contactId, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || contactId == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "deleteContact = " + contactId);
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/voip/deletecontacts", contactId, senderId, iResponseCallback);
    }

    public void updateContact(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "updateContact");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/voip/updatecontacts", queryRequest, senderId, iResponseCallback);
    }

    /**
     * Fetches contacts with a POST that carries the query object, whereas queryContact fetches
     * through GET parameters.
     */
    public void getContacts(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "getContacts");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/voip/contacts", queryRequest, senderId, iResponseCallback);
    }

    /**
     * The callback is checked first and nothing happens without it. accountId, queryType and
     * senderId must be non-empty, but lastFlushTime is not checked, so a null becomes the text
     * "null" in the query string.
     */
    public void queryContact(String accountId, String queryType, String senderId, String lastFlushTime, IResponseCallback iResponseCallback) {
        if (iResponseCallback != null) {
            if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(queryType) || TextUtils.isEmpty(senderId)) {
                return;
            }
            Log.d(TAG, "queryContact");
            RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/contacts?" + "accountId=" + accountId + "&" + "queryType=" + queryType + "&" + "lastFlushTime=" + lastFlushTime, senderId, iResponseCallback);
        }
    }

    /**
     * Call-log routes sit under "/log" instead of "/voip"; all five call-log methods send their
     * body with POST.
     */
    public void addCallLog(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "addCalllog");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/log/addCalllog", queryRequest, senderId, iResponseCallback);
    }

    public void updateCallLog(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "updateCalllog");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/log/updateCallRecord", queryRequest, senderId, iResponseCallback);
    }

    public void deleteCallLog(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "delelteCalllog");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/log/deleteCalllog", queryRequest, senderId, iResponseCallback);
    }

    public void getCallLog(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "getCallLog");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/log/getCallLog", queryRequest, senderId, iResponseCallback);
    }

    public void getMissedCallLog(String senderId, Object queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || queryRequest == null || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "getMissedCallLog");
        RnBaseRestfulService.post(this.mEndpoint + BASE_PATH + "/log/getMissedCall", queryRequest, senderId, iResponseCallback);
    }

    /**
     * The string is sent as the accountId parameter of the calllog/payment route.
     */
    public void getCallInfo(String senderId, String queryRequest, IResponseCallback iResponseCallback) {
        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(queryRequest) || iResponseCallback == null) {
            return;
        }
        Log.d(TAG, "GetCallInfo");
        RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/calllog/payment?" + "accountId=" + queryRequest, senderId, iResponseCallback);
    }

    /**
     * All four strings must be non-empty before the request is built, and only hwId goes into the
     * URL, as "?hwId=" + hwId.
     */
    public void getHwInfos(String senderId, String accountId, String hwId, String contactOwnerId, IResponseCallback iResponseCallback) {
        if (iResponseCallback != null) {
            if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(hwId) || TextUtils.isEmpty(contactOwnerId)) {
                return;
            }
            Log.d(TAG, "getHwInfos");
            RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/familycontact?" + "hwId=" + hwId, senderId, iResponseCallback);
        }
    }

    /**
     * The negated condition runs the request only when every string is non-empty and the callback
     * is present. This is the only method that passes OVERTIME_TIME along with the URL.
     */
    public void getCallerInfo(String senderId, String accountId, String contactOwnerId, IResponseCallback iResponseCallback) {
        if (!(TextUtils.isEmpty(senderId) || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(contactOwnerId) || iResponseCallback == null)) {
            Log.d(TAG, "getCallerInfo");
            RnBaseRestfulService.get(this.mEndpoint + BASE_PATH + "/voip/singleFamilyContacts?" + "accountId=" + accountId + "&" + "contactOwnerId=" + contactOwnerId, senderId, OVERTIME_TIME, iResponseCallback);
        }
    }
}
