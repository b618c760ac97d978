/*
 * Checks that JdbcStore rewrites stored FileEntry rows, either as whole objects or only in chosen
 * fields. Each test gets a temporary database with an empty FileEntry table, a JdbcStore for
 * writing and an ObjectFactory for reading back. Both tests store four entries (ids 50, 0, 1 and
 * 5) with known descriptions, confirm them by lookup, update three of them, commit, and look them
 * up again. The generateFileEntry overloads build the entries, each carrying 100 parameters and
 * 100 history records.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.FileEntry;
import gaia.cu1.tools.test.dm.ParameterEntry;
import gaia.cu1.tools.test.dmimpl.FileEntryImpl;
import gaia.cu1.tools.test.dmimpl.HistoryEntryImpl;
import gaia.cu1.tools.test.dmimpl.ParameterEntryImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class JdbcUpdateObjectTest extends GaiaJunit4TestCase {

	private JdbcStore st;
	private ObjectFactory<FileEntry> fac;
	
	private TestDatabase testDatabase;
	
	@Before
	public void setup() throws GaiaException {
		// No withEmptyTable call for other types is made, so only the FileEntry table is
		// guaranteed empty at the start.
		testDatabase = TestDatabase.temporaryDatabase()
				.withDefaultPropertiesSet()
				.withEmptyTable(FileEntry.class);
		
		fac = new ObjectFactory<FileEntry>(FileEntry.class);
		st = GaiaFactory.getJdbcStore();
	}

	@After
	public void cleanup() {
		// Releases the temporary database after every test so the next one starts empty.
		testDatabase.dispose();
	}
	
	@Test
	public void testUpdateObject() throws Exception {
		
		final int id = 50;
		final int npars = 100;
		final int nhist = 100;
		FileEntry fe = generateFileEntry(id, npars, nhist);
		
		st.storeObject(fe);
		st.storeObject(generateFileEntry(0, npars, nhist,"desc0"));
		st.storeObject(generateFileEntry(1, npars, nhist,"desc1"));
		st.storeObject(generateFileEntry(5, npars, nhist,"desc5"));
		
		
		// lookup returns an array, and index 0 takes the first entry with that id.
		FileEntry fe2 = fac.lookup(50L)[0];
		Assert.assertEquals("Store OK ", fe2.getId(), 50L);
		Assert.assertEquals("Store OK ", "desc0", fac.lookup(0L)[0].getDescription());
		Assert.assertEquals("Store OK ", "desc1", fac.lookup(1L)[0].getDescription());
		Assert.assertEquals("Store OK ", "desc5", fac.lookup(5L)[0].getDescription());
		
		st.updateObject(generateFileEntry(0, npars, nhist,"update0"));
		st.updateObject(generateFileEntry(1, npars, nhist,"update1"));
		st.updateObject(generateFileEntry(5, npars, nhist,"update5"));
		// The updates are committed before reading back, and the assertions below depend on that.
		st.commit();

		Assert.assertEquals("Object Updated ", "update0", fac.lookup(0L)[0].getDescription());
		Assert.assertEquals("Object Updated ", "update1", fac.lookup(1L)[0].getDescription());
		Assert.assertEquals("Object Updated ", "update5", fac.lookup(5L)[0].getDescription());
		
	}
	

	@Test
	public void testUpdateFields() throws Exception {
	
		final int id = 50;
		final int npars = 100;
		final int nhist = 100;
		FileEntry fe = generateFileEntry(id, npars, nhist);
		

		// Removing the full long range, Long.MIN_VALUE to Long.MAX_VALUE, clears every row, and
		// the assertion confirms the lookup over that range is empty.
		st.removeRangeObject(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE);
		Assert.assertTrue("Removed all ",
				fac.lookupRange(Long.MIN_VALUE, Long.MAX_VALUE).length == 0);

		st.storeObject(fe);
		st.storeObject(generateFileEntry(0, npars, nhist,"desc0"));
		st.storeObject(generateFileEntry(1, npars, nhist,"desc1"));
		st.storeObject(generateFileEntry(5, npars, nhist,"desc5"));
		
		
		FileEntry fe2 = fac.lookup(50L)[0];
		Assert.assertEquals("Store OK ", fe2.getId(), 50L);
		Assert.assertEquals("Store OK ", "desc0", fac.lookup(0L)[0].getDescription());
		Assert.assertEquals("Store OK ", "desc1", fac.lookup(1L)[0].getDescription());
		Assert.assertEquals("Store OK ", "desc5", fac.lookup(5L)[0].getDescription());
		
		// The two arrays are parallel: "description" takes "update0" and "name" takes "aName".
		String[] updateFields = new String[] { "description", "name" };
		String[] updateValues = new String[] { "update0", "aName" }; 
		

		// This form needs no object: it names the implementation class and the id 0, and only that
		// row gets the new name, as checked below.
		st.<FileEntryImpl> updateObject(FileEntryImpl.class, updateFields, updateValues, Integer.valueOf(0));


		// Here the values come from the passed object, but only the listed fields are written, so
		// entries 1 and 5 change their description while their other fields stay as stored.
		st.updateObject(updateFields, generateFileEntry(1, npars, nhist,"update1"));
		st.updateObject(updateFields, generateFileEntry(5, npars, nhist,"update5"));
		st.commit();

		Assert.assertEquals("Object Updated ", "update0", fac.lookup(0L)[0].getDescription());
		Assert.assertEquals("Object Updated ", "aName", fac.lookup(0L)[0].getName());

		Assert.assertEquals("Object Updated ", "update1", fac.lookup(1L)[0].getDescription());
		Assert.assertEquals("Object Updated ", "update5", fac.lookup(5L)[0].getDescription());
	
	}
	
	
	
	/**
	 * Same as the three-argument builder, with the parent id set afterwards.
	 */
	private FileEntry generateFileEntry(final int id, final int npars, final int nhist,final int parentId) {
			FileEntry entry = generateFileEntry(id, npars, nhist);
			entry.setParentId(parentId);
			return entry;	
	}
	
	/**
	 * Same as the three-argument builder, with the description set afterwards; the tests tell
	 * entries apart by this text.
	 */
	private FileEntry generateFileEntry(final int id, final int npars, final int nhist,final String descr) {
		FileEntry entry = generateFileEntry(id, npars, nhist);
		entry.setDescription(descr);
		return entry;	
	}
	
	/**
	 * Builds an entry with npars parameters whose ids run from 0 to npars-1, so npars = 100 gives
	 * PAR0 to PAR99, and nhist history records, each dated at creation time.
	 */
	private FileEntry generateFileEntry(final int id, final int npars, final int nhist) {
		FileEntry fe = new FileEntryImpl();
		fe.setId(id);
		ArrayList<ParameterEntry> pas = new ArrayList<ParameterEntry>();
		for (int p = 0; p < npars; p++) {
			ParameterEntryImpl pi = new ParameterEntryImpl();
			pi.setId(p);
			pi.setName("PAR" + p);
			pi.setDescription("PARAMETER  " + p);
			pas.add(pi);
		}
		fe.setParameterList(pas);

		for (int h = 0; h < nhist; h++) {
			HistoryEntryImpl hi = new HistoryEntryImpl();
			hi.setDate(new Date());
			hi.setUsername("A testy");
			fe.addHistoryEntry(hi);
		}
		return fe;
	}
 
	
}
