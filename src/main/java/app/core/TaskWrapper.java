package app.core;

/**
 * Task的包装类，内部持有task的引用
 * @param <TResult> the type
 */
public final class TaskWrapper<TResult> {
    // task的引用持有者
    final ReferenceHolder<TResult> source = new ReferenceHolder<>();
}
