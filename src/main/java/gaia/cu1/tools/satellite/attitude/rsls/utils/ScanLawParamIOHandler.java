package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.mdb.cu1.scanlaw.dm.RSLSParameterization;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the last parameterization produced by build so that writeToGbin can reuse it; subclasses
 * only supply loadData.
 */
public abstract class ScanLawParamIOHandler implements ScanLawParamConfigHandler {

    private static Logger logger = LoggerFactory.getLogger(ScanLawParamIOHandler.class);

    private RSLSParameterization data;

    /**
     * Populates the ScanLawParameterization DM object via {@link #loadData()}, which
     * extending classes implement for whatever source (e.g. JAXB XML).
     * 
     * @see gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParamConfigHandler#build()
     */
    @Override
    public RSLSParameterization build() throws GaiaException {

        try {
            // Every call reloads from the source and replaces the cached object, even when one is
            // already held.
            data = loadData();
            return data;
        } catch (Exception e) {
            logger.error("Error while populating DM", e);
            throw new GaiaException(e);
        }
    }

    /**
     * Dump ScanLawParameterization to gbin file for use in Simulation.
     * 
     * @param filename
     * @throws GaiaException
     */
    public void writeToGbin(String filename) throws GaiaException {

        try {
            // Loads only when build has not run yet; otherwise the cached object is written as it
            // was last loaded.
            if (data == null) {
                data = this.build();
            }
            if (data == null) {
                throw new GaiaException("No ScanLawParameterization available to write to: " + filename);
            }
            GbinWriter writer = GbinFactory.getGbinWriter();
            // The writer takes a list, so the single parameterization goes out as a one-element
            // list.
            List<RSLSParameterization> lst = new ArrayList<RSLSParameterization>();
            lst.add(data);
            writer.writeToFile(new File(filename), lst, false);
            logger.info("Saved new ScanLawParameterization file to: " + filename);
        } catch (GaiaDataAccessException e) {
            logger.error("Writing out gbin went wrong", e);
            throw new GaiaException("Writing out gbin went wrong", e);
        }
    }

    /**
     * Load the ScanLawParameterization from the implementation's source.
     * 
     * @return the loaded parameterization
     * @throws GaiaException
     */
    public abstract RSLSParameterization loadData() throws GaiaException;
}
