/*
 * Stores DeviceProfile upload tasks as FeedbackUploadLog rows through the DbFeedbackUploadLog
 * singleton, and turns rows back into profiles. A task is created with insert and later completed
 * by update, which finds the row by firmwareTimestamp. It is read back by transaction id or in
 * full, while delete keys on createdTime, which only convertToUploadInfos sets, from the row id.
 * Booleans are stored as "1" or "0" strings and read back with endsWith("1"). Profile fields go
 * into columns whose names do not match, so insert, update and the two read helpers must change
 * together.
 */
package app.core;

import android.provider.BaseColumns;
import android.text.TextUtils;

import com.huawei.hilink.database.service.DbFeedbackUploadLog;
import com.huawei.hilink.database.table.FeedbackUploadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 反馈上传日志数据库操作类
 */
public final class FeedbackUploadLogStore implements BaseColumns {
    private static final String TAG = FeedbackUploadLogStore.class.getSimpleName();

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private FeedbackUploadLogStore() {
    }

    /**
     * 插入一条反馈上传日志
     *
     * @param uploadInfo 上传信息
     * @return 索引值
     */
    public static long insert(DeviceProfile uploadInfo) {
        // A null profile and a failed database insert both return -1, so callers cannot tell the
        // two apart from the return value.
        if (uploadInfo == null) {
            AppLogger.warnLog(TAG, "insert error, uploadInfo is null");
            return -1L;
        }

        FeedbackUploadLog feedbackUploadLog = new FeedbackUploadLog();
        // The transaction id column is filled from firmwareTimestamp; update finds the row by
        // this same value, and queryLogUpload and getPauseStatus query by transaction id.
        feedbackUploadLog.setTransactionId(uploadInfo.firmwareTimestamp);
        feedbackUploadLog.setSendType(uploadInfo.isBound ? "1" : "0");
        feedbackUploadLog.setFilePath(uploadInfo.roomName);
        feedbackUploadLog.setFileSize(uploadInfo.updatedTime);
        feedbackUploadLog.setEncrypt(uploadInfo.isOnline ? "1" : "0");
        feedbackUploadLog.setPrivacy(uploadInfo.isSecure ? "1" : "0");
        feedbackUploadLog.setUploadFlags(uploadInfo.batteryLevel);
        feedbackUploadLog.setChannelId(uploadInfo.signalStrength);
        feedbackUploadLog.setFeedbackPackageName(uploadInfo.deviceId);
        feedbackUploadLog.setFeedbackClassName(uploadInfo.serialNumber);
        feedbackUploadLog.setUserType(uploadInfo.versionCode);
        feedbackUploadLog.setZipTime(uploadInfo.macAddress);
        feedbackUploadLog.setLogDetailInfo(uploadInfo.locale);
        feedbackUploadLog.setProductName(uploadInfo.productId);
        feedbackUploadLog.setRomVersion(uploadInfo.vendorName);
        // The pause column holds deviceModelCode; getPauseStatus returns it, and
        // copyLogToUploadInfo maps it back to deviceModelCode.
        feedbackUploadLog.setIsPause(uploadInfo.deviceModelCode);
        feedbackUploadLog.setFileUniqueFlag(uploadInfo.userId);
        feedbackUploadLog.setLogServiceDomain(uploadInfo.hardwareVersion);
        // A null token leaves the secret column as it is here, whereas update writes token even
        // when it is null.
        if (uploadInfo.token != null){
            feedbackUploadLog.setSecret(uploadInfo.token);
        }
        // Creation time in epoch milliseconds; convertToUploadInfos returns it as expireTime.
        feedbackUploadLog.setTaskCreateTime(System.currentTimeMillis());
        // Only -1 counts as failure; any other value is returned as the new row's index.
        long index = DbFeedbackUploadLog.getInstance().insert(feedbackUploadLog);
        if (index == -1L) {
            AppLogger.warnLog(TAG, "insert error, index is -1");
            return -1L;
        }
        return index;
    }


