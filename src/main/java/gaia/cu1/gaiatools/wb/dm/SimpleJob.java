package gaia.cu1.gaiatools.wb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A job of the whiteboard.
 */
public interface SimpleJob extends GaiaRoot {

    long getId();

    void setId(long id);


    long getSolutionId();

    void setSolutionId(long solutionId);


    String getMessage();

    void setMessage(String message);
}
