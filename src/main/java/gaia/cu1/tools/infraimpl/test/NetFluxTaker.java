package gaia.cu1.tools.infraimpl.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.DataTaker;
import gaia.cu1.tools.infra.exceptions.ProcessingFailedException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.util.WhiteboardUtil;

/**
 * Test taker: sums the net flux (flux - background) of the records of a job and appends their number and the sum
 * to the job's message. A record with a negative net flux fails.
 */
public class NetFluxTaker implements DataTaker<AstroElementary> {

    private SimpleJob job;

    private int count;

    private double sum;

    @Override
    public void setUp(SimpleJob job) {
        this.job = job;
        count = 0;
        sum = 0;
    }

    @Override
    public void take(AstroElementary record) {
        double net = record.getFlux() - record.getBg();
        if (net < 0) {
            throw new ProcessingFailedException("Negative net flux " + net, record.getId());
        }
        count++;
        sum += net;
    }

    @Override
    public void tearDown() {
        WhiteboardUtil.appendToMessage(job, " " + count + " records, net flux " + sum + ".");
    }
}
