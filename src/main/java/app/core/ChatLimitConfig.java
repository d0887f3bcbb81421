/*
 * Gson-bound holder of chat limits: each public int field is filled from the JSON key of the same
 * name, and a key absent from the JSON leaves its field at 0.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class ChatLimitConfig {

    /**
     * 最大群聊数量
     */
    @SerializedName("maxGroupNumber")
    public int maxGroupNumber;

    /**
     * 群聊最大成员数量
     */
    @SerializedName("maxGroupMembersNumber")
    public int maxGroupMembersNumber;

    /**
     * 文本最大字符数量
     */
    @SerializedName("maxTextLength")
    public int maxTextLength;

    /**
     * 语音最大时长
     */
    @SerializedName("maxAudioLength")
    public int maxAudioLength;

    /**
     * 文件最大长度
     */
    @SerializedName("maxFileLength")
    public int maxFileLength;

    /**
     * 分段文件长度
     */
    @SerializedName("segmentFileLength")
    public int segmentFileLength;

    /**
     * 最大批量发送数量
     */
    @SerializedName("maxBatchMsgNum")
    public int maxBatchMsgNum;

    /**
     * 撤回时间
     */
    @SerializedName("chatRevokeTimer")
    public int chatRevokeTimer;

    /**
     * 查询时间
     */
    @SerializedName("queryTimer")
    public int queryTimer;
}
