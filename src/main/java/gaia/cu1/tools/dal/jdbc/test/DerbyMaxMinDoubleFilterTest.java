/*
 * Stores Source records whose alpha is Double.MAX_VALUE, its negation, and values just above and
 * below zero in a Derby file database with the derbyFiltering property switched on. Each record is
 * read back through ObjectFactory lookups by sourceId. Cleanup disposes the database and puts back
 * the properties changed during the test.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.mdb.cu3.agis.dm.Source;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * 
 * A simple test checking all acceptable ranges of {@link Double#MAX_VALUE} and {@link Double#MIN_VALUE}
 * 
 */
public class DerbyMaxMinDoubleFilterTest extends GaiaJunit4TestCase {
	private TestDatabase testDatabase;
	private double tol = 1e-11;

    /**
     * create a derby file database
     * @throws GaiaDataAccessException
     */
    @Before
    public void setup() throws GaiaDataAccessException {
	   testDatabase = TestDatabase.derbyFileDatabase().withDefaultPropertiesSet();
    }
    
    /**
     * clean up the database, put back the filtering and default database properties
     */
    @After
    public void cleanup() {
       testDatabase.dispose();	
       testDatabase.putBackOldProperties();
    }
  
	@Test
	public void testDerbyMinMax() throws Exception{
		// Set through testProperties so that putBackOldProperties in cleanup restores the previous
		// value.
		testDatabase.testProperties().backupAndSetProperty("gaia.cu1.tools.dal.jdbc.JdbcStore.derbyFiltering","true");
	
		JdbcStore jst = GaiaFactory.getJdbcStore();
		ObjectFactory<Source> sf = new ObjectFactory<Source>(Source.class);
		jst.createTableIfMissing(Source.class);
		
		Source src = sf.getObject();
		src.setAlpha(0.1);
		src.setSourceId(1L);
		jst.addObject(src);
		jst.commit();
		// lookup(id) then selects by this where clause; the same src object is reused, and a new
		// sourceId each time gives a new row.
		jst.setWhereProperty(Source.class, "sourceId=?");
		
		Source s1 = sf.lookup(1L)[0];
		Assert.assertEquals(s1.getAlpha(), 0.1 , tol);
		
		src.setSourceId(2L);
		src.setAlpha(Double.MAX_VALUE);
		jst.addObject(src);
		jst.commit();
		
		Source s2 = sf.lookup(2L)[0];
		// At this magnitude the 1e-11 tolerance is below the gap between adjacent doubles, so the
		// value read back must be exactly 1.79769E308 rather than Double.MAX_VALUE itself.
		Assert.assertEquals(s2.getAlpha(), 1.79769E308, tol);

        src.setSourceId(3L);
        src.setAlpha(-1*Double.MAX_VALUE);
        jst.addObject(src);
        jst.commit();

        Source s3 = sf.lookup(3L)[0];
        Assert.assertEquals(s3.getAlpha(), -1.79769E308, tol);

        src.setSourceId(4L);
        src.setAlpha(2.225e-309);
        jst.addObject(src);
        jst.commit();

        Source s4 = sf.lookup(4L)[0];
        Assert.assertEquals(s4.getAlpha(), 2.225e-307, tol);

        src.setSourceId(5L);
        src.setAlpha(-2.225e-309);
        jst.addObject(src);
        jst.commit();

        Source s5 = sf.lookup(5L)[0];
        Assert.assertEquals(s5.getAlpha(), -2.225e-307, tol);

        jst.commit();		
	}

}
