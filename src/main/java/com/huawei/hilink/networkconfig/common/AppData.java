package com.huawei.hilink.networkconfig.common;

import java.io.Serializable;

/**
 * Public mutable fields; the constructor stores its arguments exactly as given, with no null
 * checks.
 */
public class AppData implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -6363921920305138237L;

    /**
     * session
     */
    public String session;

    /**
     * serverUrl
     */
    public String serverUrl;

    /**
     * uid
     */
    public String uid;

    /**
     * AppData
     *
     * @param session session
     * @param serverUrl serverUrl
     * @param uid uid
     */
    public AppData(String session, String serverUrl, String uid) {
        this.session = session;
        this.serverUrl = serverUrl;
        this.uid = uid;
    }
}