    /**
     * 更新上传相关信息
     *
     * @param uploadInfo DeviceProfile
     */
    public static void update(DeviceProfile uploadInfo) {
        // Update needs a row already created by insert with the same firmwareTimestamp; if no such
        // row is found, the profile is dropped after a warning.
        if (uploadInfo == null) {
            AppLogger.warnLog(TAG, "update failed, uploadInfo is null");
            return;
        }
        FeedbackUploadLog feedbackUploadLog = DbFeedbackUploadLog.getInstance().query(uploadInfo.firmwareTimestamp);
        if (feedbackUploadLog == null) {
            AppLogger.warnLog(TAG, "update failed, feedbackUploadLog is null");
            return;
        }

        feedbackUploadLog.setPolicy(uploadInfo.deviceName);
        // deviceTypeName is stored encrypted; convertToUploadInfos decrypts it and keeps the raw
        // column text when decryption yields an empty result.
        feedbackUploadLog.setToken(AesUtil.aesEncrypt(uploadInfo.deviceTypeName));
        feedbackUploadLog.setSecret(uploadInfo.token);
        feedbackUploadLog.setUploadPath(uploadInfo.firmwareVersion);
        feedbackUploadLog.setTimeStamp(uploadInfo.ipAddress);
        feedbackUploadLog.setCallbackAddress(uploadInfo.description);
        feedbackUploadLog.setUploadAddress(uploadInfo.ownerName);
        feedbackUploadLog.setUploadType(uploadInfo.retryCount);
        feedbackUploadLog.setContentRange(uploadInfo.countryCode);
        feedbackUploadLog.setRefresh(uploadInfo.isEnabled ? "1" : "0");
        feedbackUploadLog.setEncryptFilePath(uploadInfo.name);
        // These fields repeat what insert wrote, so an update also refreshes them from the
        // current profile.
        feedbackUploadLog.setZipTime(uploadInfo.macAddress);
        feedbackUploadLog.setLogDetailInfo(uploadInfo.locale);
        feedbackUploadLog.setProductName(uploadInfo.productId);
        feedbackUploadLog.setRomVersion(uploadInfo.vendorName);
        feedbackUploadLog.setFileUniqueFlag(uploadInfo.userId);
        feedbackUploadLog.setLogServiceDomain(uploadInfo.hardwareVersion);

        // Columns not set above keep the values that insert wrote: transaction id, send type, file
        // path and size, encrypt, privacy, flags, channel, package and class name, user type,
        // pause and task create time.
        DbFeedbackUploadLog.getInstance().update(feedbackUploadLog);
    }


    /**
     * 删除一条日志
     *
     * @param uploadInfo 上传信息
     */
    public static void delete(DeviceProfile uploadInfo) {
        if (uploadInfo == null) {
            AppLogger.warnLog(TAG, "delete fail, uploadInfo is null");
            return;
        }
        // Deletion uses the row id carried in createdTime, not the transaction id; profiles
        // returned by the query methods have it set from getId().
        DbFeedbackUploadLog.getInstance().deleteByKey(uploadInfo.createdTime);

    }

    /**
     * 根据事务id查询暂停状态
     *
     * @param transactionId transactionId
     * @return 该事务的暂停状态
     */
    public static String getPauseStatus(String transactionId) {
        // Returns "" when transactionId is empty or when no row for it has a non-empty pause
        // value.
        String isPause = "";
        if (StringUtil.isEmpty(transactionId)) {
            AppLogger.warnLog(TAG, "getPauseStatus fail, transactionId is null");
            return isPause;
        }
        List<FeedbackUploadLog> logUploadList = DbFeedbackUploadLog.getInstance().queryList(transactionId);
        for (FeedbackUploadLog log : logUploadList) {
            if (log == null) {
                AppLogger.warnLog(TAG, "log is null ,pls check the db data");
                continue;
            }
            // The first row with a non-empty value wins: for rows [null, "", "2"] the result is
            // "2".
            if (!TextUtils.isEmpty(log.getIsPause())) {
                isPause = log.getIsPause();
                break;
            }
        }
        return isPause;
    }

    /**
     * 根据事务id查询日志
     *
     * @param transactionId transactionId
     * @return 该事务下的任务信息
     */
    public static DeviceProfile queryLogUpload(String transactionId) {
        // Returns null for an empty id or when no non-null row matches; otherwise it returns the
        // profile built from the first non-null row, in query order.
        if (TextUtils.isEmpty(transactionId)) {
            AppLogger.warnLog(TAG, "queryLogUpload error, transactionId is null");
            return null;
        }
        List<FeedbackUploadLog> logUploadList = DbFeedbackUploadLog.getInstance().queryList(transactionId);
        List<DeviceProfile> uploadInfos = convertToUploadInfos(logUploadList);
        DeviceProfile uploadInfo = null;
        if (!uploadInfos.isEmpty()) {
            uploadInfo = uploadInfos.get(0);
        }
        return uploadInfo;
    }


    /**
     * 查询所有的任务信息
     *
     * @return 任务信息集合
     */
    public static List<DeviceProfile> queryAllUploadInfo() {
        // Returns an empty immutable list when the table has no rows.
        List<FeedbackUploadLog> logUploadList = DbFeedbackUploadLog.getInstance().queryList();
        return convertToUploadInfos(logUploadList);
    }

