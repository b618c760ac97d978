/*
 * Tests a data train and a node manager against four AstroElementary records that setUpDatabase
 * loads once into an in-memory database for the whole class. Each test publishes whiteboard jobs
 * through publish. testDataTrain runs the train directly on an offered job. testNode starts a node
 * on a thread, polls the whiteboard until the jobs end, shuts the node down by host name, then
 * checks each job's status and message.
 */
package gaia.cu1.tools.infra.nodesimpl.test;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.infra.exceptions.JobAssignmentException;
import gaia.cu1.tools.infra.nodes.NodeManagerShutdown.ShutdownCode;
import gaia.cu1.tools.infra.nodes.RemoteNodeManagerRepository;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl;
import gaia.cu1.tools.infra.nodesimpl.RemoteNodeManagerShutdown;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.infraimpl.test.FluxTrain;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.SysUtils;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Whiteboard jobs over AstroElementary records 1 to 4 (net flux 2, 3, 3, -1), run by a data train (FluxTrain with
 * NetFluxTaker), and by a node started from its main with data/test/nodemanager.xml.
 */
public class NodeManagerImplTest extends GaiaJunit4TestCase {

    /**
     * The task type of the train jobs is the train's class name; FluxTrain refuses jobs of any
     * other type, as testDataTrain checks.
     */
    private static final String TRAIN = FluxTrain.class.getCanonicalName();

    private static TestDatabase db;

    @BeforeClass
    public static void setUpDatabase() throws Exception {
        db = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet().ensureDatabaseStarted()
                .withEmptyTable(AstroElementary.class);
        JdbcStore store = db.jdbcStore();
        // Row i becomes the record with id i+1, so a range from..to covers rows from-1 to to-1.
        double[][] fluxAndBg = { { 3, 1 }, { 5, 2 }, { 4, 1 }, { 1, 2 } };
        for (int i = 0; i < fluxAndBg.length; i++) {
            AstroElementaryImpl record = new AstroElementaryImpl();
            record.setId(i + 1);
            record.setFlux(fluxAndBg[i][0]);
            record.setBg(fluxAndBg[i][1]);
            store.addObject(record);
        }
        store.commit();
    }

    @AfterClass
    public static void tearDownDatabase() {
        db.dispose();
    }

    /** Publishes a job of the task type over the records from..to */
    private static SimpleJob publish(String taskType, long from, long to) throws Exception {
        SimpleJob job = GaiaFactory.getInstance(false, SimpleJob.class);
        job.setTaskType(taskType);
        // The id is given on submission, so the data range is stored against the job the
        // whiteboard returns, which carries that id.
        job = GaiaFactory.getWhiteboard().submitAndPublishJob(job).get(0);
        DataRange range = GaiaFactory.getInstance(false, DataRange.class);
        range.setFromId(from);
        range.setToId(to);
        GaiaFactory.getWhiteboard().submitDataSpec(job, range);
        return job;
    }

    @Test(timeout = 60000)
    public void testDataTrain() throws Exception {
        Whiteboard wb = GaiaFactory.getWhiteboard();
        long id = publish(TRAIN, 1, 2).getId();
        FluxTrain train = new FluxTrain();
        train.setCurrentJob(wb.offerJob(TRAIN));
        train.run();
        SimpleJob job = wb.getJob(id);
        Assert.assertEquals(Status.SUCCEEDED, job.getStatus());
        // Records 1 and 2 give net flux 2 + 3 = 5.0, which NetFluxTaker appends with the record
        // count.
        Assert.assertEquals("Data Train running. 2 records, net flux 5.0. SimpleJob succeeded.", job.getMessage());

        try {
            new FluxTrain().setCurrentJob(publish("other.Task", 1, 2));
            Assert.fail("a job of another task type is refused");
        } catch (JobAssignmentException e) {
            // expected
        }
    }

    @Test
    public void testNode() throws Exception {
        Whiteboard wb = GaiaFactory.getWhiteboard();
        long other = publish("other.Task", 1, 3).getId();
        // more failed jobs than the stores of a pool (8): each gives its store back
        long[] ids = new long[10];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = (i == 0 ? publish(TRAIN, 1, 3) : i == 1 ? publish(TRAIN, 2, 4) : publish(TRAIN, 10, 20)).getId();
        }
        // The node keeps running until it is shut down, so it needs its own thread; the checked
        // exception is rethrown unchecked because a Runnable cannot throw one.
        Thread node = new Thread(() -> {
            try {
                NodeManagerImpl.main(new String[] { "data/test/nodemanager.xml" });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        node.start();
        // One deadline covers all the jobs, so the wait lasts about a minute in total; a job still
        // at or before PAUSED after that fails the status assertions below.
        long deadline = System.currentTimeMillis() + 60000;
        for (long id : ids) {
            while (wb.getJob(id).getStatus().ordinal() <= Status.PAUSED.ordinal() && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
        }
        // The node is looked up in the repository by this machine's host name, and shutdown must
        // report success before the thread is joined.
        Assert.assertTrue(new RemoteNodeManagerShutdown().shutdown(
                RemoteNodeManagerRepository.getNodeManager(SysUtils.getHostname()), ShutdownCode.NORMAL));
        node.join(30000);
        Assert.assertFalse("the node has stopped", node.isAlive());

        SimpleJob ok = wb.getJob(ids[0]), failed = wb.getJob(ids[1]);
        Assert.assertEquals(Status.SUCCEEDED, ok.getStatus());
        // Records 1 to 3: 2 + 3 + 3 = 8.0.
        Assert.assertEquals("Data Train running. 3 records, net flux 8.0. SimpleJob succeeded.", ok.getMessage());
        Assert.assertEquals(Status.FAILED, failed.getStatus());
        // Range 2..4 reaches record 4, whose net flux is 1 - 2 = -1, so NetFluxTaker throws and
        // the job fails.
        Assert.assertTrue(failed.getMessage(), failed.getMessage().contains("processing problem at data item ID=4"));
        for (int i = 2; i < ids.length; i++) {
            SimpleJob empty = wb.getJob(ids[i]);
            // No record has an id from 10 to 20, so these jobs end as aborted, not failed.
            Assert.assertEquals(Status.ABORTED, empty.getStatus());
            Assert.assertTrue(empty.getMessage(), empty.getMessage().contains("Got no Data"));
        }
        // The node leaves a job of another task type unclaimed, so it stays PUBLISHED.
        Assert.assertEquals("not a task of the node", Status.PUBLISHED, wb.getJob(other).getStatus());
    }
}
