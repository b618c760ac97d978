/*
 * Stresses ThreadRecordedData by starting ten threads that each build their own recorder with a
 * buffer cap of 10 and record 100000 new AstroElementaryImpl objects into it. Worker errors,
 * including failed asserts, reach a shared uncaught-exception handler that keeps the first one.
 * After joining every thread, the test fails with that error, all within a 60-second limit.
 */
package gaia.cu1.tools.util.solutionid.inputdata.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.inputdata.ThreadRecordedData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the ThreadRecordedData class by recording data from several threads at once.
 */
public class ThreadRecordedDataTest extends GaiaJunit4TestCase {

    private static final Logger logger = LoggerFactory.getLogger(ThreadRecordedDataTest.class);

    private static class RecordingThread extends Thread {

        /**
         * This count is per thread, so ten threads make one million recordings in all.
         */
        private int nOperations = 100000;

        @Override
        public void run() {
            // Names run rec-0, rec-1 and so on; the counter is static, so names keep counting
            // across test runs in the same JVM.
            setName("rec-" + seq.getAndIncrement());
            started  = true;
            ThreadRecordedData record = null;
            try {
                record = createRecorder();
            } catch(GaiaException e1) {
                e1.printStackTrace();
                // Throws AssertionError, ending this thread before the loop can use a null
                // recorder.
                Assert.fail("Failed create recorder : " + e1);
            }
            for(int i=0; i<nOperations; i++) {
                Object data = new AstroElementaryImpl();
                try {
                    record.recordInputDataUsed(data, true);
                } catch(GaiaException e) {
                    e.printStackTrace();
                    Assert.fail("Failed to record object " + i + ": " + e);
                }
            }
            logger.info("Finished with " + nOperations + " ops");
        }
    }

    private static final AtomicInteger seq = new AtomicInteger(0);
    /**
     * Set by whichever thread runs first; the main thread polls it in 100 ms steps before joining.
     */
    private static volatile boolean started = false;

    /**
     * The first error thrown by a recording thread, reported by the test after joining.
     */
    private static volatile Throwable failure = null;
    
    @Test(timeout=60000)
    public void testMultiThreading() throws InterruptedException {
        List<RecordingThread> threads = new ArrayList<RecordingThread>();
        int nThreads = 10;
        for(int i=0; i<nThreads; i++) {
            threads.add(new RecordingThread());
        }
        for(Thread t : threads) {
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread th, Throwable e) {
                    // Keeps only the first error and drops later ones.
                    if (failure == null) {
                        failure = e;
                    }
                }
            });
            t.start();
        }
        while(!started) {
            Thread.sleep(100);
        }
        for(Thread t : threads) {
            t.join();
        }
        if (failure != null) {
            Assert.fail("Recording thread failed: " + failure);
        }
    }
    
    // Creates the recorder
    private static ThreadRecordedData createRecorder() throws GaiaException {
        ThreadRecordedData rec = new ThreadRecordedData();
        // The cap of 10 is far below the 100000 records each thread pushes through the recorder.
        rec.setMaxBufferSize(10);
        return rec;
    }

}
