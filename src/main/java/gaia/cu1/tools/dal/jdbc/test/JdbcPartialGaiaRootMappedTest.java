/*
 * Tests adding AgisSource objects when the photoFlux column has been dropped and re-added as
 * blob(1). testPartialWorks removes the photoFlux system property and expects five records to be
 * stored and found by range lookup. testFullFails expects every add followed by flush to throw,
 * and expects no record to be found afterwards. Cleanup resets the store, disposes the database
 * and clears GaiaFactory.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class JdbcPartialGaiaRootMappedTest extends GaiaJunit4TestCase {
	
    private TestDatabase testDatabase;
	
	@Before
	public void setUp() throws Exception {
	    // The singleton property is set before the temporary database and its store are built.
	    PropertyLoader.setProperty("gaia.util.GaiaFactory.JdbcStore.useSingletons", "false"); 
	    	    
	    testDatabase = TestDatabase.temporaryDatabase()
	        .withDefaultPropertiesSet()
	        .withEmptyTable(AgisSource.class);
	    
		JdbcStore jbcStore = testDatabase.jdbcStore();
		
		// photoFlux is dropped and added back as blob(1), so the column can hold at most one byte.
		jbcStore.executeSQL("alter table "+ AbstractStore.getMappedTable(AgisSource.class)+" DROP column photoFlux");
		jbcStore.executeSQL("alter table "+ AbstractStore.getMappedTable(AgisSource.class)+" add photoFlux blob(1)");
		
		jbcStore.commit();
		
		
	}
	
	@After
	public void cleanup() throws GaiaException {
		testDatabase.jdbcStore().reset();
		testDatabase.dispose();
		GaiaFactory.clearAll();
	}

	@Test
	public void testPartialWorks() throws Exception {
	    
		String prop = "gaia.cu1.gaiatools.test.dm.AgisSource.photoFlux";
		String val = System.getProperty(prop); 
		// The old value of the photoFlux system property is kept in val before it is removed. It
		// is set again at the end only if it existed.
		System.getProperties().remove(prop);

	    
		JdbcStore jbcStore = testDatabase.jdbcStore();
		
		jbcStore.setWhereRangeProperty(AgisSource.class, "sourceId between ? and ?");
		jbcStore.setWhereProperty(AgisSource.class, "sourceId=?");
		
		ObjectFactory<AgisSource> sf = new ObjectFactory<AgisSource>(AgisSource.class);
		AgisSource src = sf.getObject();
		Exception ex = null;
		// One object is reused with sourceIds 0 to 4. Any exception from addObject is kept in ex
		// and asserted null after the loop, so a failure on any pass fails the test.
		for (int i=0; i< 5; i++) {
			src.setSourceId(i);
			src.setPhotoFlux(new double[] {123d,142d,1.43d});
		    try {
		        jbcStore.addObject(src);
		    }
			catch (Exception e) {
			    ex = e;    
			}

		}
		Assert.assertNull("There was an exception", ex);

		jbcStore.commit();
		
		// The range clause "sourceId between ? and ?" is inclusive, so bounds 0 and 5 cover the
		// ids 0 to 4 written above, and all 5 must be found.
		Assert.assertEquals(5, sf.lookupRange(0l, 5l).length);
		
		// Restore the property only if it was set before
		if (val != null) {
			System.setProperty(prop, val);
		}
					
		
	}
	
	@Test
	public void testFullFails() throws Exception {
	    JdbcStore jbcStore = testDatabase.jdbcStore();;
	    ObjectFactory<AgisSource> sf = new ObjectFactory<AgisSource>(AgisSource.class);
		jbcStore.setWhereRangeProperty(AgisSource.class, "sourceId between ? and ?");
		jbcStore.setWhereProperty(AgisSource.class, "sourceId=?");
		AgisSource src = sf.getObject();
	
		
		for (int i=0; i< 5; i++) {
			src.setSourceId(2+i);
			src.setPhotoFlux(new double[] {123d,142d,1.43d});
			
			try {
			    jbcStore.addObject(src);
			    // Flush is necessary for the exception (thrown while writing the blob) to
			    // materialize.
			    jbcStore.flush();
			    // Assert.fail throws AssertionError, which the catch of Exception below does not
			    // take. The test therefore fails if flush returns normally.
			    Assert.fail("An exception was expected: storing a blob in photoFlux should fail because varchar(1) is not enough to hold 4 blob bytes (serialized null value)");
			}
			catch (Exception e) {

			}
		}
		
		// Ids 2 to 6 were attempted and each was expected to fail, so the inclusive range 2 to 6
		// must return no records.
		Assert.assertEquals(0, sf.lookupRange(2l, 6l).length);
		
		
	}
}
