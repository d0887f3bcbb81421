/*
 * Carries a numeric error code and a message between components as an Android Parcelable.
 * writeToParcel and CREATOR use the same order, the int first and then the string, so a parcel
 * round trip restores both fields.
 */
package com.huawei.hwid.core.helper.handler;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorStatus implements Parcelable {
	public static final Creator<ErrorStatus> CREATOR = new Creator<ErrorStatus>() {
		public ErrorStatus[] newArray(int size) {
			return new ErrorStatus[size];
		}

		// Reads the fields in the exact order writeToParcel wrote them; changing either side alone
		// would shift the string into the wrong slot.
		public ErrorStatus createFromParcel(Parcel parcel) {
			ErrorStatus errorStatus = new ErrorStatus();
			errorStatus.errorCode = parcel.readInt();
			errorStatus.errorMessage = parcel.readString();
			return errorStatus;
		}
	};
	public int errorCode;
	public String errorMessage;

	public int describeContents() {
		return 0;
	}

	public ErrorStatus(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public ErrorStatus() {
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.errorCode);
		parcel.writeString(this.errorMessage);
	}

	/**
	 * Only the code is printed; the message is left out of the text.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[ErrorCode]:");
		builder.append(this.errorCode);
		return builder.toString();
	}
}
