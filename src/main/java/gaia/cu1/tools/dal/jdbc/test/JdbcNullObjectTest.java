/*
 * Checks that a field set to null before storing loads back as null while another field of the
 * same record stays set. This is done once for an AstroElementary field and once for the SIFPacket
 * frame field. Each test adds one randomly filled object with one field nulled, commits, loads the
 * whole table and turns it back into objects with fromGaiaTable.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.gaiatools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import gaia.cu1.gaiatools.tmmodel.sif.dmimpl.SIFPacketImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test correct behaviour when adding records with null out of columns:
 * at load time correct null-ness should be preserved.
 */
public class JdbcNullObjectTest extends GaiaJunit4TestCase {
	
    private TestDatabase testDatabase;
    
    
    @Before
    public void setup() throws GaiaException {
    
        // Both tables start empty before each test, so load returns only the single row that the
        // test adds.
        testDatabase = TestDatabase.temporaryDatabase()
            .withDefaultPropertiesSet()
            .withEmptyTable(AstroElementary.class)
            .withEmptyTable(SIFPacket.class);
    }
    
	@After
	public void cleanup() {
	   testDatabase.dispose();
	}
	
	
	@Test
	public void testAddObjectRaw() throws Exception {
		AstroElementary ae = new AstroElementaryImpl();
		ae.fillWithRandomValues();
		ae.setAfAcWinCoord(null);
		testDatabase.jdbcStore().addObject(ae);
		// The added row is committed before load reads the table back.
		testDatabase.jdbcStore().commit();
		AstroElementary[] recs = fromGaiaTable(testDatabase.jdbcStore().load(AstroElementary.class), AstroElementary.class);
		
		Assert.assertEquals(1, recs.length);
		Assert.assertNull(recs[0].getAfAcWinCoord());
		// A field that was not nulled must still come back set, so the null check above concerns
		// only the one field.
		Assert.assertNotNull(recs[0].getAfAlCentroid());
	}
	
	@Test
	public void testAddObjectBlob() throws Exception {
		SIFPacket sPacket = new SIFPacketImpl();
		sPacket.fillWithRandomValues();
		sPacket.setSifFrame(null);
		testDatabase.jdbcStore().addObject(sPacket);
		testDatabase.jdbcStore().commit();
		SIFPacket[] recs = fromGaiaTable(testDatabase.jdbcStore().load(SIFPacket.class), SIFPacket.class);
		
		Assert.assertEquals(1, recs.length);
		Assert.assertNull(recs[0].getSifFrame());
		Assert.assertNotNull(recs[0].getMainHeader());
	}
	
	
    /**
     * This builds objects of clazz from the table's rows with an ObjectFactory for that class.
     */
    public static <E> E[] fromGaiaTable(GaiaTable gt, Class<E> clazz) throws GaiaException {
        ObjectFactory<E> oe = new ObjectFactory<E>(clazz);
        return oe.getObjects(gt);
    }
    
	
}
