/*
 * Evaluates a block: each listed node is evaluated in order, and the value of the last one becomes
 * this node's value.
 */
package app.core;

import com.facebook.react.bridge.ReadableMap;

public final class BlockNode extends SessionEvent {
    private final int[] blockIds;

    public BlockNode(int nodeID, ReadableMap config, NodesManager nodesManager) {
        super(nodeID, config, nodesManager);
        // The node ids in order of evaluation, read from the config's "block" array.
        this.blockIds = NodeUtils.toIntArray(config.getArray("block"));
    }

    @Override
    protected final Object evaluate() {
        Object res = null;
        for (int i = 0; i < this.blockIds.length; i++) {
            res = mNodesManager.getNode(this.blockIds[i], SessionEvent.class).value();
        }
        return res;
    }
}
