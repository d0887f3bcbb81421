/*
 * Extends BaseRcsEntity with the certificate, signature and challenge strings of a token request.
 * Validation relies only on the inherited deviceId and deviceType, and toString wraps the parent's
 * text and masks each of the four new values.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetRcsComTokenEntity extends BaseRcsEntity {
    private String deviceCertificate;

    private String attestationCertificate;

    private String appSignature;

    private String challengeValue;

    public void setDeviceCertificate(String deviceCertificate) {
        this.deviceCertificate = deviceCertificate;
    }

    public String getDeviceCertificate() {
        return deviceCertificate;
    }

    public void setAttestationCertificate(String attestationCertificate) {
        this.attestationCertificate = attestationCertificate;
    }

    public String getAttestationCertificate() {
        return attestationCertificate;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    public String getAppSignature() {
        return appSignature;
    }

    public void setChallengeValue(String challengeValue) {
        this.challengeValue = challengeValue;
    }

    public String getChallengeValue() {
        return challengeValue;
    }

    /**
     * The four fields declared in this class play no part in the result, so an object with none of
     * them set can still be valid if the inherited device id and type pass.
     */
    @Override
    public boolean isValid() {
        return RegexUtils.validateDeviceIdPresent(deviceId)
            && RegexUtils.validatePort(deviceType, true);
    }

    @Override
    public String toString() {
        // The parent's string comes first, so inherited fields appear before the four masked
        // values.
        return new StringBuilder().append("GetRcsComTokenEntity{")
            .append(super.toString())
            .append("deviceCertificate = ").append(RemoteIdFormatter.format(deviceCertificate))
            .append("attestationCertificate = ").append(RemoteIdFormatter.format(attestationCertificate))
            .append("appSignature = ").append(RemoteIdFormatter.format(appSignature))
            .append("challengeValue = ").append(RemoteIdFormatter.format(challengeValue))
            .append('}').toString();
    }
}
