package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this class it to cache statements that we frequently build based
 * on the Class input parameter.
 *
 */
public class JdbcStoreQueryCache {
	private static final Logger logger = LoggerFactory.getLogger(JdbcStoreQueryCache.class);
	
	private static final String sqlWhere = " where ";

	private static final String sqlOrderBy = " order by ";
	
	private static final String sqlFrom = " from ";
	
	private static final String sqlSelect = "select ";

	/**
	 * Each map caches one kind of statement per class. An entry is built on first request and kept
	 * until reset(), so later changes to the store's properties are not picked up before then.
	 */
	private final Map<Class<?>, String> rangeStatementMap;

	private final Map<Class<?>, String> countStatementMap;

	private final Map<Class<?>, String> lookupStatementMap;

	private final Map<Class<?>, String> lookupBySolutionIdStatementMap;

	private final Map<Class<?>, String> lookupNoIdStatementMap;

	private final DatabaseStore store;

	public JdbcStoreQueryCache(final DatabaseStore in_store) {
		store = in_store;
		rangeStatementMap = new HashMap<Class<?>, String>();
		countStatementMap = new HashMap<Class<?>, String>();
		lookupStatementMap = new HashMap<Class<?>, String>();
		lookupBySolutionIdStatementMap = new HashMap<Class<?>, String>();
		lookupNoIdStatementMap = new HashMap<Class<?>, String>();
	}

	/**
	 * Clears the internal cache.
	 */
	public void reset() {
		// Clears all five caches together so that no statement kind keeps one built from older
		// mapping information.
		rangeStatementMap.clear();
		countStatementMap.clear();
		lookupStatementMap.clear();
		lookupBySolutionIdStatementMap.clear();
		lookupNoIdStatementMap.clear();
	}

	/**
	 * Workaround to extract the table name from the sql statement.
	 * 
	 * Only the first from clause is considered, so statements with more than
	 * one from clause may yield the wrong name.
	 */
	@Deprecated
	static String getTableNameFromSql(final String query) {
		// The result is lowercase. Example: "SELECT a FROM Tab WHERE x" gives "tab". Without
		// "from", indexOf returns -1 and substring throws StringIndexOutOfBoundsException. With
		// nothing after it, the second nextToken throws NoSuchElementException.
		final String lQuery = query.toLowerCase();
		final String tabName = lQuery.substring(lQuery.indexOf("from")).trim();
		final StringTokenizer st = new StringTokenizer(tabName);
		// Skips the "from" token itself; the next token is the table name.
		st.nextToken();
		return st.nextToken();
	}

	/**
	 * Creates a statement that returns the number of rows in the db to be read.
	 */
	public String getCountStatement(final Class<?> classRef) throws GaiaDataAccessException {
		String stmnt = countStatementMap.get(classRef);
		if (null == stmnt) {
			final String tabName = store.getTableName(classRef);
			final String countclause = store.getCountProperty(classRef, "select count(*) as rowcount from " + tabName);
			// The two placeholders are bound as lower and upper id. SQL "between" includes both
			// ends, so binding 10 and 20 counts ids 10 to 20.
			final String whereclause = store.getWhereRangeProperty(classRef, "id between ? and ?");
			stmnt = appendWhereClause(countclause, whereclause);
			logger.debug("Created count " + stmnt);
			countStatementMap.put(classRef, stmnt);
		}
		return stmnt;
	}

	/**
	 * Creates a statement that returns the number of rows in the db to be read
	 * with the added predicate.
	 */
	public String getCountStatement(final Class<?> classRef, final String predicate) throws GaiaDataAccessException {
		// Not cached, because the predicate differs from call to call. A null predicate yields a
		// count over the whole table.
		final String tabName = store.getTableName(classRef);
		String squery = store.getCountProperty(classRef, "select count(*) as rowcount from " + tabName);
		squery = appendWhereClause(squery, predicate);
		return squery;
	}

	/**
	 * Creates a statement that returns the object with a matching id.
	 * 
	 */
	public String getLookupStatement(final Class<?> classRef) throws GaiaDataAccessException {
		String st = lookupStatementMap.get(classRef);
		if (null == st) {
			final String where = store.getWhereProperty(classRef, "id = ?");
			st = buildQuery(classRef, where);
			lookupStatementMap.put(classRef, st);
		}
		return st;
	}
	
