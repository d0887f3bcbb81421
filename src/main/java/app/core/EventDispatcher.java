/*
 * Runs events one at a time: enqueue hands an event straight to the subclass's dispatch when the
 * queue is empty and nothing is running, and otherwise appends it as a PendingEvent to a FIFO
 * queue. The running flag and the queue are guarded by one static lock; nothing in this class
 * clears running or takes events off the queue.
 */
package app.core;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 事件调度器
 *
 * <p>这个类负责按顺序依次处理和分发事件</p>
 */
public abstract class EventDispatcher {

    public static final String TAG = EventDispatcher.class.getSimpleName();

    /**
     * 用于同步操作的锁
     */
    public static final Object lock = new Object();

    /**
     * 标记是否调度器正在执行
     */
    public volatile boolean running = false;

    /**
     * 这个队列用来存放等待被处理的事件消息
     */
    public Queue<PendingEvent> queue = null;

    public EventDispatcher() {
        queue = new LinkedList<>();
    }

    /**
     * 提交事件
     *
     * <p>队列为空且当前没有在执行时直接调度，否则加入处理队列</p>
     *
     * @param eventId     事件标识
     * @param data        事件携带的数据
     * @param callback    事件回调
     * @param <T>         数据对象类型
     */
    public final <T> void enqueue(int eventId, T data,
                                  BatchResponseCollector callback) {
        synchronized (lock) {
            AppLogger.infoLog(TAG, "processEventAdd processEvent:", eventId,
                    running, " isEmpty:", queue.isEmpty());

            // So once a first event has started, later ones are queued even while the queue is
            // still empty.
            if (queue.isEmpty() && !running) {
                running = true;
                // dispatch runs while the lock is held; an enqueue made from inside it re-enters
                // the lock and, with running already true, is queued.
                dispatch(eventId, data, callback);
                return;
            }
            PendingEvent pendingEvent =
                    new PendingEvent(eventId, data, callback);
            try {
                queue.offer(pendingEvent);
            } catch (IllegalArgumentException exc) {
                AppLogger.errorLog(TAG, "addEvent error");
            }
        }
    }

    /**
     * 开始执行事件调度
     *
     * @param eventId     事件标识
     * @param data        事件携带的数据
     * @param callback    事件回调
     * @param <T>         数据对象类型
     */
    public abstract <T> void dispatch(int eventId, T data,
                                      BatchResponseCollector callback);

    /**
     * 待执行事件
     */
    static final class PendingEvent {

        /**
         * 事件标识
         */
        int eventId;

        /**
         * 事件携带的数据
         */
        Object data;

        /**
         * 事件回调
         */
        BatchResponseCollector callback;

        PendingEvent(int id, Object data,
                     BatchResponseCollector handler) {
            this.eventId = id;
            this.data = data;
            this.callback = handler;
        }
    }
}
