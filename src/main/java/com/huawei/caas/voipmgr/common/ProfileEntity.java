/*
 * Holds one endpoint's capability profile: media and messaging flags, screen size and frame rate,
 * connection-mode flags, a product value, a call-feature value, and an ECDH public key with its
 * version. Each field is read and written through its own accessor pair. The key version is the
 * exception: it is stored as text but set and read as an int, with 0 stored as null and null,
 * empty or unparsable text read back as 0. equals and hashCode cover the same fields, and toString
 * prints all of them except the key itself.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.usp.UspLog;

import java.util.Objects;

public class ProfileEntity {
    private static final String TAG = "ProfileEntity";

    /**
     * The media and messaging flags start false and stay false until their setters run.
     */
    private boolean supportAudio;

    private boolean supportVideo;

    private boolean supportSendMessage;

    private boolean supportRecvMessage;

    private boolean supportGroupMessage;

    private boolean supportMultiTerminalMessage;

    private int screenResolutionX;

    private int screenResolutionY;

    private int fps;

    /**
     * The connection-mode flags have non-default starting values: supportRtn, supportP2P and
     * supportSwitch begin true and supportP2PRelay begins false, so a freshly built profile
     * already claims those three.
     */
    private boolean supportRtn = true;

    private boolean supportP2P = true;

    private boolean supportP2PRelay = false;

    private boolean supportSwitch = true;

    /**
     * Starts false, as does supportSafeMode below.
     */
    private boolean supportOnlyVersion_1 = false;

    private boolean supportSafeMode = false;

    /**
     * Boxed, so null means unset; equals compares it through isEquals so two nulls match, and
     * toString prints null.
     */
    private Long productDefine;

    /**
     * Primitive, so an unset value reads as 0 and compares with ==.
     */
    private long supportCallFeature;

    /**
     * Kept exactly as passed to setPubKey; it takes part in equals and hashCode but is left out of
     * toString.
     */
    private String ecdhPublicKey;

    /**
     * Only setPubKeyVersion writes this field, so it is either null or the decimal text of a
     * non-zero int.
     */
    private String ecdhPublicKeyVersion;

    public boolean isSupportAudio() {
        return supportAudio;
    }

    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    public boolean isSupportSendMessage() {
        return supportSendMessage;
    }

    public void setSupportSendMessage(boolean supportSendMessage) {
        this.supportSendMessage = supportSendMessage;
    }

    public boolean isSupportRecvMessage() {
        return supportRecvMessage;
    }

    public void setSupportRecvMessage(boolean supportRecvMessage) {
        this.supportRecvMessage = supportRecvMessage;
    }

    public boolean isSupportGroupMessage() {
        return supportGroupMessage;
    }

    public void setSupportGroupMessage(boolean supportGroupMessage) {
        this.supportGroupMessage = supportGroupMessage;
    }

    public boolean isSupportMultiTerminalMessage() {
        return supportMultiTerminalMessage;
    }

    public void setSupportMultiTerminalMessage(boolean supportMultiTerminalMessage) {
        this.supportMultiTerminalMessage = supportMultiTerminalMessage;
    }

    public int getScreenResolutionX() {
        return screenResolutionX;
    }

    public void setScreenResolutionX(int screenResolutionX) {
        this.screenResolutionX = screenResolutionX;
    }

    public int getScreenResolutionY() {
        return screenResolutionY;
    }

    public void setScreenResolutionY(int screenResolutionY) {
        this.screenResolutionY = screenResolutionY;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public boolean isSupportRtn() {
        return supportRtn;
    }

    public boolean isSupportP2PRelay() {
        return supportP2PRelay;
    }

    public boolean isSupportP2P() {
        return supportP2P;
    }

    public boolean isSupportSwitch() {
        return supportSwitch;
    }

    public void setSupportRtn(boolean supportRtn) {
        this.supportRtn = supportRtn;
    }

    public void setSupportP2P(boolean supportP2P) {
        this.supportP2P = supportP2P;
    }

    public void setSupportP2PRelay(boolean supportP2PRelay) {
        this.supportP2PRelay = supportP2PRelay;
    }

    public void setSupportSwitch(boolean supportSwitch) {
        this.supportSwitch = supportSwitch;
    }

    public Long getProductDefine() {
        return productDefine;
    }

    public void setProductDefine(Long productDefine) {
        this.productDefine = productDefine;
    }

    public boolean isSupportOnlyVersion_1() {
        return supportOnlyVersion_1;
    }

    public void setSupportOnlyVersion_1(boolean supportOnlyVersion_1) {
        this.supportOnlyVersion_1 = supportOnlyVersion_1;
    }

    public void setSupportCallFeature(long supportCallFeature) {
        this.supportCallFeature = supportCallFeature;
    }

    public long getSupportCallFeature() {
        return supportCallFeature;
    }

    /**
     * Zero is stored as null rather than "0", so an unset version and an explicit 0 look the same;
     * for example 3 is stored as "3" and 0 as null.
     */
    public void setPubKeyVersion(int ecdhPublicKeyVersion) {
        this.ecdhPublicKeyVersion = ecdhPublicKeyVersion == 0 ? null : String.valueOf(ecdhPublicKeyVersion);
    }

    /**
     * Reverses setPubKeyVersion: null or empty text gives 0, and text that fails to parse is
     * logged and also gives 0 instead of throwing. Setting 5 reads back 5, and setting 0 reads
     * back 0.
     */
    public int getPubKeyVersion() {
        if (TextUtils.isEmpty(ecdhPublicKeyVersion)) {
            return 0;
        }
        int keyPubKeyVersion = 0;
        try {
            keyPubKeyVersion = Integer.parseInt(ecdhPublicKeyVersion);
        } catch (NumberFormatException e) {
            UspLog.e(TAG, "getPubKeyVersion NumberFormatException");
        }
        return keyPubKeyVersion;
    }

    public void setPubKey(String ecdhPublicKey) {
        this.ecdhPublicKey = ecdhPublicKey;
    }

    public String getPubKey() {
        return ecdhPublicKey;
    }

    public void setSupportSafeMode(boolean supportSafeMode) {
        this.supportSafeMode = supportSafeMode;
    }

    public boolean isSupportSafeMode() {
        return supportSafeMode;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * ProfileEntity. Primitive fields are compared with ==, and the three reference fields go
     * through isEquals so that null matches null.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ProfileEntity that = (ProfileEntity) object;
        return supportAudio == that.supportAudio && supportVideo == that.supportVideo
            && supportSendMessage == that.supportSendMessage && supportRecvMessage == that.supportRecvMessage
            && supportGroupMessage == that.supportGroupMessage
            && supportMultiTerminalMessage == that.supportMultiTerminalMessage
            && screenResolutionX == that.screenResolutionX && screenResolutionY == that.screenResolutionY
            && fps == that.fps && supportRtn == that.supportRtn && supportP2P == that.supportP2P
            && supportP2PRelay == that.supportP2PRelay && supportSwitch == that.supportSwitch
            && supportOnlyVersion_1 == that.supportOnlyVersion_1 && supportSafeMode == that.supportSafeMode
            && isEquals(productDefine, that.productDefine)
            && isEquals(ecdhPublicKeyVersion, that.ecdhPublicKeyVersion)
            && isEquals(ecdhPublicKey, that.ecdhPublicKey) && supportCallFeature == that.supportCallFeature;
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
     * obj1.equals decides.
     */
    private <T> boolean isEquals(T obj1, T obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    /**
     * Hashes the same 19 fields that equals compares, so equal profiles hash alike; adding a field
     * to one method and not the other breaks HashMap and HashSet lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(supportAudio, supportVideo, supportSendMessage, supportRecvMessage,
            supportGroupMessage, supportMultiTerminalMessage, screenResolutionX, screenResolutionY, fps, supportRtn,
            supportP2P, supportP2PRelay, supportSwitch, supportOnlyVersion_1, productDefine, supportCallFeature,
            ecdhPublicKeyVersion, ecdhPublicKey, supportSafeMode);
    }

    /**
     * Prints every field except ecdhPublicKey. The key version is printed as its stored text, so
     * an unset or zero version shows as null.
     */
    @Override
    public String toString() {
        return "ProfileEntity{" + "supportAudio = " + supportAudio + ", supportVideo = " + supportVideo
            + ", supportSendMessage = " + supportSendMessage + ", supportRecvMessage = " + supportRecvMessage
            + ", supportGroupMessage = " + supportGroupMessage + ", supportMultiTerminalMessage = "
            + supportMultiTerminalMessage + ", screenResolutionX = " + screenResolutionX + ", screenResolutionY = "
            + screenResolutionY + ", fps = " + fps + ", supportRtn = " + supportRtn + ", supportP2P = " + supportP2P
            + ", supportP2PRelay = " + supportP2PRelay + ", supportSwitch = " + supportSwitch
            + ", productDefine = " + productDefine + ", supportOnlyVersion_1 = " + supportOnlyVersion_1
            + ", supportCallFeature = " + supportCallFeature
            + ", supportSafeMode = " + supportSafeMode
            + ", ecdhPublicKeyVersion = " + ecdhPublicKeyVersion + '}';
    }
}
