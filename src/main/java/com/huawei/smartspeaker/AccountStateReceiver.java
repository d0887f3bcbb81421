/*
 * Throttles account broadcasts using a record stored in DbConfig under "AccessControl", then
 * handles account removal and profile changes. Each call reads the record and decides from its
 * four fields whether this broadcast may run. It writes the updated record back, and only then
 * dispatches on the action. Account removal is handed to a background task, while a head picture
 * or nickname change notifies the JS side with code "40002". The static clearLoginState asks the
 * account provider whether a user is signed in; if not, it wipes local config, device and skill
 * data and pushes code "40003".
 */
package com.huawei.smartspeaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.service.DbSkill;
import com.huawei.hilink.database.service.DbSkillBanner;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.rnbridge.common.LoginResult;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.core.AccessControlRecord;
import app.core.ClearLoginStateTask;
import app.core.CommonUtil;
import app.core.AppLogger;
import app.core.NullCheckUtils;
import app.core.ProviderQuery;
import app.core.ToastUtil;
import app.core.TaskExecutor;

/**
 * 接收账号变更广播
 *
 */
public class AccountStateReceiver extends BroadcastReceiver {
    /* 日志标签 */
    private static final String TAG = AccountStateReceiver.class.getSimpleName();

    /* 
     * 内部常量，连续接收到两次广播，第二次视为非法攻击，接收到广播时的时间间隔毫秒值
     **/
    private static final long ONE_CALL_BACK_TIME = 20 * 1000L;

    // 内部常量，出现广播攻击后禁止2分钟
    private static final long BAN_TIME = 120 * 1000L;
    
