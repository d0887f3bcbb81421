/*
 * Sends a trust-circle status request built from the parceled request values and translates the
 * outcome for the callback field. A result bundle with a non-empty "tcisAT" value is passed
 * through, while an empty or missing value and every request error both become ErrorStatus 48,
 * "trust circle is not verified". The caller therefore cannot tell a failed request from an
 * unverified circle.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

import app.core.ResultCallback;
import app.core.UploadRequest;
import app.core.TrustCircleStatusRequest;
import app.core.LogFacade;

public final class QueryTrustCircleStatusUseCase extends UseCase {

	private Context context;
	ResultCallback callback;

    @Override
    public final void executeUseCase(UseCase.RequestValues requestValues) {
        // The argument must be this class's RequestValues; any other subtype fails the cast before
        // a request is sent.
        QueryTrustCircleStatusUseCase.RequestValues localRequestValues = (QueryTrustCircleStatusUseCase.RequestValues) requestValues;
        LogFacade.logIfEnabled("QueryTrustCircleStatusUseCase", "QueryTrustCircleStatusUseCase", true);
        UploadRequest request = new TrustCircleStatusRequest(this.context, localRequestValues.accountName,
        		localRequestValues.serviceToken, localRequestValues.clientId,
        		localRequestValues.clientSecret, localRequestValues.requestType);
        // Unlike the user-info request, no app id is passed here; the result goes to
        // TrustCircleCallback for translation.
        request.send(this.context, request, null, new TrustCircleCallback((byte) 0));
    }

    final class TrustCircleCallback implements ResultCallback {
        private TrustCircleCallback() {}

        TrustCircleCallback(byte b) {
            this();
        }

        public final void onFinish(Bundle bundle) {
            LogFacade.logIfEnabled("QueryTrustCircleStatusUseCase", "QueryTrustCircleRequestHandler onFinish ", true);
            // TextUtils.isEmpty is true for both null and "", so a bundle without the "tcisAT" key
            // is treated the same as one with an empty value.
            if (TextUtils.isEmpty(bundle.getString("tcisAT"))) {
            	callback.onError(new ErrorStatus(48, "trust circle is not verified"));
			} else {
				callback.onFinish(bundle);
			}
		}

		public final void onError(ErrorStatus errorStatus) {
			LogFacade.logIfEnabled("QueryTrustCircleStatusUseCase", "QueryTrustCircleRequestHandler error ", true);
			// The original error code and message are dropped; every failure reports code 48.
			callback.onError(new ErrorStatus(48, "trust circle is not verified"));
		}
    }

    public final static class RequestValues extends UseCase.RequestValues {
		public static final Parcelable.Creator<QueryTrustCircleStatusUseCase.RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {
			public RequestValues[] newArray(int size) {
				return new RequestValues[size];
			}

			public RequestValues createFromParcel(Parcel parcel) {
				return new RequestValues(parcel);
			}
		};
        private String accountName;
        private String serviceToken;
        private String clientId;
        private String clientSecret;
        private int requestType;

        /**
         * The read order, four strings and then the int, must match writeToParcel exactly, or the
         * values land in the wrong fields.
         */
        protected RequestValues(Parcel parcel) {
            this.accountName = parcel.readString();
            this.serviceToken = parcel.readString();
            this.clientId = parcel.readString();
            this.clientSecret = parcel.readString();
            this.requestType = parcel.readInt();
        }

        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.accountName);
            dest.writeString(this.serviceToken);
            dest.writeString(this.clientId);
            dest.writeString(this.clientSecret);
            dest.writeInt(this.requestType);
        }

        public final int describeContents() {
            return 0;
        }
    }
}
