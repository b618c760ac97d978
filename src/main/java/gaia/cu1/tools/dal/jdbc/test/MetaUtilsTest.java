/*
 * Checks the MetaUtils metadata helpers against a freshly built temporary database that holds
 * empty XmInitialGaiaSource and AgisSource tables. The tests take table names and schema
 * identifiers from the store, then pass the store's DatabaseMetaData and a TableSchemaIdentifier
 * to MetaUtils. They cover the current schema, table existence, column lists, primary keys,
 * indexes and foreign keys. They also pin down how case-sensitive and case-insensitive matching
 * differ: a missing table gives an empty list in one mode and an exception in the other. Tests
 * alter the schema, so each one gets its own database.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.tools.dal.jdbc.MetaUtils;
import gaia.cu1.tools.dal.jdbc.TableSchemaIdentifier;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class MetaUtilsTest extends GaiaJunit4TestCase {

    /**
     * Rebuilt by setup before every test and disposed by cleanup after it, so keys, indexes and
     * constraints added by one test never reach another.
     */
    private TestDatabase testDatabase;

    @Before
    public void setup() throws GaiaDataAccessException, GaiaException {
        // Both tables are created here because testIndexList and testConstraintList work across
        // the two tables.
        testDatabase = TestDatabase //
                .temporaryDatabase() //
                .withEmptyTable(XmInitialGaiaSource.class) //
                .withEmptyTable(AgisSource.class); //
    }

    @After
    public void cleanup() {
        // JUnit runs this after every test, whether it passed or failed, so each temporary
        // database is released.
        testDatabase.dispose();
    }

    @Test
    public void testGetDerbySchema() throws GaiaException, SQLException {
        // Reads the schema straight from the store's live connection rather than from
        // configuration, and expects GAIATEST.
        String value = MetaUtils.getDerbyCurrentSchema(testDatabase.jdbcStore().getConnection());
        Assert.assertEquals("GAIATEST", value);
    }

    @Test
    public void testDoesTableExist() throws GaiaException, SQLException {
        String tblName = testDatabase.jdbcStore().getTableName(XmInitialGaiaSource.class);
        // Resolves the store's table name to the spelling the database catalogue holds, so the
        // first existence check below uses an exact-case name.
        String caseSensitiveName = MetaUtils.getDatabaseTableName(tblName, testDatabase.jdbcStore().getDatabaseMetaData());

        TableSchemaIdentifier schemaIdent = testDatabase.jdbcStore().getSchemaIdentifier();

        boolean exists = MetaUtils.doesTableExist(testDatabase.jdbcStore().getDatabaseMetaData(), schemaIdent.forTable(caseSensitiveName, false));
        // The false flag asks forTable for a case-sensitive identifier, so only the exact
        // catalogue spelling matches.
        Assert.assertEquals("Case-sensitive test should return true, because we supply case correct name", true, exists);

        String badCaseName = changeCase(caseSensitiveName);
        exists = MetaUtils.doesTableExist(testDatabase.jdbcStore().getDatabaseMetaData(), schemaIdent.forTable(badCaseName, false));
        Assert.assertEquals("Case-sensitive test should return false, because we supply case incorrect name", false, exists);

        // The same wrong-case name is found once the flag is true, which shows the flag turns on
        // case-insensitive matching.
        exists = MetaUtils.doesTableExist(testDatabase.jdbcStore().getDatabaseMetaData(), schemaIdent.forTable(badCaseName, true));
        Assert.assertEquals("Case-insensitive test should return false, because we supply correct name", true, exists);
    }

    /**
     * Lowercases the name only when every character is an uppercase letter, and uppercases it
     * otherwise; "XMSRC" becomes "xmsrc" and "XmSrc" becomes "XMSRC". StringUtils.isAllUpperCase
     * is false as soon as any character is not an uppercase letter, so a name such as "XM_1" goes
     * through toUpperCase and comes back unchanged.
     */
    public String changeCase(String tableName) {
        boolean isUpper = StringUtils.isAllUpperCase(tableName);
        String differentCase = isUpper ? tableName.toLowerCase() : tableName.toUpperCase();
        return differentCase;
    }

    @Test
    public void testColumnsList() throws GaiaException, SQLException {
        TableSchemaIdentifier tIdent = testDatabase.jdbcStore().getTableIdentifier(XmInitialGaiaSource.class);
        // This overload takes a whole identifier and returns one whose tablePattern has the
        // catalogue spelling, and that pattern is reused for the wrong-case cases below.
        TableSchemaIdentifier tIdentCase = MetaUtils.getDatabaseTableName(testDatabase.jdbcStore().getDatabaseMetaData(), tIdent);

        ArrayList<String> columns = MetaUtils.getColumnNames(testDatabase.jdbcStore().getDatabaseMetaData(), tIdentCase);

        // The table has more than five mapped columns, so this only shows that the lookup found
        // the table.
        Assert.assertTrue(columns.size() > 5);

        // forTable on an existing identifier keeps its schema and replaces only the table pattern
        // and the case flag.
        TableSchemaIdentifier tIdentWrong = tIdentCase.forTable(changeCase(tIdentCase.tablePattern), false);
        columns = MetaUtils.getColumnNames(testDatabase.jdbcStore().getDatabaseMetaData(), tIdentWrong);
        // A case-sensitive lookup with the wrong case does not throw; it returns an empty list.
        Assert.assertTrue(columns.size() == 0);

        tIdentWrong = tIdentCase.forTable(changeCase(tIdentCase.tablePattern), true);
        columns = MetaUtils.getColumnNames(testDatabase.jdbcStore().getDatabaseMetaData(), tIdentWrong);
        Assert.assertTrue(columns.size() > 5);

        tIdentWrong = tIdentCase.forTable("foo", false);
        columns = MetaUtils.getColumnNames(testDatabase.jdbcStore().getDatabaseMetaData(), tIdentWrong);
        // An unknown table in case-sensitive mode also gives an empty list.
        Assert.assertTrue(columns.size() == 0);

        // In case-insensitive mode an unknown table throws instead, with "Could not find table" in
        // the message. Assert.fail raises an AssertionError, which is not an Exception, so it
        // escapes the catch and fails the test if nothing was thrown.
        tIdentWrong = tIdentCase.forTable("foo", true);
        try {
            columns = MetaUtils.getColumnNames(testDatabase.jdbcStore().getDatabaseMetaData(), tIdentWrong);
            Assert.fail("Exception expected");
        } catch(Exception e) {
            Assert.assertTrue(e.getMessage().contains("Could not find table"));
        }
    }

    @Test
    public void testPkList() throws GaiaException, SQLException {
        String xmName = testDatabase.jdbcStore().getTableName(XmInitialGaiaSource.class);

        // Both key columns are made NOT NULL first so that the composite primary key below can be
        // added on them.
        String sql = String.format("ALTER TABLE %s ALTER COLUMN %s NOT NULL", xmName, "solutionId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        sql = String.format("ALTER TABLE %s ALTER COLUMN %s NOT NULL", xmName, "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        
        sql = String.format("ALTER TABLE %s ADD PRIMARY KEY (%s,%s)", xmName, "solutionId",
                "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        ArrayList<String> pks = MetaUtils.listPrimaryKeys(testDatabase.jdbcStore().getDatabaseMetaData(), testDatabase.jdbcStore().getTableIdentifier(XmInitialGaiaSource.class));
        // A two-column key gives one entry, so listPrimaryKeys returns one entry per key, not one
        // per column.
        Assert.assertEquals(1, pks.size());
    }

    @Test
    public void testIndexList() throws GaiaException, SQLException {
        String xmName = testDatabase.jdbcStore().getTableName(XmInitialGaiaSource.class);
        String scName = testDatabase.jdbcStore().getTableName(AgisSource.class);

        // FOO spans two columns and FOO_3 sits on the other table; the listing must show each
        // index once and only for the table asked for.
        String sql = String.format("CREATE INDEX FOO ON %s(%s,%s)", xmName, "idxm",
                "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        sql = String.format("CREATE INDEX FOO_2 ON %s(%s)", xmName, "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);
        
        sql = String.format("CREATE INDEX FOO_3 ON %s(%s)", scName, "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        ArrayList<String> indexes = MetaUtils.listIndexes(testDatabase.jdbcStore().getDatabaseMetaData(), testDatabase.jdbcStore().getTableIdentifier(XmInitialGaiaSource.class));
        // Sorting removes any dependence on metadata row order; "FOO" sorts before "FOO_2".
        Collections.sort(indexes);

        Assert.assertEquals("Unexpected number of values: " + indexes.toString(), 2, indexes.size());
        Assert.assertEquals("FOO", indexes.get(0));
        Assert.assertEquals("FOO_2", indexes.get(1));

        // The same call on AgisSource must return only FOO_3, so indexes do not leak between
        // tables.
        indexes = MetaUtils.listIndexes(testDatabase.jdbcStore().getDatabaseMetaData(), testDatabase.jdbcStore().getTableIdentifier(AgisSource.class));
        Collections.sort(indexes);

        Assert.assertEquals("Unexpected number of values: " + indexes.toString(), 1, indexes.size());
        Assert.assertEquals("FOO_3", indexes.get(0));
    }

    @Test
    public void testConstraintList() throws GaiaException, SQLException {
        String xmName = testDatabase.jdbcStore().getTableName(XmInitialGaiaSource.class);
        String scName = testDatabase.jdbcStore().getTableName(AgisSource.class);

        // The columns are made NOT NULL on both tables: solutionId and sourceId on AgisSource for
        // its primary key, and idxm and sourceId on XmInitialGaiaSource for the foreign-key
        // columns.
        String sql = String.format("ALTER TABLE %s ALTER COLUMN %s NOT NULL", scName, "solutionId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        sql = String.format("ALTER TABLE %s ALTER COLUMN %s NOT NULL", scName, "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        sql = String.format("ALTER TABLE %s ALTER COLUMN %s NOT NULL", xmName, "idxm");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        sql = String.format("ALTER TABLE %s ALTER COLUMN %s NOT NULL", xmName, "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        // The named primary key must exist before FK_TWO_IDS is added, because the foreign key
        // references exactly these two columns.
        sql = String.format("ALTER TABLE %s ADD CONSTRAINT PK_TWO_IDS PRIMARY KEY (%s,%s)", scName, "solutionId",
                "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        sql = String.format("ALTER TABLE %s ADD CONSTRAINT FK_TWO_IDS FOREIGN KEY (%s,%s) REFERENCES %s(%s,%s)", xmName, "idxm",
                "sourceId", scName, "solutionId", "sourceId");
        testDatabase.jdbcStore().executeSqlUpdate(sql);

        ArrayList<String> pks = MetaUtils.listPrimaryKeys(testDatabase.jdbcStore().getDatabaseMetaData(), testDatabase.jdbcStore().getTableIdentifier(AgisSource.class));
        Assert.assertEquals(1, pks.size());

        ArrayList<String> fks = MetaUtils.listForeignKeys(testDatabase.jdbcStore().getDatabaseMetaData(), testDatabase.jdbcStore().getTableIdentifier(XmInitialGaiaSource.class));
        // The two-column foreign key must show as a single entry, matching how primary keys are
        // counted.
        Assert.assertEquals("Unexpected number of values: " + fks.toString(), 1, fks.size());
    }
}
