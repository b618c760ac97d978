package gaia.cu1.tools.util;

import gaia.cu1.tools.dal.jdbc.StatementUtility;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quiet closing of query results, for finally blocks: failures are logged (see also
 * {@link gaia.cu1.tools.dal.jdbc.JdbcUtils}).
 */
public final class JdbcUtils {

    private static final Logger logger = LoggerFactory.getLogger(JdbcUtils.class);

    private JdbcUtils() {
    }

    /**
     * Closes the table, if not null.
     */
    public static void closeGaiaTable(GaiaTable gt) {
        if (gt != null) {
            try {
                gt.close();
            } catch (GaiaDataAccessException e) {
                logger.warn("Failed to close the table", e);
            }
        }
    }

    /**
     * Closes the statement of the result set, and so the result set, if not null.
     */
    public static void closeResultSetAndStatement(ResultSet rs) {
        StatementUtility.closeStatement(rs, null);
    }
}
