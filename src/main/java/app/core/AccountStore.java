package app.core;

import android.content.Context;

import com.huawei.hwid.core.datatype.HwAccount;

import java.util.ArrayList;

/**
 * Account lookup backed by a Context. OpLogItem treats a null result from queryAccount as no
 * account.
 */
public interface AccountStore {
    /**
     * 查询所有账号信息.
     *
     * @param context 上下文
     * @return 账号信息列表
     */
    ArrayList<HwAccount> queryAllAccounts(Context context);

    /**
     * 指定查询.
     *
     * @param context  context
     * @param deviceId deviceId
     * @param type     type
     * @return HwAccount
     */
    HwAccount queryAccount(Context context, String deviceId, String type);

    ArrayList<HwAccount> queryAccounts(Context context, String deviceId);

    boolean saveAccount(Context context, HwAccount account);
}
