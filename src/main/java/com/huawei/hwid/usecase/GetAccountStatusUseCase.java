/*
 * Queries the account-status content provider, takes the "accountstatus" column of the first row
 * and reports it in a Bundle under the same key. onSuccess is called on every path, so a missing
 * cursor, an empty result or a thrown exception all reach the callback as a null status rather
 * than as an error.
 */
package com.huawei.hwid.usecase;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;

import app.core.LogFacade;

public final class GetAccountStatusUseCase extends UseCase {
    private Context context;

    public GetAccountStatusUseCase(final Context context) {
        this.context = context;
    }

    @Override
    public final void executeUseCase(final UseCase.RequestValues requestValues) {
        LogFacade.logIfEnabled("GetAccountStatusUseCase", "GetAccountStatusUseCase", true);
        final Bundle bundle = new Bundle();
        final ContentResolver contentResolver = this.context.getContentResolver();
        final Uri statusUri = Uri.parse("content://com.huawei.hwid.api.provider/hwid_account_status");
        // Declared outside the try so the finally block can close the cursor and the bundle can
        // still be filled after a failure.
        Cursor cursor = null;
        String accountStatus = null;
        try {
            cursor = contentResolver.query(statusUri, null, null, null, null);
            // The null check covers a provider that returns no cursor; moveToFirst is false when
            // there are no rows, leaving the status null.
            if (cursor != null && cursor.moveToFirst()) {
                accountStatus = cursor.getString(cursor.getColumnIndex("accountstatus"));
            }
        }
        catch (RuntimeException ex) {
            LogFacade.logWarn("GetAccountStatusUseCase", "RuntimeException");
        }
        catch (Exception ex) {
            LogFacade.logWarn("GetAccountStatusUseCase", "Exception");
        }
        finally {
            // Closing in finally releases the cursor on the success path and after either catch.
            if (cursor != null) {
                cursor.close();
            }
        }
        bundle.putString("accountstatus", accountStatus);
        useCaseCallback.onSuccess(bundle);
    }

    /**
     * Carries no payload, so parceling writes nothing and createFromParcel reads nothing.
     */
    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<GetAccountStatusUseCase.RequestValues> CREATOR = new Parcelable.Creator<GetAccountStatusUseCase.RequestValues>() {
            public RequestValues[] newArray(final int n) {
                return new RequestValues[n];
            }

            public RequestValues createFromParcel(final Parcel parcel) {
                return new RequestValues((byte) 0);
            }
        };

        public RequestValues() {
        }

        protected RequestValues(final byte b) {
        }

        public final int describeContents() {
            return 0;
        }

        public final void writeToParcel(final Parcel parcel, final int n) {
        }
    }
}
