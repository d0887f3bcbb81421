package com.huawei.smartspeaker.start;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's own Huawei ID for the start command (-Daccount=NAME), as the HMS Core app keeps it: HMS Core
 * (com.huawei.hwid) installed, an account of its type with that name in the phone's AccountManager, and HMS Core's
 * account provider (content://com.huawei.hwid.api.provider/has_login) answering hasLogin "1" while that account is
 * on the phone. The sign-in stand-ins in stubs/ answer from it. Not a test.
 */
public final class PhoneAccount extends ContentProvider {
    static final String HMS_CORE = "com.huawei.hwid";

    /** Puts a Huawei ID named name on the phone (nothing for an empty name). */
    public static void install(Application app, String name, PrintStream out) {
        if (name == null || name.isEmpty()) {
            return;
        }
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = HMS_CORE;
        hmsCore.setLongVersionCode(60000000L);
        hmsCore.applicationInfo = new ApplicationInfo();
        hmsCore.applicationInfo.packageName = HMS_CORE;
        shadowOf(app.getPackageManager()).installPackage(hmsCore);
        shadowOf(AccountManager.get(app)).addAccount(new Account(name, HMS_CORE));
        Robolectric.setupContentProvider(PhoneAccount.class, HMS_CORE + ".api.provider");
        out.println("start: the phone holds the Huawei ID " + name + " (HMS Core installed)");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"hasLogin"});
        if ("/has_login".equals(uri.getPath())) {
            cursor.addRow(new Object[] {AccountManager.get(getContext()).getAccountsByType(HMS_CORE).length > 0
                    ? "1" : "0"});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
