/*
 * Lets a node's running jobs be controlled over JMS: it listens on a queue named after the node
 * id, applies each requested state to the job, and replies with the resulting status. The
 * constructor connects only when a default broker URL is set, and `disconnect` acts only if a
 * connection object was created. Each request gets a fresh adapter for the node manager and job
 * id, while the transition executor is shared.
 */
package gaia.cu1.tools.infra.nodesimpl;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.terminals.JmsSupportMessageListener;
import gaia.cu1.tools.infra.jms.terminals.ReplySender;
import gaia.cu1.tools.infra.jms.util.JmsUtil;
import gaia.cu1.tools.infra.processControl.JobControlRequest;
import gaia.cu1.tools.infra.processControl.JobControlResult;
import gaia.cu1.tools.infra.processControl.StateTransitionExecutor;
import gaia.cu1.tools.infra.processControl.statusMonitorAdapter.JobStatusMonitorAdapter;
import gaia.cu1.tools.util.exec.GaiaTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements a remote JMS interface for controlling running jobs.
 * 
 */
public class RemoteJobControl implements JmsSupportMessageListener<JobControlRequest, JobControlResult> {
	public static final String JMS_CHANNEL_SUFFIX = "-NODEMANAGER";
	private static final Logger logger = LoggerFactory.getLogger(RemoteJobControl.class);
	protected NodeManagerImpl nodeManager = null;
	protected JmsSupport jms = null;
	protected String channelId = null;
	protected StateTransitionExecutor executor = null;

	/**
	 * Instantiates the object and registers it for receiving job control requests
	 */
	public RemoteJobControl(String id, NodeManagerImpl nodeManager) {
		this.nodeManager = nodeManager;
		// For an id of "node1", the channel is "node1-NODEMANAGER".
		this.channelId = id + JMS_CHANNEL_SUFFIX;
		executor = new StateTransitionExecutor();
		if (JmsUtil.getDefaultJmsBroker() == null) {
			logger.warn("JMS broker URL not defined, remote task control will not be available");
		} else {
			try {
				jms = new ActiveMqSupport(JmsUtil.getDefaultJmsBroker());
				jms.setMessageListener(channelId, this);
			} catch (Exception e) {
				// Connection failures are logged and not rethrown, so the object is still built
				// without remote control.
				logger.error("Unable to connect to JMS broker in " + JmsUtil.getDefaultJmsBroker() + ", remote task control will not be available");
			}
		}
	}

	/**
	 * Disconnects from the request queue
	 */
	public void disconnect() {
		if (jms != null) {
			try {
				// Clears the listener on the channel before the connection is closed.
				jms.setMessageListener(channelId, null);
				jms.disconnect();
			} catch (Exception e) {
				logger.error("Error disconnecting from " + channelId, e);
			}
		}
	}

	/**
	 * Receives job control requests and informs the job about the new requested state.
	 */
	@Override
	public void onMessage(JobControlRequest message, ReplySender<JobControlResult> replySender) {
		long jobId = message.getJobId();
		JobStatusMonitorAdapter adapter = new JobStatusMonitorAdapter(nodeManager, jobId);
		GaiaTask.TaskStatus status = executor.executeTransition(adapter, message.getRequestedState());
		// A stop request whose transition returns no status (null) is reported as STOPPED.
		if (message.getRequestedState().equals(GaiaTask.TaskStatus.STOP_REQUESTED) && status == null) {
			status = GaiaTask.TaskStatus.STOPPED;
		}
		// For other requested states the status sent back may be null when the executor returns
		// none.
		replySender.send(new JobControlResult(jobId, status));
	}
}
