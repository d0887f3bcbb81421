/*
 * Erases three persisted stores through PreferenceUtil when executed. Its request values carry no
 * data, so parceling writes nothing and unparceling builds an empty instance.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;

import app.core.PreferenceUtil;

public final class ClearDataUseCase extends UseCase {
    private Context context;

    public ClearDataUseCase(Context context) {
        this.context = context;
    }

    // Removes the stored account data and settings.
    @Override
    public final void executeUseCase(UseCase.RequestValues requestValues) {
    	// The three stores are cleared one after another, and nothing is passed to
    	// useCaseCallback, so a caller gets no completion result from this method.
    	PreferenceUtil.clear(context, "accounts.xml");
    	PreferenceUtil.clear(context, "settings.properties");
    	PreferenceUtil.clear(context, "HwAccount");
    }

    /**
     * Has no fields: the use case needs no input beyond the Context given to its constructor.
     */
    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<ClearDataUseCase.RequestValues> CREATOR = new Parcelable.Creator<ClearDataUseCase.RequestValues>() {
            public ClearDataUseCase.RequestValues[] newArray(int size) {
                return new ClearDataUseCase.RequestValues[size];
            }

            public ClearDataUseCase.RequestValues createFromParcel(Parcel parcel) {
                // Reads nothing from the parcel because writeToParcel writes nothing; the byte
                // argument only picks the protected constructor.
                return new ClearDataUseCase.RequestValues((byte) 0);
            }
        };

        public RequestValues() {
        }

        protected RequestValues(byte b) {
        }

        public final int describeContents() {
            return 0;
        }

        public final void writeToParcel(Parcel parcel, int flags) {
        }
    }
}
