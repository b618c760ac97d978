/*
 * Exercises JdbcStore.executeQueryGT with join queries over two tables and maps the result columns
 * onto TestJoinObject through ObjectFactory. A one-time setup registers property mappings for the
 * four fields of TestJoinObject and pairs the interface with TestJoinObjectImpl. Each test gets a
 * fresh temporary database, sets the useResultSetMetaData and serializeClsDesc properties, and
 * then doTest recreates both tables with one row each, runs one query and checks the single joined
 * object field by field. The queries differ in aliases, AS names, qualified names, implicit joins,
 * asterisks and a leading comment; cleanup commits, disposes the database and clears the factory's
 * stores.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu1.dm.AstroCalibration;
import gaia.cu1.mdb.cu1.dmimpl.AstroCalibrationImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.TestAssertions;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test Join queries with different class descriptor retrieval mechanisms
 * (Serialized version, matching the Opt version).
 * 
 */
public class JoinTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;

	private JdbcStore store;
	
	/**
	 * Uses quoted aliases R and L with no AS names, so each column is known only by its alias
	 * prefix.
	 */
	private String sql = "SELECT L.solutionId, L.knotTimes, R.id, R.rawDataAc FROM mdbcu1astrocalibration \"R\" INNER JOIN bsplinefittedattitudedata \"L\" ON L.solutionId = R.solutionId";
    /**
     * R.* brings in every astrocalibration column, so the query names only the two left-table
     * columns.
     */
    private String sqlUnamedColumns = "SELECT L.solutionId, L.knotTimes, R.* FROM mdbcu1astrocalibration \"R\" INNER JOIN bsplinefittedattitudedata \"L\" ON L.solutionId = R.solutionId";

	/**
	 * Every column carries an AS name equal to its mapped field name.
	 */
	private String sqlAs = "SELECT L.solutionId as solutionId, L.knotTimes as knotTimes, R.id as id, R.rawDataAc as rawDataAc FROM mdbcu1astrocalibration \"R\" INNER JOIN bsplinefittedattitudedata \"L\" ON L.solutionId = R.solutionId";

	/**
	 * Uses full table names, aliases only knotTimes, and leaves rawDataAc unqualified.
	 */
	private String sqlQ = "SELECT bsplinefittedattitudedata.solutionId, bsplinefittedattitudedata.knotTimes as knotTimes, mdbcu1astrocalibration.id, rawDataAc FROM mdbcu1astrocalibration INNER JOIN bsplinefittedattitudedata ON bsplinefittedattitudedata.solutionId = mdbcu1astrocalibration.solutionId";

	/**
	 * A comma join with the condition in WHERE instead of INNER JOIN ... ON.
	 */
	private String implicit = "SELECT bsplinefittedattitudedata.solutionId, bsplinefittedattitudedata.knotTimes as knotTimes, mdbcu1astrocalibration.id, rawDataAc FROM mdbcu1astrocalibration, bsplinefittedattitudedata WHERE bsplinefittedattitudedata.solutionId = mdbcu1astrocalibration.solutionId";
    /**
     * Only the second table has an alias, A, while the first is referenced by its full name.
     */
    private String implicitAlias = "SELECT A.solutionId, A.knotTimes as knotTimes, mdbcu1astrocalibration.id, rawDataAc FROM mdbcu1astrocalibration, bsplinefittedattitudedata \"A\" WHERE A.solutionId = mdbcu1astrocalibration.solutionId";
    /**
     * A.* takes every bsplinefittedattitudedata column, followed by two astrocalibration columns.
     */
    private String usesAsterisk = "SELECT A.*, mdbcu1astrocalibration.id, rawDataAc FROM mdbcu1astrocalibration, bsplinefittedattitudedata \"A\" WHERE A.solutionId = mdbcu1astrocalibration.solutionId";

    /**
     * Runs once before all tests and maps each field to a column of the same name, under keys
     * built from the class name plus the field. Because TestJoinObject is nested, getName gives
     * JoinTest$TestJoinObject while the last entry's getCanonicalName gives
     * JoinTest.TestJoinObject; that last entry pairs the dotted name with the implementation class
     * name.
     */
    @BeforeClass
    public static void setup() throws GaiaException {
        // register the generated object...
        PropertyLoader.setProperty(
                        TestJoinObject.class.getName() + ".solutionId",
                        "solutionId");
        PropertyLoader.setProperty(
        				TestJoinObject.class.getName() + ".knotTimes",
        				"knotTimes");
        PropertyLoader.setProperty(
        				TestJoinObject.class.getName() + ".id",
        				"id");
        PropertyLoader.setProperty(
        				TestJoinObject.class.getName() + ".rawDataAc",
        				"rawDataAc");

        PropertyLoader.setProperty(
                TestJoinObject.class.getCanonicalName(),
                TestJoinObjectImpl.class.getName());
    }
    
	/**
	 * Create an empty database to be used for this set of tests.
	 */
	@Before
	public void createDb() throws GaiaException {
		// No tables are created here, because setupSampleData creates them.
		testDatabase = TestDatabase
				.temporaryDatabase();
		store = testDatabase.jdbcStore();
	}
	
	@After
	public void cleanup() throws Exception {
        // Pending work is committed before disposal, and the factory's stores are cleared
        // afterwards.
        store.commit();
        testDatabase.dispose();
        GaiaFactory.clearStores();
	}

	@Test
	public void testClassDescriptorsSerialized() throws GaiaException {
		// Runs with class descriptors serialized, using the plain aliased query.
		doTest(true, this.sql);
	}

	@Test
	public void testClassDescriptorsOptimized() throws GaiaException {
	    // Switches on reading result-set metadata, with class descriptors not serialized.
	    PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "true");
		doTest(false, this.sql);
	}
	
	@Test
	public void testClassDescriptorsOptimizedUnamedColumns() throws GaiaException {
	    PropertyLoader.setProperty(JdbcGaiaTable.class.getName() + ".useResultSetMetaData", "true");
	    doTest(false, this.sqlUnamedColumns);
	}

	@Test
	public void testClassDescriptorsOptimizedPropertyNotSet() throws GaiaException {
		// With metadata off and no AS names, a failure is expected; the catch requires a
		// GaiaDataAccessException somewhere in the stack whose message contains the given text.
		PropertyLoader.setProperty(JdbcGaiaTable.class.getName()
				+ ".useResultSetMetaData", "false");
		try {
			doTest(false, this.sql);
		} catch (GaiaException ex) {
			// we expect to catch an error here as the metadata won't be read!
			TestAssertions
					.assertStackContainsExceptionWithMessage(
							"while trying to read the serialized object (optimized) for column",	
							GaiaDataAccessException.class, ex);
		}
	}

	@Test
	public void testClassDescriptorsOptimizedPropertyNotSetUsingAliases()
			throws GaiaException {
		PropertyLoader.setProperty(JdbcGaiaTable.class.getName()
				+ ".useResultSetMetaData", "false");
		// With metadata still off, the AS names give the column names directly, so this case is
		// expected to succeed.
		doTest(false, this.sqlAs);
	}

	@Test
	public void testClassDescriptorsOptimizedPropertyNotSetButFullQualifiedNames()
			throws GaiaException {
		PropertyLoader.setProperty(JdbcGaiaTable.class.getName()
				+ ".useResultSetMetaData", "false");
		// Same setting, with names qualified by full table names instead of aliases.
		doTest(false, this.sqlQ);
	}


	@Test
	public void testImplicitInnerJoin() throws GaiaException {
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName()
                + ".useResultSetMetaData", "false");
		doTest(false, this.implicit);
	}

    @Test
    public void testImplicitInnerJoinWithAlias() throws GaiaException {
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName()
                + ".useResultSetMetaData", "false");
        doTest(false, this.implicitAlias);
    }

    @Test
    public void testImplicitInnerJoinWithAliasAndAsterisk() throws GaiaException {
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName()
                + ".useResultSetMetaData", "false");
        doTest(false, this.usesAsterisk);
    }

    @Test
    public void testImplicitInnerJoinAfterComment() throws GaiaException {
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName()
                + ".useResultSetMetaData", "false");
        doTest(false, this.implicit.replace("SELECT ", "SELECT /** join **/ "));
    }

    /**
     * test the other methods with the metadata flag on!
     */
    @Test
    public void testOtherMethodsWithMetaDataFlag() throws GaiaException {
        // With metadata on and descriptors not serialized, both getRange over the full long range
        // and load must return exactly the one AstroCalibration row written by setupSampleData.
        PropertyLoader.setProperty(JdbcGaiaTable.class.getName()
                + ".useResultSetMetaData", "true");
        
        PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.serializeClsDesc", String.valueOf(false));
        setupSampleData(store);

        GaiaTable gt = store.getRange(AstroCalibration.class,
                Long.MIN_VALUE,
                Long.MAX_VALUE);
        
        ObjectFactory<AstroCalibration> oFact = new ObjectFactory<AstroCalibration>(AstroCalibration.class);
        AstroCalibration[] list = oFact.getObjects(gt);
        
        Assert.assertNotNull(list);
        Assert.assertEquals(1L, list.length);
        
        gt = store.load(AstroCalibration.class);
        oFact = new ObjectFactory<AstroCalibration>(AstroCalibration.class);
        list = oFact.getObjects(gt);

        Assert.assertNotNull(list);
        Assert.assertEquals(1L, list.length);
    }
    
	/**
	 * This method tests methods executeQueryGT of JdbcStore with the given SQL
	 * and a set of {@link TestJoinObject} generated objects using the
	 * ObjectFactory. Check if the correct number of objects are returned and
	 * that the field values have the expected values.
	 * 
	 * @param serializeClassDescriptors
	 * @throws GaiaException
	 */
	private void doTest(
		final boolean serializeClassDescriptors,
		final String sql) throws GaiaException {
		
		// The property is global, so it is set before setupSampleData writes the rows.
		PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.serializeClsDesc", String.valueOf(serializeClassDescriptors));
		
		setupSampleData(store);

		// this is the actual call to be tested
		GaiaTable gt = store.executeQueryGT(sql, (Object[]) null);
		// now test that the correct no of rows is returned by the DAL

		ObjectFactory<TestJoinObject> oFact = new ObjectFactory<TestJoinObject>(
				TestJoinObject.class);
		TestJoinObject[] list = oFact.getObjects(gt);

		// The expected values trace back to setupSampleData: solutionId 101 and knotTimes {1,2,3}
		// come from the left row, and id 12345 and rawDataAc {0.5, 0.7, 12.4} come from the right
		// row, compared within 0.001.
		Assert.assertEquals("One object expected", 1L, list.length);
        Assert.assertEquals("solutionId field coming from joined table does not have the expected value", 101L, list[0].getSolutionId());
		Assert.assertArrayEquals("knotTimes field coming from joined table does not have the expected value", new long[]{1,2,3},list[0].getKnotTimes());
		Assert.assertEquals("id field coming from base table does not have the expected value", 12345L, list[0].getId());
		Assert.assertEquals("rawDataAc field coming from base table does not have the expected value", 0.5, list[0].getRawDataAc()[0], 0.001);
        Assert.assertEquals("rawDataAc field coming from base table does not have the expected value", 0.7, list[0].getRawDataAc()[1], 0.001);
        Assert.assertEquals("rawDataAc field coming from base table does not have the expected value", 12.4, list[0].getRawDataAc()[2], 0.001);
        
	}

	/**
	 * Sets up a table bsplinefittedattitudedata (LEFT) and mdbcu1astrocalibration (RIGHT)
	 */
	public static void setupSampleData(JdbcStore store) throws GaiaException {
		
		Class<?> classL = BSplineFittedAttitudeData.class;
		Class<?> classR = AstroCalibration.class;
		
		// Dropping and recreating each table means every call leaves exactly one row per table, so
		// joining on solutionId 101 yields one row even when the method runs several times.
		if (store.hasTable(classL)) {
			store.dropTable(classL);
		}
        store.createTableIfMissing(classL);
        
        if (store.hasTable(classR)) {
            store.dropTable(classR);
        }
        store.createTableIfMissing(classR);

        BSplineFittedAttitudeData dataL = new BSplineFittedAttitudeDataImpl();
        dataL.setSolutionId(101L);
        dataL.setKnotTimes(new long[]{1,2,3});
        store.addObject(dataL);
        
        AstroCalibration dataR = new AstroCalibrationImpl();
        dataR.setSolutionId(101L);
        dataR.setId(12345L);
        dataR.setRawDataAc(new double[]{0.5,0.7,12.4});
        store.addObject((GaiaRoot) dataR);
        
        // Both inserts are committed before any query in the calling test runs.
        store.commit();
	}
	
	/**
	 * The accessor names match the property keys registered in setup; the solutionId accessors
	 * override declarations inherited from GaiaRoot.
	 */
	public interface TestJoinObject extends GaiaRoot {

        @Override
        long getSolutionId();

        @Override
        void setSolutionId(long solutionId);

        long getId();

        void setId(long id);

		long[] getKnotTimes();

		void setKnotTimes(long[] knotTimes);

        double[] getRawDataAc();

        void setRawDataAc(double[] rawDataAc);
		
	}

	/**
	 * knotTimes is held in longArr and rawDataAc in doubleArr. The setters store and the getters
	 * return the same array references, without copying.
	 */
	public static class TestJoinObjectImpl extends GaiaRootImpl implements TestJoinObject  {

		private static final long serialVersionUID = 1L;
		
		private long solutionId;
		private long[] longArr;
		private long id;
        private double[] doubleArr;

		@Override
		public long getSolutionId() {
			return solutionId;
		}
		
		@Override
		public void setSolutionId(long solutionId) {
			this.solutionId = solutionId;
		}
		

		@Override
		public long[] getKnotTimes() {
			return longArr;
		}
		@Override
		public void setKnotTimes(long[] knotTimes) {
			this.longArr = knotTimes;
		}

        @Override
        public double[] getRawDataAc() {
            return doubleArr;
        }
        @Override
        public void setRawDataAc(double[] doubleArr) {
            this.doubleArr = doubleArr;
        }

        @Override
        public long getId() {
            return id;
        }
        @Override
        public void setId(long id) {
            this.id = id;
        }
		
		
	}
	
}
