package com.huawei.rcs.call;

import java.util.List;

/**
 * The settings of an instant conference handed to the engine: its subject and the numbers
 * invited.
 */
public class MeetingParams {
    private String subject;

    private List<String> participants;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<String> getParticipants() {
        return participants;
    }

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }
}
