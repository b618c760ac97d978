package gaia.cu1.tools.infra;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.infra.exceptions.ProcessingFailedException;

/**
 * Processes the objects of a job one by one, as one of the takers of a data train: {@link #setUp(SimpleJob)} before
 * the first object of a job, {@link #take(Object)} for each object, {@link #tearDown()} after the last one.
 * 
 * @param <T> the type of the objects
 */
public interface DataTaker<T> {

    void setUp(SimpleJob job) throws ConfigurationFailure, DataAccessFailure;

    void take(T object) throws ProcessingFailedException, DataAccessFailure;

    void tearDown() throws ProcessingFailedException;
}
