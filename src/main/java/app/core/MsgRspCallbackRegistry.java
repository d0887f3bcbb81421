package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The callbacks that cloud request faults are reported to.
 */
public final class MsgRspCallbackRegistry {
    private static final MsgRspCallbackRegistry INSTANCE = new MsgRspCallbackRegistry();

    public final List<Object> callbacks = new CopyOnWriteArrayList<>();

    private MsgRspCallbackRegistry() {
    }

    public static MsgRspCallbackRegistry getInstance() {
        return INSTANCE;
    }
}
