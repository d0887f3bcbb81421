/*
 * Serializable record of one device: room, name, status, ids, node type, role, a list of operation
 * strings and a nested DeviceInfoEntity. Values go in and out through plain accessors with no
 * validation. There are two string forms: toString prints every field, while toSafeString leaves
 * out roomId, devId and gatewayId.
 */
package com.huawei.hilink.networkconfig.common;

import java.io.Serializable;
import java.util.List;

public class HilinkDeviceEntity implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 8211599399697008927L;

    /**
     * roomId
     */
    private long roomId;

    /**
     * roomName
     */
    private String roomName;

    /**
     * devName
     */
    private String devName;

    /**
     * status
     */
    private String status;

    /**
     * devId
     */
    private String devId;

    /**
     * gatewayId
     */
    private String gatewayId;

    /**
     * nodeType
     */
    private String nodeType;

    /**
     * Serializing this entity also serializes the nested DeviceInfoEntity, so that class must stay
     * Serializable.
     */
    private DeviceInfoEntity devInfo;

    private String role;

    /**
     * Serialization succeeds only if the list object held here is itself serializable, as
     * ArrayList is.
     */
    private List<String> operations;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevName() {
        return devName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setDevInfo(DeviceInfoEntity devInfo) {
        this.devInfo = devInfo;
    }

    public DeviceInfoEntity getDevInfo() {
        return devInfo;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through getOperations.
     */
    public void setOperations(List<String> operations) {
        this.operations = operations;
    }

    public List<String> getOperations() {
        return operations;
    }

    /**
     * toSafeString
     *
     * @return toSafeString
     */
    public String toSafeString() {
        StringBuffer deviceInfo = new StringBuffer();
        // Values are appended as objects, so nulls print as null, and devInfo appears through
        // DeviceInfoEntity.toString.
        deviceInfo.append("HilinkDeviceEntity{").append("devName='").append(devName).append('\'').append("roomName='")
                .append(roomName).append('\'').append("status='").append(status).append('\'').append(", nodeType='")
                .append(nodeType).append('\'').append(", devInfo=").append(devInfo).append(", role=")
                .append(role).append(", operations=").append(operations).append('}');
        return deviceInfo.toString();
    }

    @Override
    public String toString() {
        StringBuffer deviceInfo = new StringBuffer();
        // Covers all fields, including roomId, devId and gatewayId; e.g. a new entity prints
        // roomId=0 and null for each other field.
        deviceInfo.append("HilinkDeviceEntity{").append("roomId=").append(roomId).append(", roomName='")
                .append(roomName).append('\'').append(", devName='").append(devName).append('\'').append(", status='")
                .append(status).append('\'').append(", devId='").append(devId).append('\'').append(", gatewayId='")
                .append(gatewayId).append('\'').append(", nodeType='").append(nodeType).append('\'')
                .append(", devInfo='").append(devInfo).append(", role='").append(role).append(", operations='")
                .append(operations).append('}');
        return deviceInfo.toString();
    }
}
