/*
 * Passes a definition class and its original column names straight to FieldMethodAccess, adding no
 * behaviour of its own.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dmimpl.FieldMethodAccess;
import gaia.cu1.tools.exception.GaiaDataAccessException;

public class ColumnSet extends FieldMethodAccess {

	public ColumnSet(Class<?> definitionClass, String[] originalColumnNames) throws GaiaDataAccessException {
		super(definitionClass, originalColumnNames);

	}
	
}
