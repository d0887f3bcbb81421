/*
 * Holds the state of one log-file upload task and lets it cross process or component boundaries as
 * an Android Parcelable. The state covers the file, the feedback component, the credentials and
 * addresses, the request type and status, the retry counters and the timing. writeToParcel
 * flattens the fields into a Parcel in a fixed order. CREATOR rebuilds an instance through the
 * private Parcel constructor, which hands off to readFromParcel to read that same order back. Both
 * sides must stay in step, with every write matched by a read of the same type at the same
 * position. The JSON headers and the encrypt flag live only in memory and are never written to the
 * parcel.
 */
package com.huawei.hilink.feedback.logupload;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Every field is mutable and none of the accessors synchronise, so an instance shared between
 * threads needs coordination by its callers.
 */
public class LogUpload implements Parcelable {
    /**
     * Each boolean field travels through the parcel as a single byte, and this value stands for
     * true.
     */
    private static final byte STATUS_TRUE = 1;

    /**
     * Byte written for false; on reading, any byte other than this one becomes true, so a stray
     * value such as 2 still reads as true rather than failing.
     */
    private static final byte STATUS_FALSE = 0;

    /**
     * Returned by describeContents; zero tells the framework the parcel carries no special objects
     * such as file descriptors.
     */
    private static final int DESCRIBE_INIT = 0;

    /**
     * Lower bound used by newArray; a negative requested length is replaced by this, giving an
     * empty array instead of a NegativeArraySizeException.
     */
    private static final int ARRAY_MIN_SIZE = 0;
    /**
     * 时间标识
     */
    private boolean mIsTimeFlag = false;
    /**
     * 标识重试次数
     */
    private int mTimeReconnect = 0;
    /**
     * 标识重试认证次数
     */
    private int mTimeAuthOverTime = 0;
    /**
     * 日志报文信息
     */
    private JSONObject mHeaders;
    /**
     * 可见性标识
     */
    private boolean mIsVisible;
    /**
     * 文件路径
     */
    private String mFilePath;
    /**
     * 加密文件
     */
    private String mEncryptFile;
    /**
     * ID
     */
    private long mId;
    /**
     * 文件大小(单位为B)
     */
    private long mSize;
    /**
     * 私有标识
     */
    private boolean mIsPrivacy;
    /**
     * 标识
     */
    private int mFlags;
    /**
     * 通道Id
     */
    private int mChannelId;
    /**
     * 反馈组件信息包名
     */
    private String mFeedbackPackageName;
    /**
     * 反馈组件、信息类名
     */
    private String mFeedbackClassName;
    /**
     * 刷新凭证
     */
    private boolean mIsRefresh;
    /**
     * 鉴权认证
     */
    private String mPolicy;
    /**
     * 访问凭证
     */
    private String mAccessToken;
    /**
     * 鉴权
     */
    private String mSecret;
    /**
     * 上传路径
     */
    private String mUploadPath;
    /**
     * 时间戳
     */
    private String mTimestamp;
    /**
     * 回调地址
     */
    private String mCallbackAddress;
    /**
     * 上传地址
     */
    private String mUploadAddress;
    /**
     * 请求类型
     */
    private int mType;
    /**
     * 业务状态
     */
    private int mStatus;
    /**
     * 上传范围
     */
    private String mContentRange;
    /**
     * 超时时间
     */
    private int mTimeout;
    /**
     * 任务ID
     */
    private long mTaskId;
    /**
     * 开始时间
     */
    private long mStartTime;
    /**
     * 是否重新连接
     */
    private boolean mIsReconnect;
    /**
     * 产品名称
     */
    private String mProductName;
    /**
     * ROM版本
     */
    private String mRomVersion;
    /**
     * 签名内容
     */
    private String mSign;
    /**
     * 暂停状态
     */
    private String mPause;
    /**
     * 文件压缩时间
     */
    private String mZipTime;
    /**
     * 日志详细信息
     */
    private String mLogDetailInfo;
    /**
     * 文件名称
     */
    private String mFileName;
    /**
     * 用户类型
     */
    private int mUserType;
    /**
     * 文件唯一标识
     */
    private String mFileUniqueFlag;
    /**
     * 上传时间
     */
    private String mUploadTime;
    /**
     * 日志域名
     */
    private String mLogServiceDomain;
    /**
     * uuid
     */
    private String mUuid;

