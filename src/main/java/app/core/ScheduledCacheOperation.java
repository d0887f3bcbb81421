/*
 * Binds an EntityDao to a BaseOperation; the one-argument constructor passes a null Scheduler to
 * the base class.
 */
package app.core;

import rx.Scheduler;

public class ScheduledCacheOperation<T,K> extends BaseOperation{
    private final EntityDao<T,K> dataSource;

    public ScheduledCacheOperation(EntityDao<T,K> dataSource){
        this(dataSource, null);
    }

    public ScheduledCacheOperation(EntityDao<T,K> dataSource, final Scheduler scheduler){
        super(scheduler);
        this.dataSource = dataSource;
    }


}
