package gaia.cu1.tools.infra.jboss;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Makes the object a {@link JbossObjectSource} serves.
 * 
 * @param <T> the interface of the object
 */
public interface ObjectProvider<T> {

    T getObject() throws GaiaException;
}
