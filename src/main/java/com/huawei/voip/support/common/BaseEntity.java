/*
 * Serializable root of these entity classes, giving each subclass Java serialization.
 */
package com.huawei.voip.support.common;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1740665346381444700L;
}
