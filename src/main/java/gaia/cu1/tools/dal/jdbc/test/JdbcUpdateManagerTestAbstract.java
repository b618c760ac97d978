/*
 * Prepares a throwaway database for the inherited update-manager tests. Before each test it
 * registers index-creation statements under three database keys for the two test tables, builds a
 * temporary database with both tables emptied, sets each table's commit property to 5000 and a
 * range clause on longval, and after each test it disposes the database. One extra test checks
 * that committing with nothing pending raises no exception.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.update.test.UpdateManagerTestAbstract;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JdbcUpdateManagerTestAbstract extends UpdateManagerTestAbstract {

	@After
	public void cleanup() {
		// Pairs with setFirstUp so every test starts on a fresh temporary database.
		testDatabase.dispose();
	}

	private TestDatabase testDatabase;

	@Override
	@Before
	public void setFirstUp() throws Exception {
		
		// The index statements are set before the builder below runs, so any table creation it
		// performs can read them.
		PropertyLoader.setProperty(AstroElementary.class.getName() + ".MySQL.addIndex_eidx","create index eidx on elementary(id)");
		PropertyLoader.setProperty(AstroElementary.class.getName() + ".Oracle.addIndex_eidx","create index eidx on elementary(id)");
		PropertyLoader.setProperty(AstroElementary.class.getName() + ".OtherDb.addIndex_eidx","create index eidx on elementary(id)");

		
		PropertyLoader.setProperty(TableTester.class.getName() + ".MySQL.addIndex_eidx","create index jeidx on jdbctable_test(longval)");
		PropertyLoader.setProperty(TableTester.class.getName() + ".Oracle.addIndex_eidx","create index jeidx on jdbctable_test(longval)");
		PropertyLoader.setProperty(TableTester.class.getName() + ".OtherDb.addIndex_eidx","create index jeidx on jdbctable_test(longval)");
		
		testDatabase = TestDatabase
			.temporaryDatabase()
			.withDefaultPropertiesSet()
			.ensureDatabaseStarted()
			.withEmptyTable(AstroElementary.class)
			.withEmptyTable(TableTester.class);

		PropertyLoader
		.setProperty("gaia.cu1.tools.test.dm.AstroElementary.commit","5000");
		PropertyLoader
				.setProperty("gaia.cu1.tools.test.dm.TableTester.commit","5000");
		// The clause has two placeholders, so range operations on TableTester select by longval
		// between a lower and an upper bound.
		GaiaFactory
				.getStore()
				.setWhereRangeProperty(TableTester.class,
						"longval between ? and ?");

	}

	@Test
	public void testEmptyCommit() throws GaiaException {
		// Passes only if commit on a store with no pending changes throws nothing.
		Store st = GaiaFactory.getStore();
		st.commit();
	}

}
