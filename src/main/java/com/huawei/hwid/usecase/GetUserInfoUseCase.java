/*
 * Fetches user info for the account held in hwAccount and reports the outcome through the callback
 * field. If AccountCache has no cookie for the account's userId, a service-token request is sent
 * first, and its GetUserInfoCallback chains into queryUserInfo when it finishes. Otherwise
 * queryUserInfo runs at once. Service-token errors 70002016 and 70002015 are turned into error
 * 4099, "token invalid"; every other non-null error is passed through unchanged.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

import app.core.AccountCache;
import app.core.ResultCallback;
import app.core.UploadRequest;
import app.core.UserInfoRequest;
import app.core.ServiceTokenRequest;
import app.core.LogFacade;

public final class GetUserInfoUseCase extends UseCase {
	ResultCallback callback;
	private Context context;
	private HwAccount hwAccount;

	/**
	 * The token is read from the inherited requestValues field, not from an argument, and is cast
	 * to this class's RequestValues, so that field must hold this type when the method runs.
	 */
	final void queryUserInfo() {
		UploadRequest userInfoRequest = new UserInfoRequest(this.context, this.hwAccount.userId, ((RequestValues) this.requestValues).requestToken,
				this.hwAccount.siteId);
		userInfoRequest.send(this.context, userInfoRequest, this.hwAccount.appId, this.callback);
	}

	@Override
	public final void executeUseCase(UseCase.RequestValues requestValues) {
		LogFacade.logIfEnabled("GetUserInfoUseCase", "GetUserInfoUseCase", true);
		// When hwAccount is null the method only logs, and the callback is never notified.
		if (this.hwAccount != null) {
			AccountCache accountCache = AccountCache.getInstance(this.context);
			String userId = this.hwAccount.userId;
			// Without a cached cookie a service token has to be fetched before querying the user info.
			if (TextUtils.isEmpty(accountCache.cookies.get(userId) == null ? "" : (String) accountCache.cookies.get(userId))) {
				LogFacade.logIfEnabled("GetUserInfoUseCase", "memery has no cookie,need stauth", true);
				// The service token request is built from the account's name, its stored service
				// token, its site and its device data.
				UploadRequest serviceTokenRequest = new ServiceTokenRequest(this.context, this.hwAccount.accountName, this.hwAccount.serviceToken, this.hwAccount.siteId,
						this.hwAccount.deviceId, this.hwAccount.deviceType);
				// The request's result goes to GetUserInfoCallback, not to the caller's callback,
				// so success can trigger the user-info query.
				serviceTokenRequest.send(this.context, serviceTokenRequest, this.hwAccount.appId, new GetUserInfoCallback((byte) 0));
				return;
			}
			queryUserInfo();
			return;
		}
		LogFacade.logIfEnabled("GetUserInfoUseCase", "mHwAccount is null", true);
	}

	final class GetUserInfoCallback implements ResultCallback {
		private GetUserInfoCallback() {
		}

		GetUserInfoCallback(byte b) {
			this();
		}

		public final void onFinish(Bundle bundle) {
			GetUserInfoUseCase.this.queryUserInfo();
		}

		/**
		 * A null errorStatus is ignored, so the caller hears nothing in that case.
		 */
		public final void onError(ErrorStatus errorStatus) {
			if (errorStatus != null) {
				int errorCode = errorStatus.errorCode;
				LogFacade.logIfEnabled("GetUserInfoUseCase", "service token error:" + String.valueOf(errorCode), true);
				// For example, errorCode 70002015 reaches the caller as ErrorStatus(4099, "token
				// invalid"), while any other code, such as 48, is forwarded as is.
				if (70002016 == errorCode || 70002015 == errorCode) {
					GetUserInfoUseCase.this.callback.onError(new ErrorStatus(4099, "token invalid"));
				} else {
					GetUserInfoUseCase.this.callback.onError(errorStatus);
				}
			}
		}
	}

	public static final class RequestValues extends UseCase.RequestValues {
		public static final Parcelable.Creator<GetUserInfoUseCase.RequestValues> CREATOR = new Parcelable.Creator<GetUserInfoUseCase.RequestValues>() {
			public GetUserInfoUseCase.RequestValues[] newArray(int size) {
				return new GetUserInfoUseCase.RequestValues[size];
			}

			public GetUserInfoUseCase.RequestValues createFromParcel(Parcel parcel) {
				return new GetUserInfoUseCase.RequestValues(parcel);
			}
		};
		/**
		 * Written and read as a single string, so it is the whole parcel content of this class.
		 */
		private String requestToken;

		protected RequestValues(Parcel parcel) {
			this.requestToken = parcel.readString();
		}

		public final int describeContents() {
			return 0;
		}

		public final void writeToParcel(Parcel parcel, int flags) {
			parcel.writeString(this.requestToken);
		}
	}
}
