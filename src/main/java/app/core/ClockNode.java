/*
 * Provides the start, stop and test operations on a clock as animation nodes. Each subclass
 * resolves the clock node whose id came from the "clock" config entry and passes it to
 * computeValue. That clock may be a ClockController or a ClockHolder, and any other type fails the
 * cast with ClassCastException. Start and stop act on the clock and evaluate to ZERO; test
 * evaluates to 1.0 or 0.0.
 */
package app.core;

import com.facebook.react.bridge.ReadableMap;

public abstract class ClockNode extends SessionEvent {
    private int clockNodeId;

    public static final class ClockStartNode extends ClockNode {
        public ClockStartNode(int nodeID, ReadableMap config, NodesManager nodesManager) {
            super(nodeID, config, nodesManager);
        }

        @Override
        protected final Double computeValue(SessionEvent clockRaw) {
            // A ClockController is started through its own method. Anything else is assumed to be
            // a ClockHolder.
            if (clockRaw instanceof ClockController) {
                ((ClockController) clockRaw).start();
            } else {
                ((ClockHolder) clockRaw).start();
            }
            // The node's value is ZERO, whether or not the clock was already running.
            return ZERO;
        }

        @Override
        protected final Object evaluate() {
            return super.getClockValue();
        }
    }

    public static final class ClockStopNode extends ClockNode {
        public ClockStopNode(int nodeID, ReadableMap config, NodesManager nodesManager) {
            super(nodeID, config, nodesManager);
        }

        @Override
        protected final Double computeValue(SessionEvent clockRaw) {
            if (clockRaw instanceof ClockController) {
                ((ClockController) clockRaw).stop();
            } else {
                ((ClockHolder) clockRaw).running = false;
            }
            return ZERO;
        }

        @Override
        protected final Object evaluate() {
            return super.getClockValue();
        }
    }

    public static final class ClockTestNode extends ClockNode {
        public ClockTestNode(int nodeID, ReadableMap config, NodesManager nodesManager) {
            super(nodeID, config, nodesManager);
        }

        /**
         * Example: a clock that is running gives 1.0, and a stopped or never-started clock gives
         * 0.0.
         */
        @Override
        protected final Double computeValue(SessionEvent clockRaw) {
            if (clockRaw instanceof ClockController) {
                return Double.valueOf(!((ClockController) clockRaw).isRunning() ? 0.0d : 1.0d);
            }
            ClockHolder clock = (ClockHolder) clockRaw;
            return Double.valueOf(!clock.running ? 0.0d : 1.0d);
        }

        @Override
        protected final Object evaluate() {
            return super.getClockValue();
        }
    }

    public ClockNode(int nodeID, ReadableMap config, NodesManager nodesManager) {
        super(nodeID, config, nodesManager);
        // getInt is given the error message that goes with a missing or wrongly typed "clock"
        // entry.
        this.clockNodeId = NodeArgs.getInt(config, "clock", "Reanimated: Argument passed to clock node is either of wrong type or is missing.");
    }

    protected abstract Double computeValue(SessionEvent sessionEvent);

    @Override
    protected Object evaluate() {
        // The clock is looked up again on every evaluation rather than cached, so the node id must
        // resolve to a node at evaluation time.
        return computeValue(mNodesManager.getNode(this.clockNodeId, SessionEvent.class));
    }

    /**
     * Does the same lookup as evaluate. The subclasses' evaluate overrides return this.
     */
    protected final Double getClockValue() {
        return computeValue(mNodesManager.getNode(this.clockNodeId, SessionEvent.class));
    }
}
