package gaia.cu1.tools.dal;

/**
 * Holds the data model of the process.
 */
public final class DataModelFactory {

    private static final DataModelFactory INSTANCE = new DataModelFactory();

    private DataModel defaultDataModel;

    private DataModelFactory() {
    }

    public static DataModelFactory instance() {
        return INSTANCE;
    }

    public synchronized DataModel getDefaultDataModel() {
        if (defaultDataModel == null) {
            defaultDataModel = new DataModel();
        }
        return defaultDataModel;
    }

    /**
     * Drops the data model; the next one reads the configuration again.
     */
    public synchronized void reset() {
        defaultDataModel = null;
    }
}
