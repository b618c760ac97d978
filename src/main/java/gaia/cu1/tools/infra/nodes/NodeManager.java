package gaia.cu1.tools.infra.nodes;

import gaia.cu1.tools.infra.nodesimpl.NodeManagerConfiguration;
import gaia.cu1.tools.infra.processControl.JobInfo;

import java.util.List;

/**
 * A node that runs whiteboard jobs.
 */
public interface NodeManager {

    /** @return the task types the node runs, with their limits */
    NodeManagerConfiguration getConfiguration();

    /** @return the jobs running on the node */
    List<JobInfo> getJobInfo();
}
