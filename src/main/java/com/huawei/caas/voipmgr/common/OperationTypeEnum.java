package com.huawei.caas.voipmgr.common;

/**
 * What a contact-number request does; the ordinal is the operationType sent to the server.
 */
public enum OperationTypeEnum {
    ADD,
    DELETE,
    MODIFY
}
