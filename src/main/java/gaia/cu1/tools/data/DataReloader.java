package gaia.cu1.tools.data;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Interface to allow some common terminology for reloading data by
 * classes that support reloading. For example, classes that hold Parent
 * Objects.
 *
 */
public interface DataReloader {
    
    /**
     * Reload the data for the parents of this object.
     * @throws GaiaException
     */
    public void reloadData() throws GaiaException;

}
