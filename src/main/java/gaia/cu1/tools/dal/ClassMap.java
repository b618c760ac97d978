package gaia.cu1.tools.dal;

/**
 * Two-way lookup between a GaiaRoot definition (interface or abstract class) and its
 * implementation class.
 */
public interface ClassMap {

    /**
     * Finds the GaiaRoot definition for a given implementation class. The
     * implementation class must be from the GaiaRoot implementation hierarchy.
     * 
     * @param implementation
     *            the implementation class to find a definition for.
     * @return a GaiaRoot definition (interface or abstract class not yet
     *         implemented).
     * @throws ClassNotFoundException
     *             if a definition for the implementation is not found or if the
     *             reflection class is not found.
     */
    <T> Class<? super T> getDefinition(Class<T> implementation)
	    throws ClassNotFoundException;

    /**
     * Finds the implementation class for a definition.
     * 
     * @param definition
     *            an interface or abstract class from the GaiaRoot definition
     *            hierarchy.
     * @return an implementation class for that interface/abstract class.
     * @throws ClassNotFoundException
     *             if an implementation is not found or if the reflection class
     *             is not found.
     */
    <T> Class<? extends T> getImplementation(Class<T> definition)
	    throws ClassNotFoundException;

    /**
     * Load a list of properties to configure the map only once
     */
    void loadDmProperties();

}
