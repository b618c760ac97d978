package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.AbstractAttributeUpdater;
import gaia.cu1.tools.dal.DataModel;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.AttributeInformation;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the table attributes of the data-model types in the database of a store, one {@link AttributeInformation}
 * record per type: those that changed, of the types whose tables the store holds, are written on commit, and the
 * records are read back into the registered attributes when a store is made.
 */
class JdbcAttributeUpdater extends AbstractAttributeUpdater {

    private static final Logger logger = LoggerFactory.getLogger(JdbcAttributeUpdater.class);

    private static boolean isMapped(String className) {
        return PropertyLoader.getProperty(DataModel.CLASSFILTER + className) != null;
    }

    /**
     * Adds the records of the attributes that changed to the store (replacing those it holds).
     * 
     * @return the attributes added, whose change flags are to be reset once they are committed
     */
    List<GaiaRootTableAttributes> addChanged(JdbcStore store) throws GaiaException {
        List<GaiaRootTableAttributes> added = new ArrayList<GaiaRootTableAttributes>();
        for (GaiaRootTableAttributes attributes : new ArrayList<GaiaRootTableAttributes>(GaiaFactory
                .getGaiaRootAttributeMap().getRegisteredAttributes().values())) {
            String name = attributes.getClassName();
            try {
                if (!attributes.hasChanges() || !isMapped(name) || !store.hasTable(Class.forName(name))) {
                    continue;
                }
            } catch (ClassNotFoundException e) {
                continue;
            }
            store.createTableIfMissing(AttributeInformation.class);
            store.executeSQL("DELETE FROM " + store.getTableName(AttributeInformation.class) + " WHERE className = ?",
                    name);
            AttributeInformation info = new ObjectFactory<AttributeInformation>(AttributeInformation.class)
                    .getObject();
            info.setClassName(name);
            info.setAttributes(attributes);
            store.addObject(info);
            added.add(attributes);
        }
        return added;
    }

    /**
     * Replaces the registered attributes of the types with those the database of the store holds.
     */
    void load(JdbcStore store) throws GaiaException {
        if (!isMapped(AttributeInformation.class.getName()) || !store.hasTable(AttributeInformation.class)) {
            return;
        }
        Map<String, GaiaRootTableAttributes> registered = GaiaFactory.getGaiaRootAttributeMap()
                .getRegisteredAttributes();
        GaiaTable gt = store.load(AttributeInformation.class);
        try {
            for (AttributeInformation info : new ObjectFactory<AttributeInformation>(AttributeInformation.class)
                    .getObjects(gt)) {
                try {
                    setTableAttributes(info.getClassName(), info.getAttributes());
                    registered.get(info.getClassName()).resetChangeFlag();
                } catch (GaiaException | RuntimeException e) {
                    logger.debug("Table attributes of " + info.getClassName() + " not read", e);
                }
            }
        } finally {
            gt.close();
        }
    }
}
