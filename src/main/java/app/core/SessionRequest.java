package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * One session request to the speaker cloud: the new speaker's device id, the account's auth code,
 * the hashed SN, the product id and the HiVoice version; callback gets the answer.
 */
public final class SessionRequest {
    public final String deviceId;

    public final String code;

    public final String sn;

    public final String prodId;

    public final int hiVoiceVersion;

    public IBaseCall<Throwable, Object> callback;

    public SessionRequest(String deviceId, String code, String sn, String prodId, int hiVoiceVersion) {
        this.deviceId = deviceId;
        this.code = code;
        this.sn = sn;
        this.prodId = prodId;
        this.hiVoiceVersion = hiVoiceVersion;
    }
}
