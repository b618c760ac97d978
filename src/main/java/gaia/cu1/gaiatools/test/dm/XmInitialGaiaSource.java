package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model: a cross-match source whose solution id is a flag, not a long. */
public interface XmInitialGaiaSource extends GaiaRoot {
    void setIdxm(long idxm);
    void setSolutionId(boolean solutionId);
}