    /**
     * 是否已经检测到攻击，自动抗攻击
     **/
    private volatile boolean attackDetected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            AppLogger.warnLog(TAG, "context == null || intent == null");
            return;
        }

        // 检测是否针对当前 AccountStateReceiver 进行攻击
        attackDetected = false;
        // isExecute stays true unless the record puts this broadcast inside a ban or makes it a
        // second repeat within a window. attackDetected is set only on the call that starts a ban.
        boolean isExecute = true;
        Object dbAccessObj = DbConfig.get("AccessControl");
        if (dbAccessObj instanceof AccessControlRecord) {
            AccessControlRecord accessRecord = (AccessControlRecord) dbAccessObj;
            final long currentTime = System.currentTimeMillis();
            // Branch order matters: a ban is checked first, then a pending repeat, then an open
            // window. Example with a fresh record at t=0: the window ends at 20000. A call at 5000
            // sets pendingUntil to 25000 and still runs. A call at 10000 finds pendingUntil still
            // ahead, bans until 130000 and is dropped. A call at 131000 finds the ban expired,
            // resets the record and runs.
            if (accessRecord.blocked) {
                // 禁用期超过封禁时长
                if (accessRecord.blockedUntil < currentTime) {
                    // 重置抗攻击信息，重新抗攻击
                    accessRecord.windowEnd = 0L;
                    accessRecord.pendingUntil = 0L;
                    accessRecord.blocked = false;
                    accessRecord.blockedUntil = 0L;
                    // 当前处理所有权
                    accessRecord.windowEnd = currentTime + ONE_CALL_BACK_TIME;
                    // The record only persists between broadcasts through DbConfig, so each branch
                    // that changes it must write it back before returning.
                    DbConfig.set("AccessControl", accessRecord);
                }
                else {
                    // 仍然处于禁用期，此次调用忽略
                    isExecute = false;
                }
            }
            // 第一次仍未处理完
            else if (accessRecord.pendingUntil > 0L) {
                // 第一次未处理完，连续被调用
                if (accessRecord.pendingUntil > currentTime) {
                    // Reached when another repeat arrives before pendingUntil passes; the ban
                    // lasts BAN_TIME (120000 ms) from now.
                    accessRecord.blocked = true;
                    attackDetected = true;
                    // 进入禁用期
                    accessRecord.blockedUntil = currentTime + BAN_TIME;
                    DbConfig.set("AccessControl", accessRecord);
                    isExecute = false;
                }
                else {
                    // 阻塞记录过期，重置抗攻击信息，重新抗攻击
                    accessRecord.windowEnd = 0L;
                    accessRecord.pendingUntil = 0L;
                    accessRecord.blocked = false;
                    accessRecord.blockedUntil = 0L;
                    // 当前处理所有权
                    accessRecord.windowEnd = currentTime + ONE_CALL_BACK_TIME;
                    // An expired pendingUntil means the repeats were far enough apart, so the
                    // record restarts as if this were a first call.
                    DbConfig.set("AccessControl", accessRecord);
                }
            }
            // 第一次处理完后在间隔时长内再次被调用
            else if (accessRecord.windowEnd > currentTime) {
                // A repeat inside the window still runs, but it arms pendingUntil for another
                // 20000 ms. Any call before that expires takes the ban branch, even after
                // windowEnd has passed.
                accessRecord.pendingUntil = currentTime + ONE_CALL_BACK_TIME;
                DbConfig.set("AccessControl", accessRecord);
            }
            // 与上次调用相隔时长，正常调用
            else {
                // Reached when there is no ban, no pending repeat and the window has closed, so
                // the record is cleared and a new 20000 ms window opens.
                accessRecord.windowEnd = 0L;
                accessRecord.pendingUntil = 0L;
                accessRecord.blocked = false;
                accessRecord.blockedUntil = 0L;
                // 当前处理所有权
                accessRecord.windowEnd = currentTime + ONE_CALL_BACK_TIME;
                DbConfig.set("AccessControl", accessRecord);
            }
        }
        else {
            // When no record is stored, only windowEnd is set and this call runs normally.
            AccessControlRecord accessRecord = new AccessControlRecord();
            accessRecord.windowEnd = System.currentTimeMillis() + ONE_CALL_BACK_TIME;
            DbConfig.set("AccessControl", accessRecord);
        }

        // 未执行到以下步骤，直接返回
        if (!isExecute) {
            AppLogger.warnLog(TAG, "AccountStateReceiver may be attacked, will stop process sometime");
            if (attackDetected) {
                // The toast shows only on the call that started the ban; later calls during the
                // ban only log the warning and return.
                ToastUtil.showShort(context, context.getString(R.string.account_state_receiver_attack));
            }
            return;
        }

        // A broadcast with no action has already passed the throttle, so it still counts toward
        // the record before being dropped here.
        String action = intent.getAction();
        if (action == null) {
            AppLogger.warnLog(TAG, "action is null");
            return;
        }
        AppLogger.infoLog(TAG, "onReceive account State update:", CommonUtil.maskTail(action));
        Intent newIntent = new SafeIntent(intent);
        boolean isHeadChange;
        boolean isNameChange;
        switch (action) {
            case "com.huawei.hwid.ACTION_REMOVE_ACCOUNT":
                AppLogger.infoLog(TAG, "receive account state broadcast");
                // Removal work runs on TaskExecutor rather than inside onReceive; the task is
                // given this receiver and the context.
                TaskExecutor.execute(new ClearLoginStateTask(this, context));
                break;
            case "com.huawei.hwid.ACTION_HEAD_PIC_CHANGE":
                isHeadChange = newIntent.getBooleanExtra("headPicChange", false);
                isNameChange = newIntent.getBooleanExtra("nickNameChange", false);
                AppLogger.infoLog(TAG, "info has updated", "isHeadChange=", isHeadChange, "isNameChange=",
                    isNameChange);
                // 变更通知 js 展示
                if (isHeadChange || isNameChange) {
                    // Both extras default to false when absent, so "40002" is pushed on channel
                    // "link" only when at least one flag is explicitly true.
                    ModuleCallJs.getInstance().push("link", new LoginResult("40002"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询 HMS 账号登录状态，未登录时清除本地账号相关数据
     *
     * @param context 上下文
     */
    public static void clearLoginState(Context context) {
        // hasLogin starts false, so a null context, a null or empty provider result, or a missing
        // "hasLogin" value all count as signed out.
        boolean hasLogin = false;
        if (NullCheckUtils.isNullOrEmpty(context)) {
            AppLogger.warnLog(TAG, "context is null will return false");
            // 如果context为空,则判断hms账号未登录
            hasLogin = false;
        } else {
            Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
            ProviderQuery.Builder builder = new ProviderQuery.Builder(context.getApplicationContext(), uri);
            // Only the "hasLogin" column is requested and only the first row is read; it counts as
            // signed in only when the value is exactly "1".
            builder.projection = Arrays.copyOf(new String[]{"hasLogin"}, 1);
            ProviderQuery query = new ProviderQuery(builder);
            List<Map<String, String>> maps = query.getValues();
            if (NullCheckUtils.hasNonNull(maps)) {
                if (maps.size() > 0) {
                    Map<String, String> map = maps.get(0);
                    hasLogin = TextUtils.equals(map.get("hasLogin"), "1");
                }
            }
        }
        if (!hasLogin) {
            AppLogger.infoLog(TAG, "hms account has login out");
            // Clearing "AccessControl" also drops the throttle record, so the next account
            // broadcast starts with a fresh window.
            DbConfig.clearConfig(Arrays.asList("serviceUrl", "showUserProtocol",
                "DBWifiInfoToAddress", "uniqueidforbi", "AccessControl"));
            DbDevice.clear();
            DbSkill.getInstance().deleteAll();
            DbSkillBanner.getInstance().deleteAll();
            // Pushed after local data is gone, so the JS side learns of the sign-out with code
            // "40003" only once nothing account-related remains stored.
            ModuleCallJs.getInstance().push("link", new LoginResult("40003"));
        }
    }
}
