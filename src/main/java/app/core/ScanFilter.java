package app.core;

/**
 * Limits a BLE scan to one speaker: only a device whose SN ends in sn (its last five characters)
 * is reported.
 */
public final class ScanFilter {
    /**
     * The last five characters of the wanted speaker's SN.
     */
    public String sn;
}
