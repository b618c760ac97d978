/*
 * Exercises the whiteboard of an in-memory test database: jobs are submitted with or without
 * publishing, offered to workers by task type, ended and counted, while listeners record the
 * events it sends. One test walks a single sequence of calls, so each assertion depends on the
 * state that the earlier steps left.
 */
package gaia.cu1.tools.infra.wbimpl.test;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.infra.wb.WhiteboardEvent;
import gaia.cu1.tools.infra.wb.WhiteboardEventListener;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs on the whiteboard of a test database: submitted, offered to workers by task type, run and counted.
 */
public class JdbcWhiteboardTest extends GaiaJunit4TestCase {

    /**
     * Created before and disposed after each test, so each test gets its own database.
     */
    private TestDatabase testDatabase;

    @Before
    public void setup() throws Exception {
        testDatabase = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet().ensureDatabaseStarted();
    }

    @After
    public void tearDown() {
        testDatabase.dispose();
    }

    private static SimpleJob job(String taskType) throws Exception {
        SimpleJob job = GaiaFactory.getInstance(false, SimpleJob.class);
        job.setTaskType(taskType);
        return job;
    }

    @Test
    public void testJobs() throws Exception {
        final Whiteboard wb = GaiaFactory.getWhiteboard();
        final List<String> events = new ArrayList<String>();
        wb.addWhiteboardEventListener(new WhiteboardEventListener() {
            public void processEvent(WhiteboardEvent event) {
                events.add(event.getType() + " " + event.getJobIds()[0]);
            }
        });
        // This job is submitted but not published, so it is never offered; it is the one SUBMITTED
        // job counted later.
        long held = wb.submitJob(job("A")).get(0).getId();
        List<SimpleJob> jobs = wb.submitAndPublishJob(job("A"), job("B"), job("A"));
        // Ids are given in sequence, so the first of the three published jobs follows the held
        // one.
        Assert.assertEquals("new ids", held + 1, jobs.get(0).getId());
        DataRange range = GaiaFactory.getInstance(false, DataRange.class);
        range.setToId(99);
        wb.submitDataSpec(jobs.get(0), range);

        // a worker of A and C gets the published jobs of A in turn, one per offer, then none
        SimpleJob a1 = wb.offerJob("C", "A");
        // The order of the task types asked for does not matter: the earlier published job of A
        // comes first, and the second offer, with A listed first, gets jobs[2].
        Assert.assertEquals(jobs.get(0).getId(), a1.getId());
        Assert.assertEquals(Status.ASSIGNED, a1.getStatus());
        Assert.assertEquals(jobs.get(2).getId(), wb.offerJob("A", "C").getId());
        Assert.assertNull("no published job of A left", wb.offerJob("A"));
        Assert.assertEquals("the job is marked on the whiteboard", Status.ASSIGNED, wb.getJob(a1.getId()).getStatus());
        // The assertion expects one JOB_UPDATED event per successful offer and none for the empty
        // offer, so a1's event is second to last.
        Assert.assertEquals("JOB_UPDATED " + a1.getId(), events.get(events.size() - 2));
        // The toId of 99, stored before the offer, is read back through the offered job.
        Assert.assertEquals(99, wb.getDataSpecs(a1, DataRange.class).get(0).getToId());
        SimpleJob b = wb.offerJob("B");
        Assert.assertEquals(Status.ASSIGNED, wb.getJobList("B").get(0).getStatus());

        // they run and end
        a1.setStatus(Status.SUCCEEDED);
        b.setStatus(Status.FAILED);
        wb.updateJob(a1, b);
        wb.recordException(b, new IllegalStateException("no data"));
        Assert.assertEquals("no data", wb.getException(b).getMessage());
        // Only a1 (SUCCEEDED) and b (FAILED) have ended; jobs[2] stays ASSIGNED and the held job
        // stays SUBMITTED, which gives the counts below.
        Assert.assertEquals(2, wb.countFinishedJobs());
        Assert.assertEquals(1, wb.countFinishedJobs("A"));
        Assert.assertEquals(1, wb.countJobs(Status.ASSIGNED, "A"));
        Assert.assertEquals(1, wb.countJobs(Status.SUBMITTED));
        // Updating the job to an ended status is expected to set its end time.
        Assert.assertTrue("end time set", wb.getJob(b.getId()).getEndTime() > 0);

        // a listener reads the jobs it hears of; an unused id has no job
        final List<SimpleJob> read = new ArrayList<SimpleJob>();
        wb.addWhiteboardEventListener(new WhiteboardEventListener() {
            public void processEvent(WhiteboardEvent event) {
                try {
                    // processEvent cannot throw the checked exception, so it is rethrown
                    // unchecked.
                    read.add(wb.getJob(event.getJobIds()[0]));
                } catch (WhiteboardAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        long c = wb.submitAndPublishJob(job("C")).get(0).getId();
        // The listener reads the job while the event is handled and must already see it PUBLISHED,
        // so the event comes after the stored change.
        Assert.assertEquals(Status.PUBLISHED, read.get(0).getStatus());
        // c is the newest id, so c + 1 names no job and getJob returns null.
        Assert.assertNull(wb.getJob(c + 1));
    }
}
