package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * Device Notes Entity
 *
 */
public class DeviceNotesEntity {
    /**
     * Device ComId
     */
    private String deviceComId;

    /**
     * Device Notes
     */
    private String deviceNotes;

    /**
     * getDeviceComId
     *
     * @return deviceComId
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * setDeviceComId
     *
     * @param deviceComId DeviceComId
     */
    public void setDeviceComId(String deviceComId) {
        // Pairs a notes text with a device comId. DevInfoEntity holds these entries in
        // deviceNotesList.
        this.deviceComId = deviceComId;
    }


    /**
     * getDeviceNotes
     *
     * @return deviceNotes
     */
    public String getDeviceNotes() {
        return deviceNotes;
    }

    /**
     * setDeviceNotes
     *
     * @param deviceNotes deviceNotes
     */
    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    /**
     * print data
     *
     * @return String
     */
    @Override
    public String toString() {
        // Both fields are masked, because notes text and comId both identify a device.
        return "DeviceNotesEntity{" + "deviceComId = " + RemoteIdFormatter
                .formatRemoteId(deviceComId) + ", deviceNotes = "
                + RemoteIdFormatter.formatRemoteId(deviceNotes) + '}';
    }
}
