/*
 * Lets the user pick contacts to add to the device named by mForDeviceId. Show types 0 and 3 take
 * the phone's own contacts; the other types take the contact index of the device named by
 * mFromDeviceId. onCreate checks the intent extras, picks the adapter, registers a capability
 * callback and a contacts observer, then calls readContacts or refreshList. Every path ends in
 * refreshList, which builds the list on a TaskExecutor thread, hands it to mAdapter and hides the
 * progress bar on the UI thread. Adding runs confirmAddDialog, then addContact, then
 * mFamilyContactManager.addContact, whose callback either refreshes the list or shows a toast.
 */
package com.huawei.call.contactview;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.call.caas.R;
import com.huawei.hilink.common.util.SafeIntent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.BaseContact;
import app.core.BatchResponseCollector;
import app.core.Contact;
import app.core.ContactEntry;
import app.core.ContactList;
import app.core.ContactNodeCollector;
import app.core.ContactNodeMatcher;
import app.core.ContactSearchMatcher;
import app.core.ContactListAdapter;
import app.core.FamilyCallCoordinator;
import app.core.FamilyCallManager;
import app.core.FamilyContactManager;
import app.core.ImportContactAdapter;
import app.core.LocalContactAdapter;
import app.core.AppLogger;
import app.core.ConnectivityUtils;
import app.core.CallPermissionUtils;
import app.core.RemoteCapabilityManager;
import app.core.SystemContactLoader;
import app.core.TaskExecutor;
import app.core.ToastUtil;
import app.core.VoipCallHelper;

