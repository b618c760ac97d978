// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.scanlaw.dmimpl;

import gaia.cu1.mdb.cu1.scanlaw.dm.RSLSParameterization;
import gaia.cu1.mdb.cu1.scanlaw.dm.ScanLawModel;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link RSLSParameterization}.
 */
public class RSLSParameterizationImpl extends GaiaRootImpl implements RSLSParameterization {

    private static final long serialVersionUID = 1L;

    private String fileId;

    private ScanLawModel[] models;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public ScanLawModel[] getModels() {
        return models;
    }

    public void setModels(ScanLawModel[] models) {
        this.models = models;
    }
}
