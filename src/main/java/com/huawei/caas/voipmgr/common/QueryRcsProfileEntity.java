/*
 * A request entity that adds no fields to BaseRcsEntity and only wraps the parent's toString in
 * its own class label.
 */
package com.huawei.caas.voipmgr.common;

public class QueryRcsProfileEntity extends BaseRcsEntity {
    @Override
    public String toString() {
        return "QueryRcsProfileEntity{" + super.toString() + '}';
    }
}
