/*
 * Holds the parameters of a feedback request. Instances are made by Builder.build(), which passes
 * the builder to the private constructor, and the constructor copies the ten builder fields. The
 * builder only offers setters for content, report flag, email, frequency and pack, so type, log
 * flag, app id, question type and zip path start from the builder defaults; the instance setters
 * can change most of them after building. The encryption key has no builder field and stays null
 * until setEncryptKey is called.
 */
package com.huawei.hilink.feedback.bean;

/**
 * 反馈请求的参数类
 */
public class FeedbackBaseInfo {
    /**
     * 反馈类型标识
     */
    private int mType;

    /**
     * 反馈内容
     */
    private String mContent;

    /**
     * 是否上传日志
     */
    private boolean mIsLogcat;

    /**
     * 是否上报
     */
    private boolean mIsReport;

    /**
     * 用户邮箱
     */
    private String mEmail;

    /**
     * APP的ID
     */
    private int mAppId;

    /**
     * 问题类型
     */
    private String mQuestionType;

    /**
     * 用户碰到此问题的频率
     */
    private String mFrequency;

    /**
     * zip存放的地址
     */
    private String mZipFilePath;

    /**
     * 打包方式
     */
    private int mPack;

    /**
     * 加密的key值
     */
    private String mEncryptKey;

    /**
     * Returns null unless setEncryptKey was called, because build() never sets this field.
     */
    public String getEncryptKey() {
        return mEncryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.mEncryptKey = encryptKey;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getPack() {
        return mPack;
    }

    public void setPack(int mPack) {
        this.mPack = mPack;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public boolean isLogcat() {
        return mIsLogcat;
    }

    public void setLogcat(boolean logcat) {
        this.mIsLogcat = logcat;
    }

    public boolean isReport() {
        return mIsReport;
    }

    public void setReport(boolean report) {
        this.mIsReport = report;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    /**
     * One of the ways to change the app id from the builder default of 1.
     */
    public void setAppId(int mAppId) {
        this.mAppId = mAppId;
    }

    public void setQuestionType(String mQuestionType) {
        this.mQuestionType = mQuestionType;
    }

    public String getFrequency() {
        return mFrequency;
    }

    public void setFrequency(String frequency) {
        this.mFrequency = frequency;
    }

    /**
     * No setter exists in either class for this field, so it returns the builder's default "" for
     * every built instance.
     */
    public String getZipFilePath() {
        return mZipFilePath;
    }

    /**
     * 日志反馈的构造器
     */
    public static class Builder {
        /**
         * Strings start as "" rather than null, so a built object has non-null strings unless a
         * setter is given null; app id starts at 1 while the other numbers and flags start at 0
         * and false.
         */
        private int mType = 0;
        private String mContent = "";
        private boolean mIsLogcat = false;
        private boolean mIsReport = false;
        private String mEmail = "";
        private int mAppId = 1;
        private String mQuestionType = "";
        private String mFrequency = "";
        private String mZipFilePath = "";
        private int mPack = 0;

        /**
         * 创建 FeedbackBaseInfo 对象
         *
         * @return 构建出的FeedbackBaseInfo对象
         */
        public FeedbackBaseInfo build() {
            // Each call creates a new object from the builder's current values, so setters called
            // on the builder later do not change objects already built.
            return new FeedbackBaseInfo(this);
        }

        /**
         * 设置用户反馈的内容
         *
         * @param content 要反馈的内容
         * @return Builder的对象
         */
        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        /**
         * 设置是否上报
         *
         * @param report 是否上报的开关
         * @return Builder的对象
         */
        public Builder setReport(boolean report) {
            this.mIsReport = report;
            return this;
        }

        /**
         * 设置用户邮件
         *
         * @param email 用户反馈的邮箱信息
         * @return Builder的对象
         */
        public Builder setEmail(String email) {
            this.mEmail = email;
            return this;
        }

        /**
         * 设置用户遇到问题频率
         *
         * @param frequency 遇到问题的频率
         * @return Builder的对象
         */
        public Builder setFrequency(String frequency) {
            this.mFrequency = frequency;
            return this;
        }

        /**
         * 设置打包方式
         *
         * @param pack 打包方式
         * @return this Builder
         */
        public Builder setPack(int pack) {
            this.mPack = pack;
            return this;
        }
    }

    /**
     * Copies field by field; there is no builder field for mEncryptKey, so it keeps its Java
     * default of null.
     */
    private FeedbackBaseInfo(Builder builder) {
        this.mType = builder.mType;
        this.mContent = builder.mContent;
        this.mIsLogcat = builder.mIsLogcat;
        this.mIsReport = builder.mIsReport;
        this.mEmail = builder.mEmail;
        this.mAppId = builder.mAppId;
        this.mQuestionType = builder.mQuestionType;
        this.mFrequency = builder.mFrequency;
        this.mZipFilePath = builder.mZipFilePath;
        this.mPack = builder.mPack;
    }
}
