package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * Where and as whom to connect to a database.
 */
public class JdbcConnectionInformation {

    private final String url;

    private final String driver;

    private final String username;

    private final String password;

    private final Boolean useAutoCommit;

    /**
     * @param useAutoCommit whether the connections commit each statement; null for the default (no)
     */
    public JdbcConnectionInformation(String url, String driver, String username, String password,
            Boolean useAutoCommit) {
        this.url = url;
        this.driver = driver;
        this.username = username;
        this.password = password;
        this.useAutoCommit = useAutoCommit;
    }

    public String getUrl() {
        return url;
    }

    public String getDriver() {
        return driver;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public Boolean getUseAutoCommit() {
        return useAutoCommit;
    }

    /**
     * @param newInstance true for a store of its own, false for the store GaiaFactory keeps for this database
     */
    public JdbcStore createJdbcStore(boolean newInstance) throws GaiaException {
        return newInstance ? new JdbcStore(this) : GaiaFactory.getJdbcStore(url, driver, username, password);
    }

    /**
     * @return the same database with other credentials
     */
    public JdbcConnectionInformation changeCredentials(String newUsername, String newPassword) {
        return new JdbcConnectionInformation(url, driver, newUsername, newPassword, useAutoCommit);
    }
}
