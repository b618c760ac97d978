package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable;

import java.sql.ResultSet;

/**
 * Access to the JDBC objects behind a table, for tests of how statements are configured.
 */
public abstract class StatementConfiguationTest {

    /**
     * @return the result set a JDBC table reads
     */
    public static ResultSet getResultSet(GaiaTable gt) {
        return ((JdbcGaiaTable) gt).getResultSet();
    }
}