	/**
	 * Creates a statement selecting by solutionId. Unlike the id lookup, the predicate is fixed
	 * here and not taken from the store's properties.
	 */
	public String getLookupBySolutionIdStatement(final Class<?> classRef) throws GaiaDataAccessException {
		String st = lookupBySolutionIdStatementMap.get(classRef);
		if (null == st) {
			final String where = "solutionId = ?"; 
			st = buildQuery(classRef, "solutionId = ?");
			lookupBySolutionIdStatementMap.put(classRef, st);
		}
		return st;
	}

	/**
	 * Creates a statement without any predicate on the identifier field.
	 * 
	 */
	public String getLookupNoIdStatement(final Class<?> classRef) throws GaiaDataAccessException {
		String st = lookupNoIdStatementMap.get(classRef);
		if (null == st) {
			// A null predicate drops only the where clause; any order clause from the store is
			// still appended.
			st = buildQuery(classRef, null);
			lookupNoIdStatementMap.put(classRef, st);
		}
		return st;
	}

	/**
	 * Creates the SQL range statement based on the mapping information for the
	 * class.
	 */
	public String getRangeStatement(final Class<?> classRef) throws GaiaDataAccessException {
		String stmnt = rangeStatementMap.get(classRef);
		if (null == stmnt) {
			// Create new sql query using the range property
			final String whereclause = store.getWhereRangeProperty(classRef, "id between ? and ?");
			stmnt = buildQuery(classRef, whereclause);
			logger.debug("Created range " + stmnt);
			rangeStatementMap.put(classRef, stmnt);
		}
		return stmnt;
	}

	/**
	 * Creates a SQL statement based on predicate.
	 */
	public String getSearchStmt(final Class<?> classRef, final String predicate) throws GaiaDataAccessException {
		// Not cached, because the predicate is supplied by the caller.
		return buildQuery(classRef, predicate);
	}

	/**
	 * Constructs an SQL statement based on predicate. If the predicate object
	 * is null, then the where statement is omitted.
	 */
	private String buildQuery(final Class<?> classRef, final String predicate) throws GaiaDataAccessException {
		// Parts are appended in SQL clause order: select, from, where, order by. Example: "select
		// id, ra from tab where id = ? order by id".
		final StringBuilder sb = new StringBuilder();

		final String select = getSelectStmt(classRef);
		sb.append(select);
		sb.append(sqlFrom);
		final String tabName = store.getTableName(classRef);
		sb.append(tabName);

		if (predicate != null) {
			sb.append(sqlWhere);
			sb.append(predicate);

		}

		final String orderclause = store.getOrderProperty(classRef, null);
		if (orderclause != null) {
			sb.append(sqlOrderBy);
			sb.append(orderclause);
		}

		return sb.toString();
	}

	/**
	 * Gets the select clause, including the select keyword.
	 */
	public String getSelectStmt(final Class<?> classRef) {
		// A configured select part is expected without the "select" keyword, which is prefixed
		// here.
		final String selectPart = store.getSelectProperty(classRef, null);
		if (selectPart == null) {
			// Columns are joined with ", ", e.g. {id, ra} gives "select id, ra". An empty column
			// list falls back to "select  * ".
			StringBuffer selPart = new StringBuffer(sqlSelect);
			String[] dbCols = GaiaRootPersistanceManager.getColNames(classRef);
			if (dbCols.length > 0) {
				for (int i = 0; i < dbCols.length; i++) {
					selPart.append(dbCols[i]);
					if (i < dbCols.length - 1) {
						selPart.append(", ");
					}
				}
			} else {
				selPart.append(" * ");
			}
			return selPart.toString();
		} else {
			return sqlSelect + selectPart;
		}
	}

	/**
	 * A null predicate returns the statement unchanged. A non-null predicate must not start with
	 * "where" itself.
	 */
	private static String appendWhereClause(final String sqlStatement, final String predicate) {
		if (predicate != null) {
			return sqlStatement + sqlWhere + predicate;
		} else {
			return sqlStatement;
		}
	}
}
