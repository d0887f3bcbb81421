package app.core;

/**
 * A login result reported by the SDK: the module (pid) that reports it, the event code, the
 * HTTP error code and its description.
 */
public class ReportEvent {
    public final int pid;

    public final int eventCode;

    public final int errorCode;

    public final String errorDesc;

    public ReportEvent(int pid, int eventCode, int errorCode, String errorDesc) {
        this.pid = pid;
        this.eventCode = eventCode;
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }
}