    /**
     * Leaves every field at its declared or Java default: counters and numbers 0, flags false,
     * strings and headers null; callers then fill it through the setters.
     */
    public LogUpload() {
    }

    /**
     * getHeaders
     *
     * @return JSONObject
     */
    public JSONObject getHeaders() {
        // Returns the stored object itself, so changes made through the result alter this
        // instance's headers as well.
        return mHeaders;
    }

    /**
     * setHeaders
     *
     * @param headers headers
     */
    public void setHeaders(JSONObject headers) {
        // Stores the caller's reference without copying it; writeToParcel never writes the
        // headers, so an instance rebuilt through CREATOR has null headers until this is called
        // again.
        this.mHeaders = headers;
    }

    /**
     * getProductName
     *
     * @return String
     */
    public String getProductName() {
        return mProductName;
    }

    /**
     * This setter and the ones below store the value as given, with no null or range checks; a
     * null string is carried through the parcel and read back as null.
     */
    public void setProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    /**
     * getRomVersion
     *
     * @return String
     */
    public String getRomVersion() {
        return mRomVersion;
    }

    public void setRomVersion(String mRomVersion) {
        this.mRomVersion = mRomVersion;
    }

    /**
     * getSign
     *
     * @return String
     */
    public String getSign() {
        return mSign;
    }

    public void setSign(String mSign) {
        this.mSign = mSign;
    }

    /**
     * getPause
     *
     * @return String
     */
    public String getPause() {
        return mPause;
    }

    public void setPause(String mPause) {
        this.mPause = mPause;
    }

    /**
     * getZipTime
     *
     * @return String
     */
    public String getZipTime() {
        return mZipTime;
    }

    public void setZipTime(String mZipTime) {
        this.mZipTime = mZipTime;
    }

    /**
     * getLogDetailInfo
     *
     * @return String
     */
    public String getLogDetailInfo() {
        return mLogDetailInfo;
    }

    public void setLogDetailInfo(String mLogDetailInfo) {
        this.mLogDetailInfo = mLogDetailInfo;
    }

    /**
     * getTaskId
     *
     * @return long
     */
    public long getTaskId() {
        return mTaskId;
    }

    public void setTaskId(long mTaskId) {
        this.mTaskId = mTaskId;
    }

    /**
     * isVisible
     *
     * @return boolean
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean isVisible) {
        this.mIsVisible = isVisible;
    }

    /**
     * getFilePath
     *
     * @return String
     */
    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    /**
     * getId
     *
     * @return long
     */
    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    /**
     * getSize
     *
     * @return long
     */
    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    /**
     * isEncrypt
     *
     * @return boolean
     */
    public boolean isEncrypt() {
        return mIsEncrypt;
    }

    /**
     * The encrypt flag has no slot in the parcel layout, so an instance rebuilt through CREATOR
     * reports false from isEncrypt until this is called on it.
     */
    public void setEncrypt(boolean isEncrypt) {
        this.mIsEncrypt = isEncrypt;
    }

