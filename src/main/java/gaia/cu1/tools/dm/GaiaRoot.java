package gaia.cu1.tools.dm;

import gaia.cu1.tools.exception.GaiaException;

import java.io.Serializable;

/**
 * Root of every data-model type. The types are interfaces (package <code>...dm</code>) implemented by beans
 * (package <code>...dmimpl</code>, class name ending in <code>Impl</code>), written to files with Java
 * serialization.
 */
public interface GaiaRoot extends Serializable {

    /**
     * @return the solution id of the object (0 for a type without one)
     */
    long getSolutionId();

    /**
     * Sets the solution id of the object; a type without one ignores it.
     */
    void setSolutionId(long solutionId);

    /**
     * Fills the fields of the object with random values (for tests and simulations).
     */
    void fillWithRandomValues();

    /**
     * Stores the object in the default store and commits it.
     */
    void persist() throws GaiaException;
}
