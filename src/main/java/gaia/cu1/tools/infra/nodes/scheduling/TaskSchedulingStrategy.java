package gaia.cu1.tools.infra.nodes.scheduling;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.nodes.NodeManager;

/**
 * Decides which whiteboard job a node starts next.
 */
public interface TaskSchedulingStrategy {

    /** @return a job taken from the whiteboard for the node to start now, or null */
    SimpleJob getNextJob(NodeManager nodeManager);

    void registerListener(SchedulingListener listener);
}
