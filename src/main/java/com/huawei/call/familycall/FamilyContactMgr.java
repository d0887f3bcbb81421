/*
 * Keeps the signed-in account's family contacts in sync with the cloud and serves them to React
 * Native as JSON strings. A lazily created singleton initializes once: hashed account id, cloud
 * request manager, phone book manager and a local broadcast receiver. initFamilyContact starts a
 * cloud download that writes rows into DbFamilyContact. Steps report through in-process
 * "process_finish" broadcasts carrying a code and result. FamilyEventReceiver turns these into
 * retries, phone book syncs, voip applies, or processInitFinish, which moves mInitState to 2 and
 * notifies listeners. mLastUpdateTime is the highest update date seen, and 0 makes the next
 * download a full one.
 */
package com.huawei.call.familycall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.DbCallLog;
import com.huawei.hilink.database.DbFamilyContact;
import com.huawei.hilink.database.DbPhoneBook;
import com.huawei.hilink.database.table.FamilyContact;
import com.huawei.hilink.database.table.PhoneBook;
import com.huawei.voip.support.common.FamilyContactEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import x.AppContactRetryTask;
import x.ApplyVoipRetryTask;
import x.CloudRequestManager;
import x.ContactRetryTask;
import x.FamilyCallUtil;
import x.FamilyPhoneBookMgr;
import x.GetFamilyRetryTask;
import com.huawei.hilink.common.log.LogUtil;
import x.RequestCallback;
import x.SortKeyUtil;

