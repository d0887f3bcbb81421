/*
 * Writes the account list given to the constructor into "accounts.xml" through AccountStorage, and
 * every write is forced. execute casts its request values to the nested RequestValues, so callers
 * must pass that type. Before the write it passes the account name to DeviceUtil.prepare and makes
 * sure the file exists. Any exception from the write is caught and only logged, and execute then
 * returns normally.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.core.datatype.HwAccount;

import java.util.ArrayList;

import core.AccountStorage;
import app.core.DeviceUtil;
import app.core.LogFacade;
import app.core.PreferenceUtil;

public final class WriteHwAccountUseCase extends UseCase {
    private boolean isForced;
    private Context context;
    private ArrayList<HwAccount> accounts;

    @Override
    public final void execute(UseCase.RequestValues values) {
        RequestValues cachedValues = (RequestValues) values;
        LogFacade.logIfEnabled("WriteHwAccountUseCase", "writeHwAccount", true);
        DeviceUtil.prepare(context, cachedValues.accountName);
        PreferenceUtil.ensureFile(context, "accounts.xml");
        try {
            AccountStorage.writeAccounts(context, "accounts.xml",accounts,isForced);
        } catch (Exception e) {
            LogFacade.logDebug("WriteHwAccountUseCase", "Exception");
        }


    }

    public WriteHwAccountUseCase(Context context,  ArrayList<HwAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
        // Nothing else here changes this flag, so every write made by this use case is forced.
        this.isForced = true;
    }

    public static final class RequestValues extends UseCase.RequestValues {
        private String accountName;
        public static final Parcelable.Creator<RequestValues> CREATOR;

        public RequestValues(String accountName) {
            this.accountName = accountName;
        }

        /**
         * Only accountName is written. The Parcel constructor reads it back as the same single
         * string.
         */
        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(accountName);
        }

        public final int describeContents() {
            return 0;
        }

        static {
            CREATOR = new Creator<RequestValues>() {
                @Override
                public final RequestValues createFromParcel(Parcel parcel) {
                    return new RequestValues(parcel);
                }

                @Override
                public final RequestValues[] newArray(int size) {
                    return new RequestValues[size];
                }
            };
        }

        protected RequestValues(Parcel parcel) {
            accountName = parcel.readString();
        }
    }

}
