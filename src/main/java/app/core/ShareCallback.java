package app.core;

/**
 * Result of WeChatShareSender.startWxShare: whether WeChat accepted the send request.
 */
public interface ShareCallback {
    void onSendResult(boolean isSent);
}