public class ContactActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ContactActivity.class.getSimpleName();

    /**
     * The concrete adapter depends on mShowType. Its clicking flag blocks repeated taps and is
     * cleared on every path where an add or a refresh finishes.
     */
    public ContactListAdapter mAdapter;
    public FamilyCallCoordinator mFamilyContactManager;
    /**
     * Id of the device that receives the added contacts; onCreate finishes the activity when it is
     * empty.
     */
    public String mForDeviceId = "";
    RelativeLayout progressBarLayout;
    EditText mEditText;
    /**
     * Set by the add callback and read once by the UI step of refreshList, which shows the success
     * toast and clears the flag again.
     */
    boolean mIsAddSuccess = false;
    /**
     * Once set, this field is never cleared, so onDestroy sends event 4 with "add" whenever at
     * least one add succeeded.
     */
    boolean isNeedRefresh = false;
    private FamilyCallManager mFamilyCallManager = null;
    /**
     * Source device id. onCreate requires it only for show type 1, but refreshList returns an
     * empty list whenever it is empty.
     */
    private String mFromDeviceId = "";
    private int mShowType = 0;
    private ContactsObserver mContactsObserver = null;
    /**
     * Both filters are created lazily inside refreshList on the background thread and reused on
     * later refreshes.
     */
    private ContactNodeFilter mContactNodeFilter = null;
    private FamilyNodeFilter mFamilyNodeFilter = null;
    private SystemContactLoader mContactHelper = null;
    private FamilyCallCallback mFamilyCallCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFamilyCallManager = FamilyCallManager.getInstance(getApplicationContext());
        if (mFamilyCallManager == null) {
            return;
        }
        mFamilyContactManager = mFamilyCallManager.familyCallCoordinator;
        // The coordinator's deviceStatusReceiver serves as the system contact loader; without it
        // or the coordinator the screen cannot work and finishes.
        mContactHelper = mFamilyCallManager.familyCallCoordinator == null ?
                null : mFamilyCallManager.familyCallCoordinator.deviceStatusReceiver;
        if (mContactHelper == null || mFamilyContactManager == null) {
            AppLogger.warnLog(TAG, "onCreate none adapter");
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);
            mForDeviceId = safeIntent.getStringExtra("CONTACT_FOR_DEVICE_ID");
            mFromDeviceId = safeIntent.getStringExtra("CONTACT_FROM_DEVICE_ID");
            mShowType = safeIntent.getIntExtra("show_type", 0);
        }
        // For example, show_type 1 with no CONTACT_FROM_DEVICE_ID finishes here, while show_type 2
        // with no source id stays open and only ever lists nothing.
        if (TextUtils.isEmpty(mForDeviceId)
                || (mShowType == 1 && TextUtils.isEmpty(mFromDeviceId))) {
            AppLogger.warnLog(TAG, "mCurrentDeviceId is null Error");
            finish();
            return;
        }

        // The status bar is styled only on Lollipop and later, with dark icons from M. From N a
        // hidden DecorView field is set to transparent by reflection; if that fails, the error is
        // only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Class clazz = Class.forName("com.android.internal.policy.DecorView");
                        Field field = clazz.getDeclaredField("mSemiTransparentStatusBarColor");
                        field.setAccessible(true);
                        field.setInt(window.getDecorView(), Color.TRANSPARENT);
                    } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                        AppLogger.errorLog(TAG, "error update");
                    }

                }
                // set status bar color
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.action_bar_color));
            }
        }
        setContentView(R.layout.activity_contact);
        progressBarLayout = findViewById(R.id.rl_progress_bar);
        // Stays visible until the first refreshList reaches its UI step.
        progressBarLayout.setVisibility(View.VISIBLE);
        RecyclerView recycleView = findViewById(R.id.recycler_view);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // Types 0 and 3 list local system contacts; every other type lists imported device
        // contacts. Only type 0 switches the adapter into its empty-state display first.
        if (mShowType == 0 || mShowType == 3) {
            mAdapter = new LocalContactAdapter(this);
            if (mShowType == 0) {
                if (!mAdapter.showingEmpty) {
                    mAdapter.showingEmpty = true;
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            mAdapter = new ImportContactAdapter(this);
        }
        recycleView.setAdapter(mAdapter);
        ((LinearLayout) findViewById(R.id.back)).setOnClickListener(this);
        TextView titleTextView = findViewById(R.id.import_title);
        if (mShowType == 3) {
            titleTextView.setText(R.string.new_contact);
        } else {
            titleTextView.setText(R.string.import_contact);
        }
        mEditText = findViewById(R.id.search_edit_view);
        mEditText.addTextChangedListener(new SearchTextWatcher());
        // Continues unless a local-contact type (0 or 3) lacks READ_CONTACTS; in that case the
        // activity finishes. The other types need no contacts permission.
        if (!((mShowType == 0 || mShowType == 3)
                && !CallPermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS))) {
            if (mFamilyCallCallback == null) {
                mFamilyCallCallback = new FamilyCallCallback();
                // callbacks are only registered in this account type
                if (mFamilyContactManager.settings.accountType == 1) {
                    // The contains check keeps the callback from being added twice. onDestroy
                    // removes it under the same account-type test.
                    RemoteCapabilityManager capabilityManager = mFamilyContactManager.deviceRegistry;
                    if (mFamilyCallCallback != null
                            && !capabilityManager.callbacks.contains(mFamilyCallCallback)) {
                        capabilityManager.callbacks.add(mFamilyCallCallback);
                    }
                }
            }
            if (mShowType == 0 || mShowType == 3) {
                if (mContactsObserver == null) {
                    // A Handler created here delivers onChange on the main thread. Passing false
                    // means changes to descendant URIs are not reported.
                    mContactsObserver = new ContactsObserver(new Handler());
                    getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
                            false, mContactsObserver);
                }
                // false loads the system contacts only if the loader has not loaded yet; otherwise
                // it goes straight to refreshList.
                readContacts(false);
            } else {
                refreshList(mEditText == null ? "" : mEditText.getText().toString());
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContactsObserver != null) {
            getContentResolver().unregisterContentObserver(mContactsObserver);
        }
        if (mFamilyCallCallback != null) {
            // The account type is read again here, so the callback is removed only if the account
            // type is still 1.
            if (mFamilyContactManager.settings.accountType == 1) {
                RemoteCapabilityManager capabilityManager = mFamilyContactManager.deviceRegistry;
                if (mFamilyCallCallback != null
                        && capabilityManager.callbacks.contains(mFamilyCallCallback)) {
                    capabilityManager.callbacks.remove(mFamilyCallCallback);
                }
            }
        }
        if (mAdapter != null) {
            // Clearing the adapter drops its data, since the screen is going away.
            mAdapter.clear();
        }
        if (isNeedRefresh) {
            mFamilyCallManager.sendEvent(4, "add");
        }
    }

    /**
     * The parameter hides the field of the same name; the field is not touched here. When the
     * loader is not loaded yet, or a reload is forced, startObserving runs on a background task.
     * Message 3 is then scheduled for 1000 ms later, and refreshList queues a second background
     * task for the list.
     */
    private void readContacts(boolean isNeedRefresh) {
        AppLogger.infoLog(TAG, "readContacts");
        if ((mContactHelper != null && !mContactHelper.loaded) || isNeedRefresh) {
            TaskExecutor.execute(() -> {
                mContactHelper.startObserving();
                if (mFamilyCallManager != null) {
                    mFamilyCallManager.sendDelayedMessage(3, null, null, 1000L);
                    refreshList(mEditText == null ? "" : mEditText.getText().toString());
                }
            });
        } else {
            refreshList(mEditText == null ? "" : mEditText.getText().toString());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.back) {
            finish();
        } else {
            AppLogger.warnLog(TAG, "onClick no such view:", view.getId());
        }
    }

    /**
     * The caller has already put the new name into contact; oldName is restored on the offline
     * path and in the callback, so the caller's object keeps its original name. A connection type
     * of -1 counts as offline and returns before any request is sent.
     */
    public final void addContact(Contact contact, final String oldName) {
        if (progressBarLayout == null || mAdapter == null) {
            return;
        }
        if (ConnectivityUtils.getConnectedType() == -1) {
            ToastUtil.showShort(getApplicationContext(), getString(R.string.networkError));
            contact.setNickName(oldName);
            mAdapter.clicking = false;
            return;
        }
        progressBarLayout.setVisibility(View.VISIBLE);
        mFamilyContactManager.addContact(mForDeviceId, contact,
                new BatchResponseCollector() {
                    @Override
                    public void onFamilyCallCallback(int resultCode, Object result) {
                        // Restores the name before any status is handled, so every result code
                        // leaves the contact as it was.
                        contact.setNickName(oldName);
                        AppLogger.infoLog(TAG, "processContactAdd statusCode:", resultCode);
                        if (resultCode == 200) {
                            AppLogger.infoLog(TAG, "processContactAdd contactName:",
                                    VoipCallHelper.maskPhoneNumber(contact.nickName), "number:",
                                    VoipCallHelper.maskPhoneNumber(contact.phoneNumber));
                            mIsAddSuccess = true;
                            isNeedRefresh = true;
                            refreshList(mEditText == null ? "" : mEditText.getText().toString());
                            // Returning here skips the clicking and progress reset, because the
                            // refreshList it just started does both in its UI step.
                            return;
                        } else if (resultCode == 3004) {
                            ToastUtil.showShort(getApplicationContext(),
                                    getString(R.string.exceededMaxNumber));
                        } else if (resultCode == 3005) {
                            ToastUtil.showShort(getApplicationContext(),
                                    getString(R.string.exceededMaxContact));
                        } else if (resultCode == 2) {
                            ToastUtil.showShort(getApplicationContext(),
                                    getString(R.string.networkError));
                        } else {
                            ToastUtil.showShort(getApplicationContext(),
                                    getString(R.string.importNumberFail));
                        }
                        // Failure codes 3004, 3005 and 2 have their own messages; any other
                        // non-200 code shows the generic import failure.
                        mIsAddSuccess = false;
                        mAdapter.clicking = false;

                        // Toasts and flags run on the callback's thread; only the view change is
                        // posted to the UI thread.
                        runOnUiThread(() -> progressBarLayout.setVisibility(View.GONE));
                    }
                });
    }

    /**
     * All lookup work runs on a TaskExecutor task. An empty filter lists every contact; a
     * non-empty filter searches. The UI step always resets clicking and hides the progress bar,
     * even when no data was loaded.
     */
    private void refreshList(String filter) {
        AppLogger.infoLog(TAG, "start refresh list");
        TaskExecutor.execute(() -> {
            // By default the family filter is used, which may still be null. Account type 1 with
            // show type 3 gets the family filter, and show type 2 gets the node filter.
            ContactList.ContactFilter contactFilter = mFamilyNodeFilter;
            if (mFamilyCallManager.accountType == 1 && mShowType == 3) {
                mFamilyNodeFilter =
                        mFamilyNodeFilter == null ? new FamilyNodeFilter() : mFamilyNodeFilter;
                contactFilter = mFamilyNodeFilter;
            } else if (mShowType == 2) {
                mContactNodeFilter =
                        mContactNodeFilter == null ? new ContactNodeFilter() : mContactNodeFilter;
                contactFilter = mContactNodeFilter;
            } else {
                AppLogger.infoLog(TAG, "refreshList mShowType", mShowType);
            }
            List<BaseContact> data;
            if (TextUtils.isEmpty(filter)) {
                if (!TextUtils.isEmpty(mFromDeviceId)) {
                    AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "getFamilyContactNodes type:%{public}d", mShowType);
                    // Type 0, or type 3 with account type 1, lists system contacts through the
                    // loader. Other types, and type 3 with another account type, walk the contact
                    // index of the source device's manager into a list with an initial capacity of
                    // 25. Any of them yields an empty list when the source device id is empty.
                    if (mShowType == 0
                            || (mShowType == 3 && mFamilyContactManager.settings.accountType == 1)) {
                        data = mFamilyContactManager.deviceStatusReceiver.getAllContacts(mShowType, contactFilter);
                    } else {
                        FamilyContactManager contactManager =
                                mFamilyContactManager.getContactManager(mFromDeviceId);
                        if (contactManager != null) {
                            ArrayList<BaseContact> nodes = new ArrayList<>(25);
                            contactManager.contactIndex.forEachContact(
                                    new ContactNodeCollector(contactManager, contactFilter, mShowType, nodes));
                            data = nodes;
                        } else {
                            data = Collections.emptyList();
                        }
                    }
                } else {
                    data = Collections.emptyList();
                }
                // Show type 3 also starts the contact manager of the account owner, which is
                // looked up by settings.accountId.
                if (mShowType == 3) {
                    FamilyContactManager ownerManager =
                            mFamilyContactManager.getContactManager(
                                    mFamilyContactManager.settings.accountId);
                    if (ownerManager != null) {
                        ownerManager.onStart();
                    }
                }
            } else {
                // A search with no source device yields nothing. Remote types search the source
                // manager's index. Types 0 and 3 search the system contact store, and only while
                // READ_CONTACTS is still granted.
                if (TextUtils.isEmpty(mFromDeviceId)) {
                    data = Collections.emptyList();
                } else if (mShowType != 0 && mShowType != 3) {
                    FamilyContactManager contactManager =
                            mFamilyContactManager.getContactManager(mFromDeviceId);
                    if (contactManager != null) {
                        data = contactManager.contactIndex.search(filter,
                                new ContactNodeMatcher(contactManager, contactFilter, mShowType));
                    } else {
                        data = Collections.emptyList();
                    }
                } else {
                    SystemContactLoader loader = mFamilyContactManager.deviceStatusReceiver;
                    boolean hasPermission =
                            CallPermissionUtils.hasPermission(loader.context, Manifest.permission.READ_CONTACTS);
                    if (!hasPermission) {
                        AppLogger.warnLog(SystemContactLoader.TAG, "no permission for import");
                    }
                    if (hasPermission) {
                        data = loader.contactStore.search(filter,
                                new ContactSearchMatcher(loader, contactFilter, mShowType));
                    } else {
                        data = Collections.emptyList();
                    }
                }
            }
            // The null check matters only for what getAllContacts or search return; the empty
            // lists set here are never null.
            if (data != null) {
                mAdapter.setList(data, filter);
            }
            // Shows the success toast at most once per successful add, then clears mIsAddSuccess
            // and clicking and hides the progress bar.
            runOnUiThread(() -> {
                if (mIsAddSuccess) {
                    ToastUtil.showShort(getApplicationContext(), getString(R.string.addNumberSuccess));
                    mIsAddSuccess = false;
                }
                mAdapter.clicking = false;
                progressBarLayout.setVisibility(View.GONE);
            });
        });
    }

    // Cancel button of the add-contact dialog
    public static void cancelAddDialog(ContactActivity activity, Dialog dialog) {
        dialog.dismiss();
        // Clearing clicking lets the adapter accept the next tap after the dialog closes without
        // adding.
        activity.mAdapter.clicking = false;
    }

    // Confirm button of the add-contact dialog: applies the entered name and adds the contact if it is valid
    public static void confirmAddDialog(ContactActivity activity, Contact contact, EditText nameEditText,
                                        TextView errorTextView, Dialog dialog) {
        // The typed name is applied before validation so that checkContactName checks the contact
        // exactly as it would be sent. On an error the old name is restored and the dialog stays
        // open.
        String oldName = contact.nickName;
        if (nameEditText.getText() != null) {
            String name = nameEditText.getText().toString();
            contact.setNickName(TextUtils.isEmpty(name) ? "" : name);
        }
        // A non-empty result from checkContactName is shown as the error message; an empty result
        // means the name is accepted for the target device.
        String errorMessage = activity.mFamilyContactManager.checkContactName(activity.mForDeviceId,
                VoipCallHelper.toStringSafe(contact));
        if (!TextUtils.isEmpty(errorMessage)) {
            contact.setNickName(oldName);
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(errorMessage);
            return;
        }
        // oldName goes along so addContact can put it back once the request finishes or fails
        // before sending.
        activity.addContact(contact, oldName);
        dialog.dismiss();
    }

    /**
     * Lets other classes release the adapter's tap lock when a flow ends without an add.
     */
    public static void resetClicking(ContactActivity activity) {
        activity.mAdapter.clicking = false;
    }

    /**
     * Without a hint view, the form onCreate uses, every edit starts a new background refreshList
     * with the full text. With a hint view, an edit only hides the hint and does not search.
     */
    public final class SearchTextWatcher implements TextWatcher {
        TextView hintView = null;

        SearchTextWatcher() {
        }

        public SearchTextWatcher(TextView textView) {
            hintView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            } else {
                // Each change queues a new task, and nothing cancels earlier ones, so the last
                // task to finish decides what the adapter shows.
                refreshList(s.toString());
            }
        }
    }

    /**
     * On any contacts change, types 0 and 3 force a full reload of the system contacts, while
     * other types only refresh with the current search text.
     */
    final class ContactsObserver extends ContentObserver {
        ContactsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AppLogger.infoLog(TAG, "onChange selfChange:", selfChange);
            if (mShowType == 0 || mShowType == 3) {
                // 读取所有的联系人
                readContacts(true);
            } else {
                refreshList(mEditText == null ? "" : mEditText.getText().toString());
            }
        }
    }

    /**
     * Used for show type 2. Anything that is not a ContactNode passes. A node passes when its
     * device's contact manager is ready; otherwise it passes only if showType is 3 and the node
     * type is 1.
     */
    final class ContactNodeFilter extends ContactList.ContactFilter {
        @Override
        public boolean accept(BaseContact contact, int showType) {
            if (!(contact instanceof FamilyContactManager.ContactNode)) {
                return true;
            }
            FamilyContactManager.ContactNode node = (FamilyContactManager.ContactNode) contact;
            // get target contactManager if device is ready, return true to public
            if (mFamilyContactManager.isContactManagerReady(node.contactKey)) {
                return true;
            }
            return (showType == 3) && node.type == 1;
        }
    }

    /**
     * Registered on the device registry for account type 1. Any result code triggers the same
     * reload or refresh as a contacts change.
     */
    final class FamilyCallCallback extends BatchResponseCollector {
        @Override
        public void onFamilyCallCallback(int resultCode, Object result) {
            AppLogger.infoLog(TAG, "mFamilyCallCallback");
            if (mShowType == 0 || mShowType == 3) {
                // 读取所有的联系人
                readContacts(true);
            } else {
                refreshList(mEditText == null ? "" : mEditText.getText().toString());
            }
        }
    }

    /**
     * Rejects everything unless displayType is 3. Non-ContactEntry items pass. An entry is dropped
     * only when device type 4 is enabled for its number and that number's contact manager is not
     * ready yet.
     */
    final class FamilyNodeFilter extends ContactList.ContactFilter {
        @Override
        public boolean accept(BaseContact contact, int displayType) {
            if (displayType != 3) {
                return false;
            }
            if (!(contact instanceof ContactEntry)) {
                return true;
            }
            ContactEntry node = (ContactEntry) contact;
            if (!mFamilyContactManager.isDeviceTypeEnabled(node.number, 4)) {
                return true;
            }
            if (mFamilyContactManager.isContactManagerReady(node.number)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Rejects an insertion outright unless all of its characters are digits or lie in the Unicode
     * range 4E00 to 9FA5. It also caps the field at 8 characters.
     */
    public static final class ChineseNameFilter implements InputFilter {
        private static final String REG_NAME = "^[0-9\u4e00-\u9fa5]+$";

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            if (TextUtils.isEmpty(source)) {
                return source;
            }
            if (dest == null || end < start) {
                return source;
            }
            String content = source.toString();
            boolean isCharAndNum = content.matches(REG_NAME);
            if (!isCharAndNum) {
                return "";
            }
            // The whole current text counts toward the limit, even the part being replaced. For
            // example, with 6 characters in dest, inserting "1234" at start 0 gives changeLen 10
            // and leftLen 2, so "12" is kept and the text ends at 8. With 8 or more in dest,
            // leftLen is 0 and an insertion at start 0 becomes empty.
            int changeLen = end - start + dest.length();
            boolean isOverLen = changeLen > 8;
            int leftLen = 0;
            if (dest.length() < 8) {
                leftLen = 8 - dest.length();
            }
            boolean isOverSource = (leftLen - start >= 0) && (source.length() >= leftLen);
            if (isOverLen && isOverSource) {
                return source.subSequence(start, leftLen);
            } else {
                return source;
            }
        }
    }
}
