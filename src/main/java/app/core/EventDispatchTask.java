/*
 * Runnable that hands one event to one subscriber's handler, then reports the dispatch back to
 * that subscriber along with the time it started.
 */
package app.core;

/**
 * 事件分发任务
 */
final class EventDispatchTask implements Runnable {

    /**
     * 订阅
     */
    private final EventBus.Subscriber listener;

    /**
     * 事件
     */
    private final EventBus.Event event;

    public EventDispatchTask(EventBus.Subscriber listener, EventBus.Event event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public final void run() {
        EventBus.Subscriber listener = this.listener;
        EventBus.Event event = this.event;
        long startTime = System.currentTimeMillis();
        // finishDispatch sits in finally, so it runs even when the handler is null or throws.
        try {
            if(listener.handler != null){
                listener.handler.onEvent(event);
            }
        } finally {
            //分发结束
            listener.finishDispatch(event, startTime);
        }
    }
}
