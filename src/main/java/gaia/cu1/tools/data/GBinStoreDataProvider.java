/*
 * Loads data-model objects of one type from the .gbin files under a store directory, optionally
 * keeping only objects with a requested solution id. The directory comes from a configuration
 * property or from the constructor. loadData finds the files whose contents hold the requested
 * class, reads each one in turn into a single list, and closes each reader even when reading
 * fails. Callers usually reach it through the inherited loadData overloads, which supply the
 * solution ids.
 */
package gaia.cu1.tools.data;

import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class that gets data from a gbin store.
 *
 */
public class GBinStoreDataProvider extends AbstractDataProvider implements GenericDataProvider {

    private static Logger logger = LoggerFactory.getLogger(GBinStoreDataProvider.class);
    private String storeLocation;
    
    /**
     * Constructor a data provider that gets the default gbin storeLocation
     * from the PropertyLoader using the key 
     * <source>gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation</source>
     * @throws GaiaConfigurationException 
     */
    public GBinStoreDataProvider() throws GaiaConfigurationException {
        // A missing property or a path that does not exist fails construction at once, rather than
        // at the first load.
        storeLocation = PropertyLoader.getProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation");
        if (storeLocation==null || new File(storeLocation).exists()==false) {
            throw new GaiaConfigurationException("Defined gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation "+storeLocation+" does not exist");
        }
    }
    
    /**
     * Construct a data provider with the given gbin location
     * @param location
     */
    public GBinStoreDataProvider(String location) {
        // The location is not checked here; a null one is only rejected when loadData runs.
        this.storeLocation = location;
    }
    
    /**
     * Load the dmType from the store.  Return a collection data type.
     * @param <E>
     * @param dmType
     * @param solutionId
     * @return a collection of E
     * @throws GaiaException
     */
    @Override
    public <E extends GaiaRoot>Collection<E> loadData(Class<E> dmType,long solutionId)throws GaiaException {
        if (storeLocation==null) {
            throw new GaiaDataAccessException("You have your GenericData provider to use the "+GBinStoreDataProvider.class.getName()+" but the property "
                                              +"gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation "+" has not been defined");
        }
        // This overload filters by content, not by name only, so each .gbin file's header is read
        // to compare its stored class with dmType.
        Collection<File>gbinFiles = GbinFileFinder.getDataFiles(dmType,storeLocation);
        // Finding no files is an error, not an empty result.
        if (gbinFiles.size()==0) {
            throw new GaiaDataAccessException("Didn't find any file of type "+dmType.getName()+
                                              " in the "+
                                              " GBinStoreDataProvider store location "+storeLocation);
        }
        ArrayList<E> gList = new ArrayList<E>();
        try {
            long defaultSolutionId = GaiaFactory.getSolutionIdTracker().getDefaultSolutionId();
            Method getSolutionId = null;
            // For the default solution id the getter stays null and every object is kept;
            // otherwise a type without getSolutionId fails here and the catch below wraps the
            // error.
            if (solutionId!=defaultSolutionId) getSolutionId = dmType.getMethod("getSolutionId");
            for (File file: gbinFiles) {
                logger.debug("Loading "+dmType.getName()+" data from file "+file.getAbsolutePath());
                GbinReader<E>reader = GbinFactory.getGbinReader(file);        
                try {
                    while (reader.hasNext()) {
                        E g = reader.next();
                        if (getSolutionId==null) {
                            gList.add(g);
                        } else {
                            // The reflective result is unboxed from Long, so for solutionId 5 only
                            // objects whose getSolutionId returns 5 are kept.
                            if (((Long)getSolutionId.invoke(g)).longValue()==solutionId) {
                                gList.add(g);
                            }
                        }
                    }
                } finally {
                    reader.close();
                }
            }
            return gList;
        } catch(Exception e) {
            // Every failure inside the try, including reader, reflection and close errors, is
            // rethrown as a GaiaDataAccessException carrying the cause.
            throw new GaiaDataAccessException("Error retrieving data of type "+dmType.getName()
                                                +" from "
                                                +" the Store, make sure you have ingested the neccesary data or use a "
                                                +GBinStoreDataProvider.class.getName()
                                                +" if you want to load the data from gbin files",e);
        }
    }
}
