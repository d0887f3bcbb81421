/*
 * Use case that removes every SDK-held account when the device's AccountManager lists no accounts
 * of the queried type. It only does this when the account app is installed and account permission
 * is granted. Its request values carry no data.
 */
package com.huawei.hwid.usecase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;

import x.AppUtil;
import x.HwIdAccountManager;
import x.LogX;
import x.PermissionUtil;

public final class InitDataUseCase extends UseCase {
  private Context context;

  /**
   * Instantiates a new Init data use case.
   *
   * @param context the context
   */
  public InitDataUseCase(Context context) {
    this.context = context;
  }
  @Override
  public final void executeUseCase(UseCase.RequestValues requestValues) {
    if (AppUtil.isHwIdApkInstalled(context) && PermissionUtil.hasAccountPermission(context)) {
      Account[] accountsByType = AccountManager.get(context).getAccountsByType("com.huawei.hwid");
      if (null == accountsByType || 0 == accountsByType.length) {
        LogX.i("initDataUseCase", "apk has no account, clear all sdk accounts", true);
        HwIdAccountManager.getInstance(context).removeAllAccounts(context);
      }
    }
  }

  public static final class RequestValues extends UseCase.RequestValues {
    /**
     * The creator reads nothing from the parcel, matching writeToParcel, which writes nothing.
     */
    public static final Parcelable.Creator<RequestValues> CREATOR = new Creator() {

      @Override
      public Object[] newArray(int size) {
        return new RequestValues[size];
      }

      @Override
      public Object createFromParcel(Parcel source) {
        return new RequestValues((byte) 0);
      }

    };
    public RequestValues() {}

    protected RequestValues(byte b) {}

    @Override
    public final int describeContents() {  return 0; }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {  }
  }
}
