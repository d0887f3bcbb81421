/*
 * Common add, read, update and delete contract the table services implement for one entity type,
 * with keys of any type.
 */
package com.huawei.hilink.database.service.base;

import java.util.List;

public interface BaseDbOperation<A> {
    int DEFAULT_VALUE = -1;

    <T> A query(T id);

    List<A> queryList();

    <T> List<A> queryList(T id);

    void delete(A a);

    <T> void deleteByKey(T id);

    void deleteAll();

    long insert(A a);

    void update(A a);
}
