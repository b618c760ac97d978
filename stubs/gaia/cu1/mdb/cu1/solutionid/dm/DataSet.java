// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The data of one type and one solution id.
 */
public interface DataSet extends GaiaRoot {

    @SuppressWarnings("rawtypes")
    Class getMdbDataType();

    @SuppressWarnings("rawtypes")
    void setMdbDataType(Class mdbDataType);
}