    /**
     * Builds one profile per non-null row, so the result can be shorter than the input; null or
     * empty input returns Collections.emptyList(), which cannot be added to.
     */
    private static List<DeviceProfile> convertToUploadInfos(List<FeedbackUploadLog> feedbackUploadLogList) {
        if (feedbackUploadLogList == null || feedbackUploadLogList.isEmpty()) {
            AppLogger.warnLog(TAG, "exchange error, feedbackUploadLogList is null or empty");
            return Collections.emptyList();
        }

        List<DeviceProfile> results = new ArrayList<>(feedbackUploadLogList.size());
        for (FeedbackUploadLog feedbackUploadLog : feedbackUploadLogList) {
            if (feedbackUploadLog == null) {
                continue;
            }
            DeviceProfile uploadInfo = new DeviceProfile();
            // The row id becomes createdTime, the key that delete uses.
            uploadInfo.createdTime = feedbackUploadLog.getId();

            uploadInfo.firmwareTimestamp = feedbackUploadLog.getTransactionId();
            uploadInfo.roomName = feedbackUploadLog.getFilePath();
            uploadInfo.updatedTime = feedbackUploadLog.getFileSize();
            uploadInfo.batteryLevel = feedbackUploadLog.getUploadFlags();

            uploadInfo.deviceName = feedbackUploadLog.getPolicy();

            uploadInfo.expireTime = feedbackUploadLog.getTaskCreateTime();
            // A null column leaves the flag at DeviceProfile's default; "1" gives true and "0"
            // gives false.
            if (feedbackUploadLog.getSendType() != null) {
                uploadInfo.isBound = feedbackUploadLog.getSendType().endsWith("1");
            }
            if (feedbackUploadLog.getEncrypt() != null) {
                uploadInfo.isOnline = feedbackUploadLog.getEncrypt().endsWith("1");
            }
            if (feedbackUploadLog.getPrivacy() != null) {
                uploadInfo.isSecure = feedbackUploadLog.getPrivacy().endsWith("1");
            }
            String token = feedbackUploadLog.getToken();
            String tokenDecrypt = AesUtil.aesDecrypt(token);
            if (TextUtils.isEmpty(tokenDecrypt)) {
                uploadInfo.deviceTypeName = token;
            } else {
                uploadInfo.deviceTypeName = tokenDecrypt;
            }
            if (feedbackUploadLog.getRefresh() != null) {
                uploadInfo.isEnabled = feedbackUploadLog.getRefresh().endsWith("1");
            }
            copyLogToUploadInfo(uploadInfo, feedbackUploadLog);
            results.add(uploadInfo);
        }

        return results;
    }

    /**
     * Copies the columns not handled in convertToUploadInfos; both must stay in step with the
     * setters in insert and update.
     */
    private static void copyLogToUploadInfo(DeviceProfile uploadInfo, FeedbackUploadLog feedbackUploadLog) {
        // token comes from the secret column, which is separate from the token column that holds
        // the encrypted deviceTypeName.
        uploadInfo.token = feedbackUploadLog.getSecret();
        uploadInfo.firmwareVersion = feedbackUploadLog.getUploadPath();
        uploadInfo.ipAddress = feedbackUploadLog.getTimeStamp();
        uploadInfo.description = feedbackUploadLog.getCallbackAddress();
        uploadInfo.ownerName = feedbackUploadLog.getUploadAddress();
        uploadInfo.retryCount = feedbackUploadLog.getUploadType();
        uploadInfo.countryCode = feedbackUploadLog.getContentRange();
        uploadInfo.name = feedbackUploadLog.getEncryptFilePath();
        uploadInfo.signalStrength = feedbackUploadLog.getChannelId();
        uploadInfo.deviceId = feedbackUploadLog.getFeedbackPackageName();
        uploadInfo.serialNumber = feedbackUploadLog.getFeedbackClassName();
        uploadInfo.versionCode = feedbackUploadLog.getUserType();
        uploadInfo.macAddress = feedbackUploadLog.getZipTime();
        uploadInfo.locale = feedbackUploadLog.getLogDetailInfo();
        uploadInfo.productId = feedbackUploadLog.getProductName();
        uploadInfo.vendorName = feedbackUploadLog.getRomVersion();
        uploadInfo.deviceModelCode = feedbackUploadLog.getIsPause();
        uploadInfo.userId = feedbackUploadLog.getFileUniqueFlag();
        uploadInfo.hardwareVersion = feedbackUploadLog.getLogServiceDomain();
    }
}
