// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.scanlaw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A scanning-law schedule: its segments (models) in time order.
 */
public interface RSLSParameterization extends GaiaRoot {
    String getFileId();

    void setFileId(String fileId);

    ScanLawModel[] getModels();

    void setModels(ScanLawModel[] models);
}
