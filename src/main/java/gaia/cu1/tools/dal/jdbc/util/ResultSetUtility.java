package gaia.cu1.tools.dal.jdbc.util;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Result set helpers.
 */
public final class ResultSetUtility {

    private static final Logger logger = LoggerFactory.getLogger(ResultSetUtility.class);

    private ResultSetUtility() {
    }

    /**
     * Closes the result set (not its statement); a failure is logged.
     */
    public static void closeResultSetOnly(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                logger.warn("Failed to close a result set", e);
            }
        }
    }
}
