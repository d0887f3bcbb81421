package app.core;

/**
 * A full-scene (beta club) request handed in with the launch intent: the question to send to the
 * speaker, and where the answer goes back to.
 */
public class FullSceneInfoBean {
    public String faultCode;

    public String appId;

    public int logId;

    public String logType;

    public String questionNo;

    public String feedbackRecord;
}
