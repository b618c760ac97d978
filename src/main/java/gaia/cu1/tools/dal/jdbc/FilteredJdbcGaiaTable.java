/*
 * Reads JDBC table rows through a FilteredGaiaTable built on this same table with a filter
 * expression, so that moving to the next row skips rows the filter does not accept. It is built
 * with no store, using the default settings' compression level and descriptor-serialization flag.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.table.FilteredGaiaTable;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;

public class FilteredJdbcGaiaTable extends JdbcGaiaTable{

	
	private FilteredGaiaTable fgt = null;
	
	public FilteredJdbcGaiaTable() throws GaiaDataAccessException, GaiaConfigurationException {
		this("true");
	}

	public FilteredJdbcGaiaTable(String filterExpr) throws GaiaDataAccessException, GaiaConfigurationException {
		super((JdbcStore) null,
				new JdbcStoreSettings().getDefaultSettings().getCompLevel(), 
				new JdbcStoreSettings().getDefaultSettings().getSerializeClsDesc());
		fgt = new FilteredGaiaTable(this, filterExpr);
	}
	
	@Override
	public boolean next() throws GaiaDataAccessException {
		// Advances the underlying rows until fgt.next() accepts one, and returns false once the
		// rows run out.
		while (super.next()){
			if (fgt.next()){
				return true;
			}
		}
		return false;
	}

	
	@Override
	public int getNumRows() throws GaiaDataAccessException {
		return fgt.getNumRows();
	}

}
