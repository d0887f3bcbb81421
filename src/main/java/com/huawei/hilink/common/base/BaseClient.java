/*
 * Empty abstract base type for clients; it declares no members.
 */
package com.huawei.hilink.common.base;

public abstract class BaseClient {
}
