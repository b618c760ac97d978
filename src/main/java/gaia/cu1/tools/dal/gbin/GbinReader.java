package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.Collection;

/** Reads a Gbin. 
 * 
 * @param <E> the class being read  */
public interface GbinReader<E extends GaiaRoot> {
	  /**
	   * Closes any associated stream.
	   * @throws GaiaDataAccessException 
	   */
	  void close() throws GaiaDataAccessException;
	  
	  /**
	   * Calculates the total number of supported objects available for reading. This method is meant to be used for, 
	   * for example, allocating a single array object for holding all objects from a single file.
	   * 
	   * @return ;the total number of supported objects available for reading
	   * @throws GaiaDataAccessException 
	   */
	  public long getCount() throws GaiaDataAccessException;

	  /**
	   * Read an entire file into a collection.
	   * 
	   * @param rv ;Collection to receive input objects, whose components must be instances of the generic parameter type or a superclass thereof.
	   * @throws GaiaDataAccessException 
	   * 
	   * @see GbinReader#readChunkToList(Collection)
	   */
	  public void readAllToList(Collection<? super E> rv) throws GaiaDataAccessException;

	  /**
	   * Read the objects of the next chunk of a file into a collection.
     * 
	   * @param rv ;Collection to receive input objects, whose components must
	   *          be instances of the generic parameter type or a superclass
	   *          thereof.
	   * @return false if no more objects could be added to this collection.
	   * @throws GaiaDataAccessException 
	   */
	  public boolean readChunkToList(Collection<? super E> rv)
			  throws GaiaDataAccessException;

	  public boolean hasNext() throws GaiaDataAccessException;

	  public E next() throws GaiaDataAccessException;
	  
	  public GbinMetaData getGbinMetaData() throws GaiaDataAccessException;
	
}
