package app.core;

/**
 * The Java face of the native RTC room engine: parameters and network state go down to it.
 */
public final class RtcNativeBridge {
    private RtcNativeBridge() {
    }

    public static native int setParameter(int key, String value);

    /**
     * Reports a network change: state and sub-state, network type and operator name.
     */
    public static native int reportState(int state, int subState, String networkType, String operatorName);
}
