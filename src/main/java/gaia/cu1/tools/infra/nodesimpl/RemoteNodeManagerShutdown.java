/*
 * Unregisters the manager from the remote repository, then runs the default shutdown.
 */
package gaia.cu1.tools.infra.nodesimpl;

import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodes.NodeManagerShutdown;
import gaia.cu1.tools.infra.nodes.RemoteNodeManagerRepository;

/**
 * Shutdown implementation that un-registers remote node managers correctly
 */
public class RemoteNodeManagerShutdown extends DefaultNodeManagerShutdown {
	@Override
	public boolean shutdown(NodeManager manager, NodeManagerShutdown.ShutdownCode code) {
		boolean result = false;
		try {
			RemoteNodeManagerRepository.unregisterNodeManager(manager);
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			// Because of the short-circuit `&&`, the default shutdown is skipped entirely when
			// unregistration threw.
			result = result && super.shutdown(manager, code);
		}
		return result;
	}
}
