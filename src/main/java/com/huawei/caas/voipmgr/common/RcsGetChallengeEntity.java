/*
 * Carries a single challenge value, set and read through a plain accessor pair.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

public class RcsGetChallengeEntity {
    private String challengeValue;

    public String getChallengeValue() {
        return challengeValue;
    }

    public void setChallengeValue(String challengeValue) {
        this.challengeValue = challengeValue;
    }

    /**
     * The challenge value is passed through RemoteIdFormatter.format before it is printed.
     */
    @Override
    public String toString() {
        return "RcsGetChallengeEntity{" + "challengeValue = " + RemoteIdFormatter.format(challengeValue) + '}';
    }
}
