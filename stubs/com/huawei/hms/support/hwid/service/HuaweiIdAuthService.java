// Stand-in for Huawei Mobile Services (HMS) account kit: com.huawei.hms.support.hwid.service.HuaweiIdAuthService.
// Answers from the phone's own Huawei ID (an account of type com.huawei.hwid in its AccountManager):
// silentSignIn signs that account in with an AuthHuaweiId (its name as display name; uid and openId made
// once for the account and kept with it on the phone, access token and authorization code made for each
// sign-in; an adult's age range; the phone's country), and fails with ApiException status 2001
// (NOT_SIGNED_IN) where the phone holds none. No account server is here. The sign-in screen intent exists
// only where an installed HMS Core app resolves it (otherwise null).
package com.huawei.hms.support.hwid.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.CompletedTask;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.Locale;
import java.util.UUID;

import app.core.Task;

public class HuaweiIdAuthService {
    /** Status code: no account is signed in. */
    public static final int NOT_SIGNED_IN = 2001;

    /** Action of the HMS Core sign-in screen. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";

    private static final String HMS_PACKAGE = "com.huawei.hwid";

    /** Age range of an adult's account (the app reads only "2", a child's). */
    private static final String ADULT_AGE_RANGE = "0";

    private final Activity activity;

    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(Activity activity, HuaweiIdAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public HuaweiIdAuthParams getParams() {
        return params;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        AuthHuaweiId account = signIn(activity);
        if (account == null) {
            return CompletedTask.forException(new ApiException(new Status(NOT_SIGNED_IN, "not signed in")));
        }
        return CompletedTask.forResult(account);
    }

    /**
     * Signs in the phone's Huawei ID (the first account of type com.huawei.hwid), or null where it holds none.
     */
    public static AuthHuaweiId signIn(Context context) {
        Account[] accounts = context == null ? new Account[0]
            : AccountManager.get(context).getAccountsByType(HMS_PACKAGE);
        if (accounts.length == 0) {
            return null;
        }
        AccountManager manager = AccountManager.get(context);
        return new AuthHuaweiId(accountId(manager, accounts[0], "uid"), accountId(manager, accounts[0], "openId"),
            accounts[0].name, null, newId(), newId(), ADULT_AGE_RANGE, Locale.getDefault().getCountry(), 0);
    }

    /** The account's id of that kind, made at its first sign-in and kept with the account. */
    private static String accountId(AccountManager manager, Account account, String kind) {
        String id = manager.getUserData(account, kind);
        if (id == null) {
            id = "uid".equals(kind) ? String.valueOf(UUID.randomUUID().getMostSignificantBits() >>> 1) : newId();
            manager.setUserData(account, kind, id);
        }
        return id;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The intent of the HMS Core sign-in screen, or null where no installed app answers it.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(HMS_PACKAGE);
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    public Task<Void> signOut() {
        // Nobody is signed in, so signing out is done at once.
        return CompletedTask.forResult(null);
    }
}
