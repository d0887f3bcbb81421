package app.core;

import android.text.TextUtils;

/**
 * The connector (TRS) policy the login receives: the connector address, port and key, its
 * timers and retry counts, and the call and message settings that come with it. It is kept in
 * the SDK preferences (loadConnectorConfig), copied decrypted for the native configuration
 * (primaryAddress, portString, ...) and built from the native configuration after a login (ip,
 * port, key, ...).
 */
public class ConnectorConfig {
    // As stored in the preferences; addresses, port and key are encrypted.
    public String connectorIp;

    public String connectorPort;

    public String connectorKey;

    public int connectorGrpNum;

    public int connectorExpireTime;

    public int connectorReconnectInterval;

    public int connectorRetryMaxTimes;

    public int trsReqInterval;

    public int trsReqMaxTimes;

    public int trsTimerExpireTime;

    public int maxCallDuration;

    public String countryWhitelist;

    public int capabilityDiscoveryPeriod;

    public String meetimeMessageConfig;

    public String rcsMessageConfig;

    public int isSupportSafeMode;

    public int safeModeCheckLogic;

    public String meetimeConfigVersion;

    public String rcsConfigVersion;

    public String supportCallService;

    public String supportMessageService;

    public int queryPeriodByRecentContacts;

    public int queryPeriodByContacts;

    public int supportUploadAllContacts;

    // Decrypted copy written to the native configuration (keys 40 to 93).
    public String primaryAddress;

    public String portString;

    public String backupAddress;

    public int mode;

    public int enabled;

    public int timeout;

    public int retryCount;

    public int interval;

    public int delay;

    public int rangeLimit;

    public int ruleType;

    public String ruleName;

    public String ruleValue;

    public String ruleExtra;

    public int levelCode;

    public int levelFlag;

    public String contactNumber;

    public String contactName;

    public String contactUrl;

    public String contactRemark;

    // Read back from the native configuration after a login, encrypted for the preferences.
    public String ip;

    public String port;

    public String key;

    public int groupNum;

    public int expTime;

    public int reconnectInterval;

    public int retryMaxTimes;

    public int trsTimerExpTime;

    /**
     * A policy can be used once it names the connector's address and port.
     */
    public boolean isEnabled() {
        return !TextUtils.isEmpty(primaryAddress) && !TextUtils.isEmpty(portString);
    }

    @Override
    public String toString() {
        return "ConnectorConfig{primaryAddress=" + RemoteIdFormatter.mask(primaryAddress) + ", port=" + portString
            + ", groupNum=" + mode + ", expireTime=" + enabled + ", retryMaxTimes=" + timeout + ", reconnectInterval="
            + retryCount + ", trsReqInterval=" + delay + ", trsReqMaxTimes=" + interval + ", trsTimerExpireTime="
            + rangeLimit + ", maxCallDuration=" + ruleType + ", safeMode=" + levelCode + "/" + levelFlag
            + ", meetimeConfigVersion=" + contactName + ", rcsConfigVersion=" + contactNumber + "}";
    }
}
