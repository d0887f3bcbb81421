/*
 * Reads the stored accounts from "accounts.xml" through AccountStore, passing the request's
 * forceRefresh flag, and reports the list in a Bundle under the key "account" through onSuccess.
 * The result is always given as success, and this method adds no filtering or error mapping.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.core.datatype.HwAccount;

import java.util.ArrayList;

import app.core.AccountStore;
import app.core.LogFacade;

public final class ReadHwAccountUseCase extends UseCase {
    private Context context;

    @Override
    public final void executeUseCase(UseCase.RequestValues requestValues) {
        // The argument must be this class's RequestValues, since only it carries forceRefresh.
        ReadHwAccountUseCase.RequestValues localRequestValues = (ReadHwAccountUseCase.RequestValues) requestValues;
        LogFacade.logIfEnabled("ReadHwAccountUseCase", "readHwAccount", true);
        ArrayList<HwAccount> localArrayList = AccountStore.readAccounts("accounts.xml", this.context, localRequestValues.forceRefresh);
        Bundle localBundle = new Bundle();
        // The list from AccountStore is put into the bundle as returned.
        localBundle.putParcelableArrayList("account", localArrayList);
        useCaseCallback.onSuccess(localBundle);
    }

    public final static class RequestValues extends UseCase.RequestValues {
		public static final Parcelable.Creator<ReadHwAccountUseCase.RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {
			public RequestValues[] newArray(int size) {
				return new RequestValues[size];
			}

			public RequestValues createFromParcel(Parcel parcel) {
				return new RequestValues(parcel);
			}
		};
        /**
         * Sent through a parcel as one byte: 1 for true and 0 for false.
         */
        boolean forceRefresh;

		protected RequestValues(Parcel parcel) {
			// Only the byte 1 reads as true, so any other value, such as 2, is taken as false.
			this.forceRefresh = parcel.readByte() == 1;
		}

        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeByte(forceRefresh ? (byte) 1 : (byte) 0);
        }

        public final int describeContents() {
            return 0;
        }
    }
}
