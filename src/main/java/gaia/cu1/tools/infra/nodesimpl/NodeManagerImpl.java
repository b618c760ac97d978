package gaia.cu1.tools.infra.nodesimpl;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodes.NodeManagerShutdown.ShutdownCode;
import gaia.cu1.tools.infra.nodes.RemoteNodeManagerRepository;
import gaia.cu1.tools.infra.nodes.scheduling.TaskSchedulingStrategy;
import gaia.cu1.tools.infra.processControl.JobInfo;
import gaia.cu1.tools.infra.processControl.StateTransitionExecutor;
import gaia.cu1.tools.infra.processControl.statusMonitorAdapter.JobStatusMonitorAdapter;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.WhiteboardUtil;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.thoughtworks.xstream.XStream;

/**
 * A node that runs whiteboard jobs. It takes the jobs of its configured task types from the whiteboard, as the
 * scheduling strategy named by the property gaia.cu1.tools.infra.nodes.scheduling.TaskSchedulingStrategy allows, and
 * runs each in a thread of its own with a new object of the {@link NodeManagerTask} class named by the job's task
 * type, until it is shut down. Its running jobs can be paused, resumed and stopped through {@link RemoteJobControl}.
 */
public class NodeManagerImpl implements NodeManager, Runnable {

    private static final Logger logger = LoggerFactory.getLogger(NodeManagerImpl.class);

    /** Longest wait before asking for a job again when none was given [ms] */
    protected static final long POLL_INTERVAL = 1000;

    protected final String id;

    protected final NodeManagerConfiguration configuration;

    protected final TaskSchedulingStrategy strategy;

    /** The running tasks by job id */
    protected final Map<Long, NodeManagerTask> tasks = new ConcurrentHashMap<Long, NodeManagerTask>();

    protected volatile boolean running = true;

    public NodeManagerImpl(String id, NodeManagerConfiguration configuration) throws GaiaException {
        this.id = id;
        this.configuration = configuration;
        strategy = GaiaFactory.getInstance(false, TaskSchedulingStrategy.class);
        strategy.registerListener(logger::debug);
    }

    @Override
    public NodeManagerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public List<JobInfo> getJobInfo() {
        List<JobInfo> list = new ArrayList<JobInfo>();
        for (NodeManagerTask task : tasks.values()) {
            list.add(new JobInfo(task.currentJob.getTaskType()));
        }
        return list;
    }

    /** @return the task running the job, or null */
    public NodeManagerTask getTask(long jobId) {
        return tasks.get(jobId);
    }

    /**
     * Registers the node, then starts the jobs it is given until it is stopped, and waits for the running ones to
     * end.
     */
    @Override
    public void run() {
        RemoteNodeManagerRepository.registerNodeManager(id, this);
        RemoteJobControl control = new RemoteJobControl(id, this);
        logger.info("Node " + id + " started");
        try {
            synchronized (this) {
                while (running) {
                    SimpleJob job = strategy.getNextJob(this);
                    if (job != null) {
                        start(job);
                    } else {
                        wait(POLL_INTERVAL);
                    }
                }
                while (!tasks.isEmpty()) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            control.disconnect();
            logger.info("Node " + id + " stopped");
        }
    }

    /**
     * Runs the job with a new task of its type; a job that can not be given to one is ABORTED.
     */
    protected void start(SimpleJob job) {
        try {
            NodeManagerTask task = (NodeManagerTask) GaiaFactory.createObject(job.getTaskType());
            task.setNodeManager(this);
            task.setCurrentJob(job);
            tasks.put(job.getId(), task);
            new Thread(task, job.getTaskType() + "-" + job.getId()).start();
        } catch (Exception e) {
            logger.error("Cannot run job " + job.getId(), e);
            job.setStatus(Status.ABORTED);
            WhiteboardUtil.appendToMessage(job, "Cannot run the job on node " + id + ": ", e);
            try {
                GaiaFactory.getWhiteboard().updateJob(job);
            } catch (GaiaException e1) {
                logger.error("Cannot update job " + job.getId(), e1);
            }
        }
    }

    /**
     * Called by a task when it has ended.
     */
    public synchronized void finishJob(SimpleJob job, NodeManagerTask task) {
        tasks.remove(job.getId());
        notifyAll();
    }

    /**
     * Makes the node take no more jobs and end its run once the running jobs have ended.
     * 
     * @param stopJobs whether to ask the running jobs to stop
     */
    public void stop(boolean stopJobs) {
        running = false;
        if (stopJobs) {
            StateTransitionExecutor executor = new StateTransitionExecutor();
            for (Long jobId : tasks.keySet()) {
                executor.executeTransition(new JobStatusMonitorAdapter(this, jobId), GaiaTask.TaskStatus.STOP_REQUESTED);
            }
        }
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Starts a node, with the host name as its id, and runs it until it is shut down (Ctrl-C, or a
     * NodeManagerShutdown of the node in {@link RemoteNodeManagerRepository}).
     * 
     * @param args the node configuration file (XML), then properties files to load before the default configuration
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: NodeManagerImpl <node configuration (XML)> [<properties file> ...]");
            return;
        }
        for (int i = 1; i < args.length; i++) {
            PropertyLoader.load(args[i]);
        }
        PropertyLoader.load();
        XStream xstream = new XStream();
        xstream.allowTypes(new Class[] { NodeManagerConfiguration.class, TaskConfiguration.class });
        xstream.processAnnotations(new Class[] { NodeManagerConfiguration.class, TaskConfiguration.class });
        NodeManagerImpl node = new NodeManagerImpl(SysUtils.getHostname(),
                (NodeManagerConfiguration) xstream.fromXML(new File(args[0])));
        Thread main = Thread.currentThread();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                if (new RemoteNodeManagerShutdown().shutdown(node, ShutdownCode.ABORT)) {
                    main.join();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        node.run();
    }
}
