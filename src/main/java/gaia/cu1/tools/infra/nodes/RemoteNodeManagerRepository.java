package gaia.cu1.tools.infra.nodes;

import gaia.cu1.tools.exception.GaiaException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running nodes of this process, by id, for those that control them.
 */
public final class RemoteNodeManagerRepository {

    private static final Map<String, NodeManager> nodes = new ConcurrentHashMap<String, NodeManager>();

    private RemoteNodeManagerRepository() {
    }

    public static void registerNodeManager(String id, NodeManager manager) {
        nodes.put(id, manager);
    }

    /**
     * @throws GaiaException if the node is not registered
     */
    public static void unregisterNodeManager(NodeManager manager) throws GaiaException {
        if (!nodes.values().remove(manager)) {
            throw new GaiaException("Node manager not registered: " + manager);
        }
    }

    /** @return the node of the id, or null */
    public static NodeManager getNodeManager(String id) {
        return nodes.get(id);
    }
}
