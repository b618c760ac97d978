/*
 * Checks JdbcStore's updateObject and removeRangeObject on AgisSource rows, whose fields are said
 * to include inherited ones. setup sets the where and whererange clauses for AgisSource before
 * creating a temporary database, its store and its table. testUpdate stores one row, changes its
 * sourceType, updates it and counts the rows with sourceType 101. testRemoveRange stores 1000
 * rows, removes a range of sourceIds and counts what remains.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dmimpl.AgisSourceImpl;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests updates of DMs with inherited properties.
 */
public class JdbcUpdateInheritanceTest extends GaiaJunit4TestCase {
	
    private TestDatabase testDatabase;
    private JdbcStore jdbcStore;
    
    @Before
    public void setup() throws Exception {
    	// Key by both sourceId and solutionId; the range clause takes a sourceId bound pair plus
    	// the solutionId.
    	PropertyLoader.setProperty("gaia.cu1.tools.query.AgisSource.where", "sourceId = ? and solutionId = ?");
    	PropertyLoader.setProperty("gaia.cu1.tools.query.AgisSource.whererange", "sourceId between ? and ? and solutionId = ?");      
    	
    	testDatabase = TestDatabase.temporaryDatabase();
    	jdbcStore = testDatabase.jdbcStore();
    	jdbcStore.createTableIfMissing(AgisSource.class);  
    }
    
    @After
	public void cleanup() throws Exception {
    	testDatabase.dispose();
	}

    @Test
	public void testUpdate() throws Exception {
    	
    	AgisSource as = new AgisSourceImpl();
    	as.setSourceId(123456L);
    	as.setSolutionId(0L);
    	jdbcStore.addObject(as);    	
    	jdbcStore.commit();
    	
    	// Checks the update on an existing objects
    	
    	as.setSourceType((short)101);    
    	// The row to update is the one with sourceId 123456 and solutionId 0, which was committed
    	// just above.
    	jdbcStore.updateObject(as);
    	jdbcStore.commit();
    	
    	long l = jdbcStore.getCount(AgisSource.class, "sourceType = 101");
    	jdbcStore.commit();
    	
    	Assert.assertEquals("The record was not updated correctly", 1, l);
    	
	}
    
    @Test
	public void testRemoveRange() throws Exception {
    	
    	for (int i = 0; i < 1000; i++) {
    		AgisSource as = new AgisSourceImpl();
        	as.setSourceId(i);
        	as.setSolutionId(0);
        	jdbcStore.addObject(as);    	
    	}
    	
    	jdbcStore.commit();
    	 
    	// The expected count of 950 out of 1000 means exactly 50 rows go, sourceIds 0 through 49
    	// inclusive with solutionId 0.
    	jdbcStore.removeRangeObject(AgisSource.class, 0 , 49, 0);
    	  	    	
    	// A null condition counts every AgisSource row.
    	long l = jdbcStore.getCount(AgisSource.class, null);
    	jdbcStore.commit();
    	
    	Assert.assertEquals("Not expected number", 950, l);
    	
	}

}
