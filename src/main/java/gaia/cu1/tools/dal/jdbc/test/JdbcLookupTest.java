/*
 * Tests ObjectFactory lookups of AgisSource records over a temporary database whose AgisSource
 * table is created, if missing, before each test. Each test persists records, sets select, where
 * or where-range properties on the store from GaiaFactory, and then checks what comes back. It
 * checks the count and values returned by lookup, lookupBySolutionId, prepareRangeBySolutionId
 * with getNext, and lookupRange. Those store properties decide which columns are filled and which
 * rows match, so each test sets them after persisting and before looking up. The database is
 * disposed after every test.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcLookupTest extends GaiaJunit4TestCase {
    
    private static Logger logger = LoggerFactory.getLogger(JdbcLookupTest.class);
    
    private TestDatabase testDatabase;
    
    @Before
    public void setFirstUp() throws Exception {

        testDatabase = TestDatabase.temporaryDatabase()
            
                .withDefaultPropertiesSet();
            
            
            
        testDatabase.jdbcStore()
            .createTableIfMissing(AgisSource.class);
        // The created table is committed before any test persists into it.
        testDatabase.jdbcStore().commit();
        
        // This sets the AgisSource rowFetchSize property to -1 through the test properties helper
        // for the duration of the tests.
        testDatabase.testProperties()
            
            .backupAndSetProperty(AgisSource.class.getName() + ".rowFetchSize", "-1");
    }
    

   @After
   public void cleanup() {
       testDatabase.dispose();
   }
    
    
    @Test
    public void testTable() throws Exception {

        ObjectFactory<AgisSource> sFact = new ObjectFactory<AgisSource>(AgisSource.class);
        AgisSource src = sFact.getObject();
        src.setSolutionId(0L);
        src.setSourceId(1L);
        src.setAlpha(Math.PI);
        src.setGMag(25.0);
        // NaN and both infinities are stored in the three error fields. The assertions below
        // expect all three to come back as NaN. JUnit's delta comparison treats NaN as equal to
        // NaN but not to an infinity.
        src.setAlphaError(Double.NaN);
        src.setDeltaError(Double.POSITIVE_INFINITY);
        src.setVarpiError(Double.NEGATIVE_INFINITY);
        
        src.persist();
        
        // With the where clause "sourceId=?", lookup(1L) binds 1 as the source id, so exactly the
        // one persisted record is expected.
        GaiaFactory.getStore().setWhereProperty(AgisSource.class, "sourceId=?");
        
        AgisSource[] src2 = sFact.lookup(1L);
        Assert.assertEquals("Got one source back ", src2.length, 1);
        Assert.assertEquals("Got gmag back ", src2[0].getGMag(), 25, 0.001);
        Assert.assertEquals("Got alpha back ", src2[0].getAlpha(), Math.PI, 0.001);
        Assert.assertEquals("Got NaN back ", src2[0].getAlphaError(), Double.NaN, 0.001);
        Assert.assertEquals("Got NaN back ", src2[0].getDeltaError(), Double.NaN, 0.001);
        Assert.assertEquals("Got NaN back ", src2[0].getVarpiError(), Double.NaN, 0.001);
        
        Store st = GaiaFactory.getStore();
        // Only alpha is selected now, so the second lookup through this store fills alpha with PI.
        // gMag is left at 0 instead of the stored 25.
        st.setSelectProperty(AgisSource.class, "alpha");
        
        GaiaFactory.getStore().reset();
        
        ObjectFactory.clearCache();
        src2 = sFact.lookup(st, 1L);
        Assert.assertEquals("Got one source back ", src2.length, 1);
        Assert.assertEquals("Now didn't get gmag back ", src2[0].getGMag(), 0, 0.001);
        Assert.assertEquals("Got alpha back ", src2[0].getAlpha(), Math.PI, 0.001);
    }

    @Test
    public void testLookupBySolutionId() throws Exception {

        ObjectFactory<AgisSource> sFact = new ObjectFactory<AgisSource>(AgisSource.class);
        AgisSource src = sFact.getObject();
        
        int nSrcSolid5 = 100;
        // One object is refilled with random values and persisted on each pass. This gives 100
        // rows with solutionId 5, followed by 200 rows whose random solution ids the test assumes
        // are not 5.
        for (int i = 0;  i < nSrcSolid5;  i++) {
            src.fillWithRandomValues();
            src.setSolutionId(5L);
            src.persist();
        }

        for (int i = 0;  i < 2* nSrcSolid5;  i++) {
            src.fillWithRandomValues();
            src.persist();
        }
        
        // Selecting "*" returns every column, so the looked-up objects are fully populated.
        GaiaFactory.getStore().setSelectProperty( AgisSource.class, "*");
        
        // Exactly the 100 rows persisted with solutionId 5 should match. The other 200 must not.
        AgisSource[] src2 = sFact.lookupBySolutionId(5L);
        
        Assert.assertEquals("Got The right sources back ", src2.length, nSrcSolid5);
        
        for (AgisSource s : src2) {
            Assert.assertEquals("All lookedup sources have solutionId 5 ", s.getSolutionId(), 5);
        }
    }

    @Test
    public void testPrepareRangeBySolutionId() throws Exception {

        ObjectFactory<AgisSource> sFact = new ObjectFactory<AgisSource>(AgisSource.class);
        AgisSource src = sFact.getObject();
        
        int nSrcSolid5 = 100;
        for (int i = 0;  i < nSrcSolid5;  i++) {
            src.fillWithRandomValues();
            src.setSolutionId(5L);
            src.persist();
        }

        for (int i = 0;  i < 2* nSrcSolid5;  i++) {
            src.fillWithRandomValues();
            src.persist();
        }
        
        GaiaFactory.getStore().setSelectProperty( AgisSource.class, "*");
        
        // This prepares an iteration instead of returning an array. getNext then yields each
        // matching record and null after the last one, and the loop counts them up to the expected
        // 100.
        sFact.prepareRangeBySolutionId(5L);

        AgisSource s;
        
        int count = 0;
        
        while ((s = sFact.getNext()) != null) {
        
            Assert.assertEquals("All lookedup sources have solutionId 5 ", s.getSolutionId(), 5);
            count++;
        }
        
        Assert.assertEquals("Got The right sources back ", count, nSrcSolid5);
    }
    
    
    
    @Test
    public void testLookupNoArgs() throws Exception {

        ObjectFactory<AgisSource> sFact = new ObjectFactory<AgisSource>(AgisSource.class);
        AgisSource src = sFact.getObject();
        
        int nSrcSolid5 = 100;
        for (int i = 0;  i < nSrcSolid5;  i++) {
            src.fillWithRandomValues();
            src.setSolutionId(5L);
            src.persist();
        }

        
        for (int i = 0;  i < 2* nSrcSolid5;  i++) {
            src.fillWithRandomValues();
            src.persist();
        }
        
        GaiaFactory.getStore().setSelectProperty(AgisSource.class, "*");
        
        // With no arguments, every row is returned: 300 in total, split into 100 with solutionId 5
        // and 200 with other ids.
        AgisSource[] src2 = sFact.lookup();

        int nSolid5 = 0;
        int nSolidNot5 = 0;

        Assert.assertEquals("Got The right sources back ", src2.length, 3*nSrcSolid5);
        
        for (AgisSource s : src2) {
           if (s.getSolutionId() == 5L) {
               nSolid5++;
           } else {
               nSolidNot5++;
           }
        }
        
        Assert.assertEquals("All lookedup sources with solutionId 5", nSolid5, nSrcSolid5);

        Assert.assertEquals("All lookedup sources with solutionId != 5", nSolidNot5, 2*nSrcSolid5);    
    }
    
    @Test
    public void testLookupSolutionId() throws Exception {

        ObjectFactory<AgisSource> sFact = new ObjectFactory<AgisSource>(AgisSource.class);
        AgisSource src = sFact.getObject();
        
        int nSrcSolid5 = 100;
        for (int i = 0;  i < nSrcSolid5;  i++) {
            src.fillWithRandomValues();
            src.setSolutionId(5L);
            src.persist();
        }

        for (int i = 0;  i < 2* nSrcSolid5;  i++) {
            src.fillWithRandomValues();
            src.persist();
        }
        
        GaiaFactory.getStore().setSelectProperty(AgisSource.class, "*");
        // The range clause has three placeholders that lookupRange binds in order. With the source
        // id bounds at Long.MIN_VALUE and Long.MAX_VALUE, every sourceId passes, so only
        // solutionId = 5 filters and 100 rows are expected.
        GaiaFactory.getStore().setWhereRangeProperty( AgisSource.class, "solutionId = ? and sourceId between ? and ?");
        
        AgisSource[] src2 = sFact.lookupRange(5L, Long.MIN_VALUE, Long.MAX_VALUE);

        int nSolid5 = 0;
        
        Assert.assertEquals("Got The right sources back ", src2.length, nSrcSolid5);

        
        for (AgisSource s : src2) {
           if (s.getSolutionId() == 5L) nSolid5++;
        }
        
        
        Assert.assertEquals("All lookedup sources with solutionId 5", nSolid5, nSrcSolid5);
        Store st = GaiaFactory.getStore();
        // The range clause is replaced with one that lacks solutionId. lookupRange with a solution
        // id must then throw GaiaConfigurationException, and its message must name the missing
        // solutionId.
        st.setWhereRangeProperty( AgisSource.class,  "sourceId between ? and ?");
        
        Exception ex = null;
        try {
            sFact.lookupRange(st, 5L, Long.MIN_VALUE, Long.MAX_VALUE);
        } catch (GaiaConfigurationException e) {
            ex = e;
        }
        
        Assert.assertTrue (ex.getMessage().contains("You are doing a lookup using the solutionId but the where doesn't include solutionId"));
    }
}
