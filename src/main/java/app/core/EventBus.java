package app.core;

import android.os.Handler;
import android.util.Log;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own event bus: listeners register for event names with a thread mode, and post hands
 * each event to every listener of its name.
 */
public final class EventBus {
    /**
     * Thread modes: on the posting thread, on the bus's background thread, on the main thread.
     */
    public static final int THREAD_POSTING = 0;

    public static final int THREAD_BACKGROUND = 1;

    public static final int THREAD_MAIN = 2;

    private static final String TAG = "EventBus";

    /**
     * A handler slower than this is logged.
     */
    private static final long SLOW_DISPATCH_MS = 500L;

    private static final Map<String, List<Subscriber>> SUBSCRIBERS = new HashMap<>();

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private static Handler mainHandler = null;

    private EventBus() {
    }

    /**
     * Registers the listener for each name. Registering the same listener again for a name
     * replaces its thread mode.
     */
    public static void register(EventListener listener, int threadMode, String... names) {
        if (listener == null || names == null) {
            return;
        }
        synchronized (SUBSCRIBERS) {
            for (String name : names) {
                List<Subscriber> list = SUBSCRIBERS.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    SUBSCRIBERS.put(name, list);
                }
                removeListener(list, listener);
                list.add(new Subscriber(listener, threadMode));
            }
        }
    }

    public static void subscribe(EventListener listener, int threadMode, String... names) {
        register(listener, threadMode, names);
    }

    public static void unregister(EventListener listener, String... names) {
        if (listener == null || names == null) {
            return;
        }
        synchronized (SUBSCRIBERS) {
            for (String name : names) {
                List<Subscriber> list = SUBSCRIBERS.get(name);
                if (list != null) {
                    removeListener(list, listener);
                    if (list.isEmpty()) {
                        SUBSCRIBERS.remove(name);
                    }
                }
            }
        }
    }

    public static void unsubscribe(EventListener listener, String... names) {
        unregister(listener, names);
    }

    /**
     * Hands the event to every listener registered for its name, each on the thread of its mode.
     */
    public static void post(Event event) {
        if (event == null || event.name == null) {
            return;
        }
        List<Subscriber> targets;
        synchronized (SUBSCRIBERS) {
            List<Subscriber> list = SUBSCRIBERS.get(event.name);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (Subscriber subscriber : targets) {
            Runnable task = new Dispatch(subscriber, event);
            if (subscriber.threadMode == THREAD_MAIN) {
                mainHandler().post(task);
            } else if (subscriber.threadMode == THREAD_BACKGROUND) {
                BACKGROUND.execute(task);
            } else {
                task.run();
            }
        }
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void removeListener(List<Subscriber> list, EventListener listener) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).handler == listener) {
                list.remove(i);
            }
        }
    }

    /**
     * An event: its name (the action listeners register for) and an optional payload.
     */
    public static class Event {
        public final String name;

        public final Object payload;

        public Event(String name) {
            this(name, null);
        }

        public Event(String name, Object payload) {
            this.name = name;
            this.payload = payload;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /**
     * One registration: the listener and the thread it is called on.
     */
    static final class Subscriber {
        final EventListener handler;

        final int threadMode;

        Subscriber(EventListener handler, int threadMode) {
            this.handler = handler;
            this.threadMode = threadMode;
        }

        void finishDispatch(Event event, long startTime) {
            long cost = System.currentTimeMillis() - startTime;
            if (cost > SLOW_DISPATCH_MS) {
                Log.w(TAG, "slow event handler for " + event.name + " cost " + cost);
            }
        }
    }

    private static final class Dispatch implements Runnable {
        private final Subscriber subscriber;

        private final Event event;

        Dispatch(Subscriber subscriber, Event event) {
            this.subscriber = subscriber;
            this.event = event;
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            try {
                subscriber.handler.onEvent(event);
            } finally {
                subscriber.finishDispatch(event, startTime);
            }
        }
    }
}