    /**
     * getFlags
     *
     * @return int
     */
    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int mFlags) {
        this.mFlags = mFlags;
    }

    /**
     * getPolicy
     *
     * @return String
     */
    public String getPolicy() {
        return mPolicy;
    }

    public void setPolicy(String mPolicy) {
        this.mPolicy = mPolicy;
    }

    /**
     * getAccessToken
     *
     * @return String
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    /**
     * getSecret
     *
     * @return String
     */
    public String getSecret() {
        return mSecret;
    }

    public void setSecret(String mSecret) {
        this.mSecret = mSecret;
    }

    /**
     * getUploadPath
     *
     * @return String
     */
    public String getUploadPath() {
        return mUploadPath;
    }

    public void setUploadPath(String mUploadPath) {
        this.mUploadPath = mUploadPath;
    }

    /**
     * isPrivacy
     *
     * @return boolean
     */
    public boolean isPrivacy() {
        return mIsPrivacy;
    }

    /**
     * setPrivacy
     *
     * @param isPrivacy isPrivacy
     */
    public void setPrivacy(boolean isPrivacy) {
        this.mIsPrivacy = isPrivacy;
    }

    /**
     * getTimestamp
     *
     * @return String
     */
    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    /**
     * getCallbackAddress
     *
     * @return String
     */
    public String getCallbackAddress() {
        return mCallbackAddress;
    }

    public void setCallbackAddress(String mCallbackAddress) {
        this.mCallbackAddress = mCallbackAddress;
    }

    /**
     * getUploadAddress
     *
     * @return String
     */
    public String getUploadAddress() {
        return mUploadAddress;
    }

    public void setUploadAddress(String mUploadAddress) {
        this.mUploadAddress = mUploadAddress;
    }

    /**
     * getType
     *
     * @return int
     */
    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    /**
     * getContentRange
     *
     * @return String
     */
    public String getContentRange() {
        return mContentRange;
    }

    public void setContentRange(String mContentRange) {
        this.mContentRange = mContentRange;
    }

    /**
     * isRefresh
     *
     * @return boolean
     */
    public boolean isRefresh() {
        return mIsRefresh;
    }

    public void setRefresh(boolean isRefresh) {
        this.mIsRefresh = isRefresh;
    }

    /**
     * getEncryptFile
     *
     * @return String
     */
    public String getEncryptFile() {
        return mEncryptFile;
    }

    public void setEncryptFile(String mEncryptFile) {
        this.mEncryptFile = mEncryptFile;
    }

    /**
     * getStatus
     *
     * @return int
     */
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * 上传超时时间
     *
     * @return int 超时时间
     */
    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    /**
     * getStartTime
     *
     * @return long
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * @param startTime long
     */
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    /**
     * getFileName
     *
     * @return String
     */
    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    /**
     * getChannelId
     *
     * @return int
     */
    public int getChannelId() {
        return mChannelId;
    }

    /**
     * setChannelId
     *
     * @param channelId channelId
     */
    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    /**
     * isTimeFlag
     *
     * @return boolean
     */
    public boolean isTimeFlag() {
        return mIsTimeFlag;
    }

    /**
     * setTimeFlag
     *
     * @param timeFlag timeFlag
     */
    public void setTimeFlag(boolean timeFlag) {
        this.mIsTimeFlag = timeFlag;
    }

    /**
     * 获取包名
     *
     * @return 产品包名字段
     */
    public String getFeedbackPackageName() {
        return mFeedbackPackageName;
    }

    /**
     * 设置包名
     *
     * @param feedbackPackageName 包名字段
     */
    public void setFeedbackPackageName(String feedbackPackageName) {
        this.mFeedbackPackageName = feedbackPackageName;
    }

    /**
     * 获取产品类名
     *
     * @return 类名
     */
    public String getFeedbackClassName() {
        return mFeedbackClassName;
    }

    /**
     * 设置类名
     *
     * @param feedbackClassName 类名
     */
    public void setFeedbackClassName(String feedbackClassName) {
        this.mFeedbackClassName = feedbackClassName;
    }

    /**
     * 获取是否重新连接
     *
     * @return true 是 false 否
     */
    public boolean isReconnect() {
        return mIsReconnect;
    }

    /**
     * 设置是否重新连接
     *
     * @param reconnect 是否重新连接
     */
    public void setReconnect(boolean reconnect) {
        this.mIsReconnect = reconnect;
    }

    /**
     * 获取用户类型
     *
     * @return userType
     */
    public int getUserType() {
        return mUserType;
    }

    /**
     * 设置用户类型
     *
     * @param userType userType
     */
    public void setUserType(int userType) {
        this.mUserType = userType;
    }

    /**
     * 获取重试次数
     *
     * @return mTimeReconnect
     */
    public int getTimeReconnect() {
        return mTimeReconnect;
    }

    /**
     * 设置重试次数
     *
     * @param timeReconnect mTimeReconnect
     */
    public void setTimeReconnect(int timeReconnect) {
        // The retry counters are only stored here; nothing in this class increments or resets
        // them, so callers own their values, and both counters do survive parceling as ints.
        this.mTimeReconnect = timeReconnect;
    }

    /**
     * 获取认证失败重试次数
     *
     * @return mTimeAuthOverTime
     */
    public int getTimeAuthOverTime() {
        return mTimeAuthOverTime;
    }

    /**
     * 设置认证失败重试次数
     *
     * @param timeAuthOverTime mTimeAuthOverTime
     */
    public void setTimeAuthOverTime(int timeAuthOverTime) {
        this.mTimeAuthOverTime = timeAuthOverTime;
    }

    /**
     * 获取文件唯一标识
     *
     * @return mFileUniqueFlag
     */
    public String getFileUniqueFlag() {
        return mFileUniqueFlag;
    }

    /**
     * 设置文件唯一标识
     *
     * @param fileUniqueFlag 文件唯一标识
     */
    public void setFileUniqueFlag(String fileUniqueFlag) {
        this.mFileUniqueFlag = fileUniqueFlag;
    }

    /**
     * 获取上传时间
     *
     * @return mUploadTime
     */
    public String getUploadTime() {
        return mUploadTime;
    }

    /**
     * 设置上传时间
     *
     * @param uploadTime 上传时间
     */
    public void setUploadTime(String uploadTime) {
        this.mUploadTime = uploadTime;
    }

    /**
     * 获取日志域名
     *
     * @return mLogServiceDomain
     */
    public String getLogServiceDomain() {
        return mLogServiceDomain;
    }

    /**
     * 设置日志域名
     *
     * @param logServiceDomain 日志域名
     */
    public void setLogServiceDomain(String logServiceDomain) {
        this.mLogServiceDomain = logServiceDomain;
    }

    /**
     * 获取uuid
     *
     * @return mUuid
     */
    public String getUuid() {
        return mUuid;
    }

    /**
     * 设置uuid
     *
     * @param uuid uuid
     */
    public void setUuid(String uuid) {
        // mUuid and then mUploadTime close the parcel, so new fields appended after them only need
        // to be added at the end of both methods.
        this.mUuid = uuid;
    }

    @Override
    public int describeContents() {
        return DESCRIBE_INIT;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: Parcel values carry no field names, so readFromParcel
        // must read the same types in the same sequence, and a single mismatch shifts every later
        // read.
        dest.writeByte(mIsVisible ? STATUS_TRUE : STATUS_FALSE);
        // writeString accepts null and readString returns it as null, so unset strings round-trip
        // as null rather than as empty text.
        dest.writeString(mFilePath);
        dest.writeString(mEncryptFile);
        dest.writeLong(mId);
        dest.writeLong(mSize);
        // Second byte slot for the same visibility flag; readFromParcel reads it again at the
        // matching position, and removing either side alone would misalign every field that
        // follows.
        dest.writeByte(mIsVisible ? STATUS_TRUE : STATUS_FALSE);
        dest.writeByte(mIsPrivacy ? STATUS_TRUE : STATUS_FALSE);
        dest.writeInt(mFlags);
        dest.writeInt(mChannelId);
        dest.writeString(mFeedbackPackageName);
        dest.writeString(mFeedbackClassName);
        dest.writeByte(mIsRefresh ? STATUS_TRUE : STATUS_FALSE);
        dest.writeString(mPolicy);
        dest.writeString(mAccessToken);
        dest.writeString(mSecret);
        dest.writeString(mUploadPath);
        dest.writeString(mTimestamp);
        dest.writeString(mCallbackAddress);
        dest.writeString(mUploadAddress);
        // Request type and status go as raw ints with no validation, so whatever codes callers
        // have set are reproduced exactly on the other side.
        dest.writeInt(mType);
        dest.writeInt(mStatus);
        dest.writeString(mContentRange);
        dest.writeInt(mTimeout);
        // Task id and start time are written as longs; changing either to an int here without
        // changing the matching readLong would misalign every value after it.
        dest.writeLong(mTaskId);
        dest.writeByte(mIsReconnect ? STATUS_TRUE : STATUS_FALSE);
        dest.writeLong(mStartTime);
        dest.writeByte(mIsTimeFlag ? STATUS_TRUE : STATUS_FALSE);
        dest.writeInt(mUserType);
        dest.writeInt(mTimeReconnect);
        dest.writeInt(mTimeAuthOverTime);
        dest.writeString(mProductName);
        dest.writeString(mRomVersion);
        dest.writeString(mSign);
        dest.writeString(mZipTime);
        dest.writeString(mLogDetailInfo);
        dest.writeString(mPause);
        dest.writeString(mFileName);
        dest.writeString(mFileUniqueFlag);
        dest.writeString(mLogServiceDomain);
        dest.writeString(mUuid);
        // This is the last value in the layout, and readFromParcel reads mUuid and then
        // mUploadTime in the same order. Because both are strings, swapping them on one side would
        // not fail; it would silently exchange the uuid and the upload time.
        dest.writeString(mUploadTime);
    }

    /**
     * Mirrors writeToParcel one call per slot and assigns straight into the fields. It is reached
     * only from the private Parcel constructor, so it always runs on a fresh instance whose
     * headers and encrypt flag stay at null and false.
     */
    private void readFromParcel(Parcel source) {
        // A byte of 1 gives true and 0 gives false; this first value is replaced by the second
        // visibility byte read a few lines below, so that later byte decides the result.
        mIsVisible = source.readByte() != STATUS_FALSE;   //isVisible
        mFilePath = source.readString();               //mFilePath
        mEncryptFile = source.readString();            //mEncryptFile
        mId = source.readLong();                       //mId
        mSize = source.readLong();                     //mSize
        // Overwrites the value read from the first slot; writeToParcel stores the same field in
        // both slots, so for parcels it produced the two bytes always agree.
        mIsVisible = source.readByte() != STATUS_FALSE;   //isVisible
        mIsPrivacy = source.readByte() != STATUS_FALSE;   //isPrivacy
        mFlags = source.readInt();                     //mFlags
        mChannelId = source.readInt();                 //mChannelId
        mFeedbackPackageName = source.readString();    //mFeedbackPackageName
        mFeedbackClassName = source.readString();      //mFeedbackClassName
        mIsRefresh = source.readByte() != STATUS_FALSE;   //isRefresh
        mPolicy = source.readString();                 //mPolicy
        mAccessToken = source.readString();            //mAccessToken
        mSecret = source.readString();                 //mSecret
        mUploadPath = source.readString();             //mUploadPath
        mTimestamp = source.readString();              //mTimestamp
        mCallbackAddress = source.readString();        //mCallbackAddress
        mUploadAddress = source.readString();          //mUploadAddress
        mType = source.readInt();                      //mType
        mStatus = source.readInt();                    //mStatus
        mContentRange = source.readString();           //mContentRange
        mTimeout = source.readInt();                   //mTimeout
        // readLong matches the writeLong used for the task id; reading a narrower type here would
        // leave the remaining reads out of position.
        mTaskId = source.readLong();                   //mTaskId
        mIsReconnect = source.readByte() != STATUS_FALSE; // isReconnect
        mStartTime = source.readLong();                //mStartTime
        mIsTimeFlag = source.readByte() != STATUS_FALSE;  // isTimeFlag
        mUserType = source.readInt();                  //mUserType
        mTimeReconnect = source.readInt();             //mTimeReconnect
        mTimeAuthOverTime = source.readInt();          //mTimeAuthOverTime
        mProductName = source.readString();            //mProductName
        mRomVersion = source.readString();             //mRomVersion
        mSign = source.readString();                   //mSign
        mZipTime = source.readString();                //mZipTime
        mLogDetailInfo = source.readString();          //mLogDetailInfo
        mPause = source.readString();                  //mPause
        mFileName = source.readString();               //mFileName
        mFileUniqueFlag = source.readString();         //mFileUniqueFlag
        mLogServiceDomain = source.readString();       //mLogServiceDomain
        mUuid = source.readString();                   //mUuid
        // Final read of the layout; after it the parcel's position sits just past this object's
        // data, where any following parcelled data begins.
        mUploadTime = source.readString();             //mUploadTime
    }

    /**
     * 已经进行加密
     */
    private boolean mIsEncrypt;

    /**
     * Android finds this entry point by its public static field named CREATOR, so the name and
     * modifiers cannot change. createFromParcel delegates to the private constructor.
     */
    public static final Parcelable.Creator<LogUpload> CREATOR
            = new Parcelable.Creator<LogUpload>() {
        @Override
        public LogUpload createFromParcel(@NonNull Parcel source) {
            // Reads the whole layout from the parcel's current position, so the caller must have
            // positioned the parcel at the start of this object's data.
            return new LogUpload(source);
        }

        @Override
        public LogUpload[] newArray(int size) {
            // Example: size -1 yields a new array of length 0, size 0 also yields length 0, and
            // size 5 yields five null slots for the framework to fill.
            if (size < ARRAY_MIN_SIZE) {
                return new LogUpload[ARRAY_MIN_SIZE];
            }
            return new LogUpload[size];
        }
    };

    /**
     * Private so that building an instance from a parcel goes only through CREATOR. Field
     * initialisers run first (time flag false, both retry counters 0), and readFromParcel then
     * replaces every parcelled field.
     */
    private LogUpload(Parcel source) {
        readFromParcel(source);
    }
}
