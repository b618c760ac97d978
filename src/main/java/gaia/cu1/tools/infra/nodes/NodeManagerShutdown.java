package gaia.cu1.tools.infra.nodes;

/**
 * Shuts a node down.
 */
public interface NodeManagerShutdown {

    /** How the node stops: it takes no more jobs and lets the running ones end, or also asks them to stop */
    enum ShutdownCode {
        NORMAL, ABORT
    }

    /**
     * @return whether the node was shut down
     */
    boolean shutdown(NodeManager manager, ShutdownCode code);
}
