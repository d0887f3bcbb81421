/*
 * Describes one music entry in the carousel list as a plain holder of getters and setters, with no
 * logic beyond equality. Fields marked with SerializedName use fixed JSON keys. Gson still writes
 * and reads the other fields under their field names, so CarouselLocalImpl's cached JSON
 * round-trips local play status, image, download and length data too. Identity is the content ID
 * alone: equals and hashCode ignore every other field, so list lookups still find an entry after
 * its status or name changes.
 */
package com.huawei.storedisplay.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 音乐列表项
 *
 */
public class ContentInfosBean {
    /**
     * cpContentId
     */
    @SerializedName(value = "cpContentId")
    private String mCpContentId;
    /**
     * contentName
     */
    @SerializedName(value = "contentName")
    private String mContentName;
    /**
     * relatedAlbum
     */
    @SerializedName(value = "relatedAlbum")
    private String mRelatedAlbum;
    /**
     * duration
     */
    @SerializedName(value = "duration")
    private String mDuration;
    /**
     * url
     */
    @SerializedName(value = "url")
    private String mUrl;
    /**
     * charter
     */
    @SerializedName(value = "charter")
    private int mCharter;
    /**
     * type
     */
    @SerializedName(value = "type")
    private int mType;

    /**
     * token
     */
    @SerializedName(value = "token")
    private String mToken;
    /**
     * currentPlayOffset
     */
    @SerializedName(value = "currentPlayOffset")
    private int mCurrentPlayOffset;
    /**
     * startedBuyProgramId
     */
    @SerializedName(value = "startedBuyProgramId")
    private int mStartedBuyProgramId;
    /**
     * 演奏者
     */
    @SerializedName(value = "performer")
    private String mAuthor;
    /**
     * 下载地址
     */
    private String mDownLoadUrl;

    /**
     * resource id
     */
    private int mImgLogo;

    /**
     * 图片地址
     */
    private String mImgUrl;

    /**
     * 当前状态
     */
    private int mLocalPlayStatus = 2;

    /**
     * 缓存中歌曲时长
     */
    private String mTotalSeconds = "0";

    /**
     * 长度
     */
    private int mLength = 0;

    /**
     * This is the only field used by equals and hashCode. Changing it on an entry already held in
     * a HashSet, or used as a HashMap key, makes that entry unfindable there.
     */
    public String getCpContentId() {
        return mCpContentId;
    }

    public void setCpContentId(String cpContentId) {
        mCpContentId = cpContentId;
    }

    public String getContentName() {
        return mContentName;
    }

    public void setContentName(String contentName) {
        mContentName = contentName;
    }

    public String getRelatedAlbum() {
        return mRelatedAlbum;
    }

    public void setRelatedAlbum(String relatedAlbum) {
        mRelatedAlbum = relatedAlbum;
    }

    /**
     * Duration is kept as a string and is not parsed or checked here.
     */
    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getCharter() {
        return mCharter;
    }

    public void setCharter(int charter) {
        mCharter = charter;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public int getCurrentPlayOffset() {
        return mCurrentPlayOffset;
    }

    public void setCurrentPlayOffset(int currentPlayOffset) {
        mCurrentPlayOffset = currentPlayOffset;
    }

    public int getStartedBuyProgramId() {
        return mStartedBuyProgramId;
    }

    public void setStartedBuyProgramId(int startedBuyProgramId) {
        mStartedBuyProgramId = startedBuyProgramId;
    }

    /**
     * Because of the SerializedName on this field, it is read from and written to the JSON key
     * performer, not author.
     */
    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    /**
     * 获取下载URL
     */
    public String getDownLoadUrl() {
        // The field has no SerializedName, so Gson uses the field name mDownLoadUrl as its JSON
        // key.
        return mDownLoadUrl;
    }

    /**
     * 设置下载链接
     *
     * @param downLoadUrl
     */
    public void setDownLoadUrl(String downLoadUrl) {
        this.mDownLoadUrl = downLoadUrl;
    }

    /**
     * 获取图片资源id
     */
    public int getImgLogo() {
        // Holds an int resource ID rather than a URL, and stays 0 unless set.
        return mImgLogo;
    }

    public void setImgLogo(int imgLogo) {
        this.mImgLogo = imgLogo;
    }

    /**
     * 获取图片地址
     */
    public String getImgUrl() {
        return mImgUrl;
    }

    /**
     * 设置图片地址
     *
     * @param imgInfo
     */
    public void setImgUrl(String imgInfo) {
        this.mImgUrl = imgInfo;
    }

    /**
     * 获取播放状态信息
     */
    public int getLocalPlayStatus() {
        // Starts at 2 for a new object, including one Gson builds from JSON that lacks this key,
        // because Gson runs the implicit no-argument constructor. The default entries from
        // CarouselLocalImpl set it to 4.
        return mLocalPlayStatus;
    }

    /**
     * 设置播放状态信息
     *
     * @param localPlayStatus
     */
    public void setLocalPlayStatus(int localPlayStatus) {
        this.mLocalPlayStatus = localPlayStatus;
    }

    /**
     * 获取播放总时长
     */
    public String getTotalSeconds() {
        // Defaults to the string "0" rather than null, both for new objects and for ones parsed
        // from JSON without this field.
        return mTotalSeconds;
    }

    /**
     * 设置播放时长
     *
     * @param totalSeconds
     */
    public void setTotalSeconds(String totalSeconds) {
        this.mTotalSeconds = totalSeconds;
    }

    /**
     * 获取长度
     */
    public int getLength() {
        // Starts at 0, and nothing in this class ties it to the duration or total seconds values.
        return mLength;
    }

    /**
     * 设置长度
     *
     * @param length
     */
    public void setLength(int length) {
        this.mLength = length;
    }

    /**
     * 提供比较是否相等的方法（用于List集合判断）
     *
     * @param obj
     * @return 是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // 是否为空
        if (obj == null) {
            return false;
        }
        // 是否为自己
        if (obj == this) {
            return true;
        }
        // 是否为其他类型
        if (obj.getClass() != this.getClass()) {
            // Comparing exact classes rather than using instanceof means a subclass instance is
            // never equal to a plain ContentInfosBean, which keeps equals symmetric.
            return false;
        }
        // 强制转换为自己
        ContentInfosBean contentInfosBeanCompare = (ContentInfosBean) obj;
        // Only the content ID decides equality, and two null IDs count as equal. For example,
        // entries with names "x" and "y" but the same ID "a" compare as equal, so List.contains or
        // remove treats them as the same item.
        return Objects.equals(mCpContentId, contentInfosBeanCompare.mCpContentId);
    }

    /**
     * Hashes the content ID alone to stay consistent with equals. For a null ID, Objects.hash
     * gives 31 (31 * 1 + 0), so every entry without an ID shares one hash value.
     */
    @Override
    public int hashCode() {
        // 根据类的id算出hash值
        return Objects.hash(mCpContentId);
    }
}
