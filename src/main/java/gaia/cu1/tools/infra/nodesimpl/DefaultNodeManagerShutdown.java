package gaia.cu1.tools.infra.nodesimpl;

import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodes.NodeManagerShutdown;

/**
 * Tells a {@link NodeManagerImpl} to stop: it takes no more jobs, asks its running jobs to stop if the code is ABORT,
 * and ends its run when they have ended.
 */
public class DefaultNodeManagerShutdown implements NodeManagerShutdown {

    @Override
    public boolean shutdown(NodeManager manager, ShutdownCode code) {
        ((NodeManagerImpl) manager).stop(code == ShutdownCode.ABORT);
        return true;
    }
}
