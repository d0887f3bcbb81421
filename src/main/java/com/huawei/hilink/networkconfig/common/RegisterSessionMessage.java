package com.huawei.hilink.networkconfig.common;

/**
 * The session and register code the cloud answered, handed to the config step.
 */
public class RegisterSessionMessage {
    private final String session;

    private final String registerCode;

    public RegisterSessionMessage(String session, String registerCode) {
        this.session = session;
        this.registerCode = registerCode;
    }

    public String getSession() {
        return session;
    }

    public String getRegisterCode() {
        return registerCode;
    }
}