public class FamilyContactMgr {
    /**
     * For the first full download this status counts like 200: local family contacts are cleared
     * and the download ends with init result 3.
     */
    private static final int CLOUD_RQEUEST_NOT_AUTH = 411;
    private static final String PARAM_PROCESS_CODE = "process_code";
    private static final String PARAM_PROCESS_RESULT = "process_result";
    private static final String PROCESS_FINISH = "process_finish";
    static final String TAG = "FamilyContactMgr";
    private static final Object sLock = new Object();
    /**
     * Double-checked locking under sLock; volatile makes a fully built instance visible to other
     * threads.
     */
    private static volatile FamilyContactMgr sInstance = null;
    public FamilyPhoneBookMgr accountManager = null;
    public String mAccountId = "";
    public Context mContext = null;
    /**
     * Set only when the account id is non-empty and the cloud manager initializes, so most public
     * entry points do nothing until then.
     */
    public boolean mIsInit = false;
    private boolean mIsModeRefresh = false;
    boolean mNeedRefreshList = false;
    /**
     * 0 means not started, 1 is set by initFamilyContact while setup runs, and 2 is set by
     * processInitFinish. Events with codes 3 and 4 act only in 1, and getNewContact acts only in
     * 2.
     */
    public volatile int mInitState = 0;
    /**
     * The nickname of the user's own family contact. setFamilyContact sets it when the owner
     * matches mAccountId, and a valid first full download clears it.
     */
    String mAppName = "";
    /**
     * One cap of 5 shared by the retries for codes 2, 3 and 6 and by checkVoipServiceStart; only
     * initFamilyContact resets it to 0.
     */
    private int mRetryCount = 0;
    /**
     * Caps code 4 retries at 5; reset when a code 3 event carries result 2.
     */
    private int mVoipRetryCount = 0;
    /**
     * Raised by setFamilyContact to the newest getLastUpdateDate and sent to the cloud as the
     * start point of the next download.
     */
    private long mLastUpdateTime = 0;
    public CloudRequestManager phoneBookManager = null;
    /**
     * Consumed once by processInitFinish, which adds it as a contact and then clears it.
     */
    public String pendingAppName = null;
    private FamilyEventReceiver familyEventReceiver = null;
    /**
     * Sorted cache behind getAllFamilyContacts, created during initialization and rebuilt whenever
     * mNeedRefreshList is set.
     */
    private List<ContactEntry> contactEntries = null;
    /**
     * A concurrent set, so listeners can be added or removed while notifyFamilyContactChanged
     * iterates.
     */
    public final Set<FamilyContactListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<FamilyContactListener, Boolean>(8, 0.9f, 1));

    public interface FamilyContactListener {
        void onFamilyContactChanged(int code, int result, Object data);
    }

    public static final class ContactEntry {
        String contactId;
        String nickName;
        String sortKey = "";

        ContactEntry(String name, String pinyin) {
            this.contactId = name;
            this.nickName = pinyin;
            // The key is computed once here, and ContactNameComparator orders entries only by it.
            this.sortKey = SortKeyUtil.getSortKey(this.nickName);
        }
    }

    /* The first (non-refresh) full download replaces the local family contacts. */
    final boolean isCloudResultValid(int statusCode, boolean isRefresh) {
        // Only a first download with a 0 watermark that is not a refresh qualifies. For example,
        // watermark 0 with status 411 gives true, and watermark 0 with status 500 gives false.
        if (this.mLastUpdateTime != 0 || isRefresh) {
            return false;
        }
        if (statusCode == 200 || statusCode == CLOUD_RQEUEST_NOT_AUTH) {
            return true;
        }
        return false;
    }

    /**
     * Returns null only for a null context. Otherwise it returns the shared instance even when
     * initialization failed, and a later call retries it. context and isMode are applied only
     * while uninitialized.
     */
    public static FamilyContactMgr getInstance(Context context, boolean isMode) {
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new FamilyContactMgr();
                }
            }
        }
        FamilyContactMgr mgr = sInstance;
        if (!mgr.mIsInit) {
            mgr.mContext = context;
            mgr.mIsModeRefresh = isMode;
            mgr.mAccountId = FamilyCallUtil.getHashAccountId();
            if (TextUtils.isEmpty(mgr.mAccountId)) {
                LogUtil.error(TAG, new Object[]{"init getHashAccountId fail"});
            } else {
                FamilyCallUtil.logAccountId(TAG, "init mAccountId = ", mgr.mAccountId);
                mgr.phoneBookManager = CloudRequestManager.getInstance();
                // The receiver is registered only after the cloud manager starts, so on failure
                // the managers, the entry list and the receiver stay null.
                if (mgr.phoneBookManager.init(context, false)) {
                    mgr.accountManager = new FamilyPhoneBookMgr(context, mgr.mAccountId, mgr.phoneBookManager);
                    mgr.contactEntries = Collections.synchronizedList(new ArrayList(25));
                    mgr.familyEventReceiver = mgr.new FamilyEventReceiver();
                    LocalBroadcastManager.getInstance(mgr.mContext).registerReceiver(mgr.familyEventReceiver, new IntentFilter(PROCESS_FINISH));
                    mgr.mIsInit = true;
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null until getInstance has created the instance at least once.
     */
    public static FamilyContactMgr getExistingInstance() {
        FamilyContactMgr familyContactMgr;
        synchronized (sLock) {
            familyContactMgr = sInstance;
        }
        return familyContactMgr;
    }

    public final void initFamilyContact() {
        if (!this.mIsInit) {
            LogUtil.error(TAG, new Object[]{"initFamilyContact isInit =", Boolean.valueOf(this.mIsInit)});
            return;
        }
        LogUtil.info(TAG, "initFamilyContact mInitState = ", Integer.valueOf(this.mInitState));
        // Runs only from state 0 and moves to 1, so repeated calls during a download are ignored.
        // The watermark reset forces a full download.
        if (this.mInitState == 0) {
            this.mRetryCount = 0;
            this.mInitState = 1;
            this.mLastUpdateTime = 0;
            FamilyContact familyContact = FamilyCallUtil.queryFamilyContact(this.mAccountId);
            // With no stored family contact for this account, the family, phone book and call log
            // tables are all cleared before the download.
            if (familyContact == null) {
                DbFamilyContact.clear();
                DbPhoneBook.clear();
                DbCallLog.clear();
            } else {
                this.mAppName = familyContact.getNickName();
            }
            FamilyCallUtil.logNickName(TAG, "initFamilyContact mAppName = ", this.mAppName);
            getFamilyContactsFromCloud(false);
        }
    }

    /**
     * Both records missing gives VOIP_NONE. A family contact gives VOIP_OPENED, after a phone book
     * refresh if the local book is missing. A phone book with no family contact resets the
     * watermark, clears the phone books and gives VOIP_NONE.
     */
    public final void checkVoipService(Callback cb) {
        if (cb != null) {
            PhoneBook phoneBook = FamilyCallUtil.getLocalPhoneBook();
            FamilyContact familyContact = FamilyCallUtil.queryFamilyContact(this.mAccountId);
            if (phoneBook == null && familyContact == null) {
                cb.invoke("VOIP_NONE");
            } else if (familyContact != null) {
                if (phoneBook == null) {
                    FamilyPhoneBookMgr phoneBookMgr = this.accountManager;
                    if (phoneBookMgr != null) {
                        phoneBookMgr.refreshPhoneBook();
                    }
                }
                cb.invoke("VOIP_OPENED");
            } else {
                LogUtil.warn(TAG, "checkVoipServiceStart");
                this.mLastUpdateTime = 0;
                DbPhoneBook.clear();
                cb.invoke("VOIP_NONE");
            }
        }
    }

    /**
     * Acts only in state 2. timerCode 1 also refreshes the phone book. The cloud download is
     * skipped if any of the three FamilyCallUtil checks is true. isClearData forces a full
     * download, which then also runs the ageing pass.
     */
    public final void getNewContact(int timerCode, boolean isClearData) {
        if (!this.mIsInit) {
            LogUtil.error(TAG, new Object[]{"getNewContact"});
        } else if (this.mInitState == 2) {
            if (timerCode == 1) {
                FamilyPhoneBookMgr phoneBookMgr = this.accountManager;
                if (phoneBookMgr != null) {
                    phoneBookMgr.refreshPhoneBook();
                }
            }
            if (!FamilyCallUtil.isRefreshBlocked(this.mContext) && !FamilyCallUtil.isRefreshSuspended(this.mContext) && !FamilyCallUtil.isRefreshRestricted()) {
                if (isClearData) {
                    this.mLastUpdateTime = 0;
                }
                getFamilyContactsFromCloud(true);
            }
        }
    }

    private void processInitFinish() {
        // The state is set first so that code 3 and 4 events arriving afterwards are ignored.
        this.mInitState = 2;
        LogUtil.info(TAG, "processInitFinish ");
        String appName = this.pendingAppName;
        if (appName != null) {
            this.accountManager.addContact(appName, null);
            this.pendingAppName = null;
        }
        // Listeners receive code 1 with the current local phone book as data.
        notifyFamilyContactChanged(1, 0, FamilyCallUtil.getLocalPhoneBook());
    }

    private void getFamilyContactsFromCloud(final boolean isRefresh) {
        CloudRequestManager cloudManager = this.phoneBookManager;
        if (cloudManager != null) {
            Context context = this.mContext;
            // The session is refreshed, or the manager initialized, before every download.
            if (cloudManager.isInit) {
                CloudRequestManager.refreshSession();
            } else {
                cloudManager.init(context, false);
            }
            // Captured before the request because setFamilyContact raises mLastUpdateTime while
            // the reply is processed.
            final boolean isStartInit = this.mLastUpdateTime == 0;
            LogUtil.info(TAG, "getFamilyContactsFromCloud isRefresh = ", Boolean.valueOf(isRefresh), "  mLastUpdateTime = ", Long.valueOf(this.mLastUpdateTime));
            this.phoneBookManager.getFamilyContacts(this.mLastUpdateTime, new RequestCallback() {
                @Override
                public final void onRequestResponse(int statusCode, Object data) {
                    LogUtil.info(FamilyContactMgr.TAG, "getFamilyContactsFromCloud statusCode = ", Integer.valueOf(statusCode));
                    // One timestamp is shared by every contact in this reply, and the ageing pass
                    // below matches rows by exact equality with it.
                    long flushTime = System.currentTimeMillis();
                    // Becomes the result of the code 2 broadcast: 0 after 200, 3 after
                    // CLOUD_RQEUEST_NOT_AUTH, and otherwise 1, which FamilyEventReceiver retries.
                    int initState = 1;
                    if (FamilyContactMgr.this.isCloudResultValid(statusCode, isRefresh)) {
                        FamilyContactMgr.this.mAppName = "";
                        DbFamilyContact.clear();
                    }
                    if (statusCode == 200) {
                        initState = 0;
                        if (data instanceof String) {
                            List<FamilyContactEntity> contacts = null;
                            try {
                                contacts = JsonUtil.jsonToList((String) data, FamilyContactEntity.class);
                            } catch (JSONException e) {
                                LogUtil.warn(FamilyContactMgr.TAG, "processFamilyContactRequestResult contacts is error");
                            }
                            if (contacts != null && !contacts.isEmpty()) {
                                LogUtil.info(FamilyContactMgr.TAG, "processFamilyContactRequest size = ", Integer.valueOf(contacts.size()));
                                for (FamilyContactEntity familyContact : contacts) {
                                    if (familyContact != null) {
                                        FamilyContactMgr.this.setFamilyContact(familyContact, flushTime);
                                        // On refresh, the phone book of every contact owned by
                                        // another account is queried as well.
                                        if (isRefresh && !TextUtils.equals(FamilyContactMgr.this.mAccountId, familyContact.getContactOwner())) {
                                            FamilyContactMgr.this.accountManager.queryPhoneBook(familyContact.getContactOwner(), null);
                                        }
                                    }
                                }
                                FamilyContactMgr.this.mNeedRefreshList = true;
                                // A refresh reports code 5 only when contacts arrived; a
                                // non-refresh reports code 2 below instead.
                                if (isRefresh) {
                                    FamilyContactMgr.this.sendProcessFinish(5, 0);
                                }
                            }
                        }
                    } else if (statusCode == FamilyContactMgr.CLOUD_RQEUEST_NOT_AUTH) {
                        initState = 3;
                    }
                    // Contacts not refreshed by this full download are removed
                    if (isStartInit && initState != 1) {
                        // For example, a full download at time T stores A and B with flush time T,
                        // so a stored C with an older time is removed. After
                        // CLOUD_RQEUEST_NOT_AUTH nothing is stored, so every row is removed.
                        for (FamilyContact storedContact : DbFamilyContact.query()) {
                            if (storedContact.getLastFlushTime().longValue() != flushTime) {
                                LogUtil.info(FamilyContactMgr.TAG, "ageingFamilyContact getId ", storedContact.getContactId());
                                FamilyCallUtil.logAccountId(FamilyContactMgr.TAG, "ageingFamilyContact getAccountId = ", storedContact.getAccountId());
                                FamilyCallUtil.logNickName(FamilyContactMgr.TAG, "ageingFamilyContact getNickName = ", storedContact.getNickName());
                                DbFamilyContact.remove(storedContact.getContactId());
                            }
                        }
                    }
                    // Only non-refresh downloads send code 2, which drives initialization through
                    // the receiver.
                    if (!isRefresh) {
                        FamilyContactMgr.this.sendProcessFinish(2, initState);
                    }
                }
            });
        }
    }

    /**
     * Receives this class's own "process_finish" broadcasts and dispatches on the code. A missing
     * code defaults to -1, which falls to default.
     */
    public class FamilyEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && context != null) {
                Intent safeIntent = new SafeIntent(intent);
                int processCode = safeIntent.getIntExtra(FamilyContactMgr.PARAM_PROCESS_CODE, -1);
                int processResult = safeIntent.getIntExtra(FamilyContactMgr.PARAM_PROCESS_RESULT, 0);
                LogUtil.debug(FamilyContactMgr.TAG, "processFinishReceiver:mInitState = ", Integer.valueOf(FamilyContactMgr.this.mInitState), "  code = ", Integer.valueOf(processCode), " result = ", Integer.valueOf(processResult));
                switch (processCode) {
                    case 2:
                        // Result 0 or 3 counts as done. With no app name, initialization finishes
                        // at once; otherwise phone books are synced. Other results retry up to 5
                        // times, 200 ms apart.
                        if (processResult == 0 || processResult == 3) {
                            if (TextUtils.isEmpty(FamilyContactMgr.this.mAppName)) {
                                FamilyContactMgr.this.processInitFinish();
                                return;
                            } else {
                                if (FamilyContactMgr.this.accountManager != null) {
                                    FamilyContactMgr.this.accountManager.syncPhoneBooks(false);
                                    return;
                                }
                                return;
                            }
                        } else if (FamilyContactMgr.this.mRetryCount < 5) {
                            FamilyContactMgr.this.mRetryCount++;
                            new Handler().postDelayed(new GetFamilyRetryTask(FamilyContactMgr.this), 200);
                            return;
                        } else {
                            LogUtil.debug(FamilyContactMgr.TAG, "processGetFamilyFinish");
                            return;
                        }
                    case 3:
                        if (FamilyContactMgr.this.mInitState != 1) {
                            return;
                        }
                        // Result 2 applies for voip with mAppName and starts the code 4 retry
                        // count from 0. Result 0 finishes initialization.
                        if (processResult == 2) {
                            FamilyContactMgr.this.mVoipRetryCount = 0;
                            FamilyContactMgr.this.accountManager.applyVoip(FamilyContactMgr.this.mAppName);
                            return;
                        } else if (processResult == 0) {
                            FamilyContactMgr.this.processInitFinish();
                            return;
                        } else {
                            // This retry shares mRetryCount; code 3 is ignored once mInitState
                            // leaves 1.
                            if (FamilyCallUtil.getLocalPhoneBook() != null) {
                                FamilyContactMgr.this.processInitFinish();
                                return;
                            }
                            // After 5 retries nothing more happens and mInitState stays 1.
                            if (FamilyContactMgr.this.mRetryCount < 5) {
                                FamilyContactMgr.this.mRetryCount++;
                                new Handler().postDelayed(new AppContactRetryTask(FamilyContactMgr.this), 200);
                            }
                            return;
                        }
                    case 4:
                        if (FamilyContactMgr.this.mInitState != 1) {
                            return;
                        }
                        // Result 0 finishes initialization; other results retry through
                        // ApplyVoipRetryTask, capped by mVoipRetryCount.
                        if (processResult == 0) {
                            FamilyContactMgr.this.processInitFinish();
                            return;
                        } else if (FamilyContactMgr.this.mVoipRetryCount < 5) {
                            FamilyContactMgr.this.mVoipRetryCount++;
                            new Handler().postDelayed(new ApplyVoipRetryTask(FamilyContactMgr.this), 200);
                            return;
                        } else {
                            LogUtil.debug(FamilyContactMgr.TAG, "CODE_APPLY_VOIP_FOR_APP ", Integer.valueOf(FamilyContactMgr.this.mVoipRetryCount));
                            return;
                        }
                    case 5:
                        // Forwarded to listeners unchanged, with no data.
                        FamilyContactMgr.this.notifyFamilyContactChanged(processCode, processResult, null);
                        return;
                    case 6:
                        if (FamilyContactMgr.this.mRetryCount < 5) {
                            FamilyContactMgr.this.mRetryCount++;
                            new Handler().postDelayed(new ContactRetryTask(FamilyContactMgr.this), 200);
                            return;
                        }
                        return;
                    case 7:
                        FamilyPhoneBookMgr phoneBookMgr = FamilyContactMgr.this.accountManager;
                        // Takes the next queued device-change request. An empty queue resets
                        // processDevChange to 0, so later requests start directly instead of
                        // queueing.
                        FamilyPhoneBookMgr.DevChangeRequest request = phoneBookMgr.nextDevChangeRequest();
                        if (request != null) {
                            phoneBookMgr.startNewVoip(request.name, request.callback);
                            return;
                        } else {
                            phoneBookMgr.processDevChange = 0;
                            return;
                        }
                    default:
                        return;
                }
            }
        }
    }

    void sendProcessFinish(int processCode, int processResult) {
        // Delivered in-process through LocalBroadcastManager. The only receiver is the one
        // registered in getInstance, so before initialization the broadcast reaches nothing.
        Intent intent = new Intent(this.mContext, FamilyContactMgr.class);
        intent.setAction(PROCESS_FINISH);
        intent.putExtra(PARAM_PROCESS_CODE, processCode);
        intent.putExtra(PARAM_PROCESS_RESULT, processResult);
        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(intent);
    }

    /**
     * Rejects entities without an owner, id or nickname, then writes one row keyed by contact id.
     * For example, a watermark of 100 and a date of 150 raise it to 150, while a later date of 120
     * leaves it unchanged.
     */
    void setFamilyContact(FamilyContactEntity contact, long flushTime) {
        if (!checkFamilyContactEntity(contact)) {
            LogUtil.error(TAG, new Object[]{"setFamilyContact err", contact.getId()});
            return;
        }
        LogUtil.info(TAG, "setFamilyContact getId ", contact.getId(), " getFriend = ", Boolean.valueOf(contact.getFriend()), " getDefaultContactId = ", contact.getDefaultContactId());
        FamilyCallUtil.logAccountId(TAG, "setFamilyContact getAccountId = ", contact.getContactOwner());
        FamilyCallUtil.logNickName(TAG, "setFamilyContact getNickName = ", contact.getNickName());
        FamilyContact dbContact = new FamilyContact();
        dbContact.setAccountId(contact.getContactOwner());
        dbContact.setContactId(contact.getId());
        dbContact.setNickName(contact.getNickName());
        dbContact.setNextCallNumber(contact.getCallNumber());
        dbContact.setDefaultContactId(contact.getDefaultContactId());
        dbContact.setRelationship(contact.getFamilyRole());
        dbContact.setLastFlushTime(flushTime);
        dbContact.setIsFriend(contact.getFriend() ? 1 : 0);
        try {
            DbFamilyContact.set(dbContact.getContactId(), new JSONObject(JsonUtil.toJson(dbContact)));
            // Neither the watermark nor mAppName changes when the row could not be serialized.
            if (this.mLastUpdateTime < contact.getLastUpdateDate()) {
                this.mLastUpdateTime = contact.getLastUpdateDate();
            }
            if (TextUtils.equals(this.mAccountId, contact.getContactOwner())) {
                this.mAppName = contact.getNickName();
            }
        } catch (JSONException e) {
            FamilyCallUtil.logNickName(TAG, "DbFamilyContact error", contact.getNickName());
        }
    }

    /**
     * The entity is dereferenced directly, so the caller must pass a non-null one. Owner, id and
     * nickname are checked in that order, and the first empty one is logged.
     */
    private static boolean checkFamilyContactEntity(FamilyContactEntity entity) {
        if (TextUtils.isEmpty(entity.getContactOwner())) {
            LogUtil.error(TAG, new Object[]{"checkFamilyContactEntity contactOwner null"});
            return false;
        } else if (TextUtils.isEmpty(entity.getId())) {
            LogUtil.error(TAG, new Object[]{"checkFamilyContactEntity Id null"});
            return false;
        } else if (!TextUtils.isEmpty(entity.getNickName())) {
            return true;
        } else {
            LogUtil.error(TAG, new Object[]{"checkFamilyContactEntity NickName null"});
            return false;
        }
    }

    private void notifyFamilyContactChanged(int processCode, int processResult, Object object) {
        for (FamilyContactListener next : this.listeners) {
            if (next != null) {
                next.onFamilyContactChanged(processCode, processResult, object);
            }
        }
    }

    /**
     * Returns false when the hashed id is empty or unchanged. On a change it clears the family,
     * phone book and call log tables, points both managers at the new id and refreshes the cloud
     * session.
     */
    public final boolean checkHwAccountIdChange() {
        String hwAccountId = FamilyCallUtil.getHashAccountId();
        if (TextUtils.isEmpty(hwAccountId) || TextUtils.equals(this.mAccountId, hwAccountId)) {
            return false;
        }
        DbFamilyContact.clear();
        DbPhoneBook.clear();
        DbCallLog.clear();
        FamilyCallUtil.logAccountId(TAG, "isHwAccountIdChange mAccountId = ", this.mAccountId);
        FamilyCallUtil.logAccountId(TAG, "isHwAccountIdChange account = ", hwAccountId);
        this.mAccountId = hwAccountId;
        this.accountManager.accountId = hwAccountId;
        CloudRequestManager cloudManager = this.phoneBookManager;
        Context context = this.mContext;
        if (cloudManager.isInit) {
            CloudRequestManager.refreshSession();
        } else {
            cloudManager.init(context, false);
        }
        return true;
    }

    /**
     * A true argument or the refresh flag rebuilds the sorted entry list from DbFamilyContact.
     * Each entry then becomes a JSON string annotated from the current phone books.
     */
    public final WritableArray getAllFamilyContacts(boolean noop) {
        if (noop || this.mNeedRefreshList) {
            this.contactEntries.clear();
            List<FamilyContact> familyContacts = DbFamilyContact.query();
            for (FamilyContact contact : familyContacts) {
                ContactEntry entry = new ContactEntry(contact.getContactId(), contact.getNickName());
                this.contactEntries.add(entry);
            }
            familyContacts.clear();
            Collections.sort(this.contactEntries, new ContactNameComparator());
            this.mNeedRefreshList = false;
        }
        WritableArray fcArray = new WritableNativeArray();
        List<ContactEntry> list = this.contactEntries;
        if (list != null && !list.isEmpty()) {
            List<PhoneBook> phoneBooks = DbPhoneBook.query();
            // The size is read once; an index missing by the time of reading is caught and
            // skipped.
            int size = this.contactEntries.size();
            for (int i = 0; i < size; i++) {
                ContactEntry entry = null;
                try {
                    entry = this.contactEntries.get(i);
                } catch (IndexOutOfBoundsException ex) {
                    LogUtil.warn(TAG, "getAllFamilyContacts error");
                }
                if (entry != null) {
                    // Each row is read again by id, so rows removed since the list was built are
                    // logged and left out.
                    FamilyContact familyContact = DbFamilyContact.query(entry.contactId);
                    if (familyContact == null) {
                        LogUtil.error(TAG, new Object[]{"familyContact not exit contactId =", entry.contactId});
                    } else {
                        String familyContactString = buildFamilyContactString(familyContact, phoneBooks);
                        if (!TextUtils.isEmpty(familyContactString)) {
                            fcArray.pushString(familyContactString);
                        }
                    }
                }
            }
        }
        return fcArray;
    }

    /**
     * Phone books flagged deleted or owned by another account are ignored. A handset book gives
     * phone type 1 and takes priority, a voice-box book gives 2, and none gives 0. An empty string
     * is returned on a serialization failure, and the caller skips it.
     */
    private String buildFamilyContactString(FamilyContact familyContact, List<PhoneBook> phoneBookList) {
        boolean isPhoneBook = false;
        boolean isVoipBook = false;
        boolean isAddVoip = false;
        String voipBook = "";
        for (PhoneBook phoneBook : phoneBookList) {
            if (!(phoneBook.getAppDelFlag() == 1 || !TextUtils.equals(familyContact.getAccountId(), phoneBook.getAccountId()))) {
                if ("HANDSET_DEV".equals(phoneBook.getDeviceType())) {
                    isPhoneBook = true;
                } else if ("VOICEBOX_DEV".equals(phoneBook.getDeviceType())) {
                    if (TextUtils.equals(familyContact.getAccountId(), this.mAccountId) && TextUtils.equals(familyContact.getDefaultContactId(), phoneBook.getContactId())) {
                        isAddVoip = true;
                    }
                    voipBook = phoneBook.getContactId();
                    isVoipBook = true;
                }
            }
        }
        if (isPhoneBook) {
            familyContact.setPhoneType(1);
        } else if (isVoipBook) {
            familyContact.setPhoneType(2);
            // For another account's contact isAddVoip stays false, so the id from the last
            // voice-box book always replaces the default. For the user's own contact, it does so
            // only when no voice-box book matches the current default id.
            if (!isAddVoip && !TextUtils.isEmpty(voipBook)) {
                String defaultContactId = removeAtSuffix(voipBook);
                LogUtil.info(TAG, "getFamilyContactString");
                familyContact.setDefaultContactId(defaultContactId);
            }
        } else {
            familyContact.setPhoneType(0);
        }
        String familyContactString = "";
        try {
            return JsonUtil.toJson(familyContact);
        } catch (JSONException e) {
            LogUtil.warn(TAG, "familyContact data is error");
            return familyContactString;
        }
    }

    /**
     * Keeps the text before the first "@": "555@host" gives "555", and a string without "@" comes
     * back whole.
     */
    private static String removeAtSuffix(String num) {
        try {
            String[] numbers = num.split("@");
            if (numbers.length > 0) {
                return numbers[0];
            }
            return num;
        } catch (PatternSyntaxException e) {
            return num;
        }
    }

    /**
     * Compares sort keys one char at a time by UTF-16 value, with a proper prefix ordered first.
     * For example, "ab" sorts before "abc". A null entry or an empty key compares equal to
     * anything.
     */
    static final class ContactNameComparator implements Comparator, Serializable {
        private static final long serialVersionUID = 3454787573265077478L;

        ContactNameComparator() {
        }

        @Override
        public final int compare(Object o1, Object o2) {
            ContactEntry a = (ContactEntry) o1;
            ContactEntry b = (ContactEntry) o2;
            if (a == null || b == null) {
                return 0;
            }
            String sortKeyA = a.sortKey;
            String sortKeyB = b.sortKey;
            if (TextUtils.isEmpty(sortKeyA) || TextUtils.isEmpty(sortKeyB)) {
                return 0;
            }
            char[] charsA = sortKeyA.toCharArray();
            char[] charsB = sortKeyB.toCharArray();
            int i = 0;
            while (i < charsA.length && i < charsB.length) {
                if (charsA[i] > charsB[i]) {
                    return 1;
                }
                if (charsA[i] < charsB[i]) {
                    return -1;
                }
                i++;
            }
            if (i == charsA.length && i == charsB.length) {
                return 0;
            }
            if (i == charsA.length) {
                return -1;
            }
            if (i == charsB.length) {
                return 1;
            }
            return 0;
        }
    }

    public static void loadFamilyContacts(FamilyContactMgr mgr) {
        // Needs accountManager, which exists only after initialization, and sends whatever
        // mAppName currently holds.
        mgr.accountManager.applyVoip(mgr.mAppName);
    }

    public static void reloadFamilyContacts(FamilyContactMgr mgr) {
        mgr.accountManager.syncPhoneBooks(true);
    }

    /**
     * Outside state 2 the callback always gets "fail". Once mRetryCount has reached 5,
     * initialization is also restarted from state 0. In state 2 the real check runs.
     */
    public static void checkVoipServiceStart(FamilyContactMgr instance, Callback callback) {
        LogUtil.info(TAG, "checkVoipServiceStart postDelayed mInitState = ", Integer.valueOf(instance.mInitState));
        if (instance.mInitState != 2) {
            if (instance.mRetryCount < 5) {
                callback.invoke("fail");
                return;
            }
            instance.mInitState = 0;
            instance.initFamilyContact();
            callback.invoke("fail");
            return;
        }
        instance.checkVoipService(callback);
    }

    public static void refreshFromCloud(FamilyContactMgr mgr) {
        // A non-refresh download, so its reply again reports code 2 to the receiver.
        mgr.getFamilyContactsFromCloud(false);
    }

    public static void reloadContactsAfterChange(FamilyContactMgr instance) {
        instance.accountManager.syncPhoneBooks(true);
    }
}
