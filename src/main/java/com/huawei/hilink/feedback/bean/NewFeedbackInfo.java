/*
 * Holds one feedback record, which can be a question, a reply or a draft as told apart by
 * mRecordType, together with its text, attachments, question metadata, status, reply count and the
 * user's score. Apart from getQuestionDate, each accessor just reads or writes one field, while
 * getQuestionDate rewrites the stored date when it is read. clone copies fields shallowly, so a
 * clone shares the same Bitmap and other references.
 */
package com.huawei.hilink.feedback.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 新的反馈信息
 *
 */
public class NewFeedbackInfo implements Serializable, Cloneable {
    /**
     * Values for mRecordType; the three kinds of record share this one class, and callers branch
     * on this number.
     */
    public static final int RECORD_TYPE_QUESTION = 1;
    public static final int RECORD_TYPE_REPLY = 2;
    public static final int RECORD_TYPE_DRAFT = 3;
    /**
     * Values for mScore; a new record keeps 0, meaning neither value has been set.
     */
    public static final int FEEDBACK_SCORE_USELESS = -1;
    public static final int FEEDBACK_SCORE_USEFUL = 1;

    /**
     * Fixed so that Java serialization accepts streams written by builds that carry the same
     * value.
     */
    private static final long serialVersionUID = -6837479468710936438L;
    /**
     * Default of mDbId, marking a record that has no database row id assigned.
     */
    public static final int DB_ID_INVALID = -1;

    private String mFilePath;
    private String mPictureUrl;

    private String mContent;
    private String mQuestionType;
    private String mAppId;
    private String mQuestionTypeFromOthers;
    private String mQuestionId;
    private String mPrimeQuestionId;
    private String mFrequency;
    private Bitmap mBitmap;
    private String mEmail;
    private String mStatus;
    private int mReplyCount;
    private String mQuestionDate;
    private int mRecordType;
    private String mTaskId;
    private String mEncryptKey;
    private int mDetailProgress;
    private String mPictureType;
    private int mType = 0;
    private int mDbId = DB_ID_INVALID;
    /**
     * 用户对于回复的评价
     */
    private int mScore;
    /**
     * 是否上传日志
     */
    private boolean mIsLogcat;
    /**
     * 是否举报
     */
    private boolean mIsReport;

    public NewFeedbackInfo() {
        // Starting from an empty string rather than null makes getQuestionDate return "" for a new
        // record until a date is set.
        mQuestionDate = "";
    }

    public void setDetailProgress(int detailProgress) {
        this.mDetailProgress = detailProgress;
    }

    public String getEncryptKey() {
        return mEncryptKey;
    }

    public void setEncryptKey(String key) {
        this.mEncryptKey = key;
    }

    public boolean isLogcat() {
        return mIsLogcat;
    }

    public void setLogcat(boolean isLogcat) {
        this.mIsLogcat = isLogcat;
    }

    public boolean isReport() {
        return mIsReport;
    }

    public void setReport(boolean isReport) {
        this.mIsReport = isReport;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String emailInfo) {
        this.mEmail = emailInfo;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String path) {
        this.mFilePath = path;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getFrequency() {
        return mFrequency;
    }

    public void setFrequency(String frequency) {
        this.mFrequency = frequency;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public String getQuestionId() {
        return mQuestionId;
    }

    public void setQuestionId(String id) {
        this.mQuestionId = id;
    }

    public String getQuestionType() {
        return mQuestionType;
    }

    public void setQuestionType(String id) {
        this.mQuestionType = id;
    }

    /**
     * 将日期中的 "-" 替换为 "/"，并去掉月、日的前导零
     */
    public String getQuestionDate() {
        // Null or empty dates are returned unchanged; TextUtils.isEmpty covers both, so replace is
        // never called on null.
        if (!TextUtils.isEmpty(mQuestionDate)) {
            // The result is stored back into the field, so the first call converts the date and
            // later calls find no "-" left. Example: "2020-01-05" becomes "2020/1/5" here, while
            // "2020-10-05" becomes "2020-10/5" here and "2020/10/5" after the next line.
            mQuestionDate = mQuestionDate.replace("-0", "/");
            // Handles separators not followed by a zero, e.g. "2020-12-25" becomes "2020/12/25".
            mQuestionDate = mQuestionDate.replace("-", "/");
        }

        return mQuestionDate;
    }

    public void setQuestionDate(String date) {
        this.mQuestionDate = date;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int type) {
        this.mRecordType = type;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public void setPictureUrl(String url) {
        this.mPictureUrl = url;
    }

    public String getPrimeQuestionId() {
        return mPrimeQuestionId;
    }

    public void setPrimeQuestionId(String id) {
        this.mPrimeQuestionId = id;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public void setReplyCount(int count) {
        this.mReplyCount = count;
    }

    public int getDbId() {
        return mDbId;
    }

    public void setDbId(int id) {
        this.mDbId = id;
    }

    public String getPictureType() {
        return mPictureType;
    }

    public void setPictureType(String types) {
        this.mPictureType = types;
    }

    public String getFeedbackAppId() {
        return mAppId;
    }

    public void setFeedbackAppId(String id) {
        this.mAppId = id;
    }

    public String getQuestionTypeFromOthers() {
        return mQuestionTypeFromOthers;
    }

    public void setQuestionTypeFromOthers(String keyword) {
        this.mQuestionTypeFromOthers = keyword;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        this.mScore = score;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field into a new instance of the same class, so reassigning a
        // field on the copy leaves the original alone, but both still refer to the same Bitmap
        // object.
        return super.clone();
    }
}
