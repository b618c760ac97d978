/*
 * Runs the CDB data manager against an in-memory JDBC database and checks VPU parameter lookups by
 * time. Before each test, setup fills the database with BAM status data and with dummy G-mode
 * records in repeating 0.5, 1 and 1.5 day intervals for every CCD row; tearDown disposes of the
 * database after each test. The tests then query single times and a time range through
 * GaiaFactory.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dmimpl.GModeDependantParamImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test CdbDataManager with JdbcStore
 */
public class CdbDataManagerJdbcStoreIntegrationTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;

    @Before
    public void setup() throws Exception {
        // A new in-memory database is built before each test and disposed of afterwards, so tests
        // do not share stored rows.
        testDatabase = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
        testDatabase.withEmptyTable(BamStatus.class);
        testDatabase.addData(BamStatus.class);
        // The G-mode table is emptied inside this helper before rows are added to it.
        addDummyAlPhasingData(testDatabase);
    }

    @After
    public void tearDown() {
        testDatabase.dispose();
    }
    
    private void  addDummyAlPhasingData(TestDatabase testDatabase) throws GaiaException {
        testDatabase.withEmptyTable(GModeDependantParam.class);
        // add gModes with consecutive intervals of 0.5, 1 and 1.5 days for every CCD row
        long[] deltaT = {new Days(.5).asNanoSecs(), new Days(1.).asNanoSecs(), new Days(1.5).asNanoSecs()};
        // A store is borrowed from the default pool, written to, committed and returned at the end
        // of the helper.
        DatabaseStore store = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
        long obmt1 = 70027200000000000L;
        long obmt2 = 75211199999998704L;
        // The loop condition is only checked after a full 0.5 + 1 + 1.5 day cycle, so the last
        // cycle can run past obmt2.
        for (long i=obmt1; i<obmt2;) {
            for (int j=0; j<deltaT.length; j++) {
                GModeDependantParam gMode = new GModeDependantParamImpl();
                gMode.fillWithRandomValues();
                gMode.setTimeStart(i);
                // The end is inclusive and set 1 ns before the next start, so consecutive records
                // do not overlap.
                gMode.setTimeEnd(i+deltaT[j]-1);
                i += deltaT[j];
                // The same parameter values are stored once per CCD row, with only the row number
                // changed between adds.
                for (CCD_ROW row : CCD_ROW.values()) {
                    gMode.setCcdRow(row.getCcdRowNumber());
                    store.addObject(gMode);
                }
            }
        }
        store.commit();
        StorePools.getDefaultPool().returnObject(store);
    }

    /**
     * Test retrieving gModes based on obmt
     */
    @Test
    public void testAlPhasing() throws Exception {
        long[] deltaT = {new Days(.5).asNanoSecs(), new Days(1.).asNanoSecs(), new Days(1.5).asNanoSecs()};
        // The expected start of the first 0.5 d interval; the next two intervals begin 0.5 d and
        // 1.5 d later.
        long  i = 6912000000000000L;
        for (int j=0; j<deltaT.length; j++) { 
            for (CCD_ROW row : CCD_ROW.values()) {
                // Queries the middle of each step.
                long obmtTime = i+deltaT[j]/2;
                GModeDependantParam gMode = 
                    GaiaFactory.getCdbDataManager().getVpuParameter(GModeDependantParam.class, row, obmtTime);
                Assert.assertNotNull("gMode for obmtTime="+obmtTime+" should not be null", gMode);
                // Compared in days with a 1e-11 d tolerance, which is under a microsecond, so the
                // start must match to within a microsecond.
                Assert.assertEquals(new NanoSecs(gMode.getTimeStart()).asDays(), new NanoSecs(i).asDays(), 1.e-11);
            }
            i+=deltaT[j];
        }
    }
    
    /*
     * Test retrieving the unique gModes lying between incremented obmt's 
     */
    @Test
    public void testMultiAlPhasing() throws Exception {
        long obmtTimeStart = 6912000000000000L;
        // The range is just short of 3 days, the combined length of the three steps.
        long obmtTimeEnd   = obmtTimeStart + new Days(2.999999999999).asNanoSecs();
        ArrayList<GModeDependantParam> gModeList = 
            GaiaFactory.getCdbDataManager().getVpuParameter(GModeDependantParam.class, CCD_ROW.ROW1, obmtTimeStart, obmtTimeEnd);
        // Exactly one record is expected for ROW1 over this range.
        Assert.assertEquals("For obmtTimeStart="+obmtTimeStart+", obmtTimeEnd="+obmtTimeEnd+
                     ", expected 1 entry in gModeList", 
                     1, gModeList.size());
    }
}
