/*
 * Times and logs SQL work such as commits, rollbacks, updates, inserts, removals, queries and
 * counts at debug level, each message prefixed with "[SQL] ". Messages go to SLF4J or, while a
 * static Writer is set, straight to that writer. Two shared instances exist, one enabled and one
 * disabled, and timerForStore picks one from a per-store property. A static set of class names,
 * filled once when the class loads, suppresses messages for those classes. The enabled flag is
 * read only by isDebugEnabled; the log methods do not check it.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

public class JdbcTimer {
	private static final Logger logger = LoggerFactory.getLogger(JdbcTimer.class);
	private static final String sqlPrefix = "[SQL] ";
	private static HashSet<String> excludeSet = new HashSet<String>();
	/**
	 * Both instances are shared by every caller, so timerForStore never creates a new timer.
	 */
	private static JdbcTimer enabledInstance = new JdbcTimer(true), disabledInstance = new JdbcTimer(false);
	private final boolean isEnabled;
	/**
	 * Static, so setting it redirects the output of both shared instances at once.
	 */
	private static Writer debugWriter = null;

	static {
		// Static initialisers run in source order, so excludeSet is already created when this
		// fills it.
		fillExcludeSet();
	}

	public JdbcTimer(final boolean isActive) {
		isEnabled = isActive;
	}

	public boolean isDebugEnabled() {
		// True only if this instance is enabled and there is somewhere for output to go: SLF4J
		// debug is on, or a writer is set.
		return isEnabled && (logger.isDebugEnabled() || debugWriter != null);
	}

	/**
	 * The writer branch fills the "{}" placeholders itself, because the writer gets a finished
	 * string. For example, "{} ms to commit" with 12 writes "[SQL] 12 ms to commit;\n".
	 */
	protected void logDebug(String msg, Object arg) {
		if (debugWriter != null) {
			logToWriter(MessageFormatter.format(sqlPrefix + msg, arg).getMessage());
		} else {
			logger.debug(sqlPrefix + msg, arg);
		}
	}

	protected void logDebug(final String msg, final Object[] arg) {
		if (debugWriter != null) {
			logToWriter(MessageFormatter.arrayFormat(sqlPrefix + msg, arg).getMessage());
		} else {
			logger.debug(sqlPrefix + msg, arg);
		}
	}

	/**
	 * An IOException is logged as a warning and not rethrown, so a broken writer does not fail the
	 * SQL call that is being timed.
	 */
	protected void logToWriter(final String msg) {
		try {
			debugWriter.write(msg);
			debugWriter.write(";\n");
		} catch (final IOException e) {
			logger.warn("Failed to log to writer: " + msg, e);
		}
	}

	/**
	 * Sets a {@link Writer} to be used to log statements directly to instead of
	 * logging through SLF4J. Can be set to null to remove it again.
	 */
	public static void setWriter(final Writer writer) {
		debugWriter = writer;
	}

	public void logCommit(final long duration) {
		logDebug("{} ms to commit", duration);
	}

	public void logRollback(final long duration) {
		logDebug("{} ms to rollback", duration);
	}

	public void logMetaData(final long duration) {
		logDebug("{} ms to get meta data", duration);
	}

	/**
	 * The row count is the sum of the batch counts; for example, [3, 0, 2] logs 5 rows.
	 */
	public void logUpdate(final long duration, final Class<?> definitionClass, final String updateStatement, final int[] updateCount) {
		if (!isExcluded(definitionClass))
			logDebug("{} ms to update {} rows using {}", new Object[] { duration, sumArray(updateCount), updateStatement });
	}

	public void logRemove(final long duration, final Class<?> definitionClass, final String removeRangeStatement, final int[] numRows) {
		if (!isExcluded(definitionClass)) {
			Object[] args = {};
			logDebug("{} ms to remove {} rows using {} with parameters {}", new Object[] { duration, sumArray(numRows), removeRangeStatement, Arrays.toString(args) });
		}
	}

	public void logInsert(final long duration, final Class<?> definitionClass, final String insertStatement, final int[] numRows) {
		if (!isExcluded(definitionClass)) {
			logDebug("{} ms to insert {} rows using {}", new Object[] { duration, sumArray(numRows), insertStatement });
		}
	}

	@Deprecated
	public void logCommit(final long duration, final Class<?> definitionClass) {
		if (!isExcluded(definitionClass))
			logDebug("{} ms to commit", duration);
	}

	public void logGeneral(final long duration, final String statement, final Class<?> definitionClass, final String statementPurpose) {
		if (!isExcluded(definitionClass))
			logDebug("{} ms to execute {} {}", new Object[] { duration, statement, statementPurpose });
	}

	/**
	 * Passing no varargs gives an empty array, not null, so the output reads "with parameters []".
	 * The shorter message appears only for an explicit null.
	 */
	public void logQuery(final long duration, final Class<?> definitionClass, final String stmnt, Object... args) {
		if (!isExcluded(definitionClass)) {
			if (args == null)
				logDebug("{} ms to execute {}", new Object[] { duration, stmnt });
			else
				logDebug("{} ms to execute {} with parameters {}", new Object[] { duration, stmnt, Arrays.toString(args) });
		}
	}

	public void logCount(final long duration, final Class<?> definitionClass, final long result, final String stmnt, Object... args) {
		if (!isExcluded(definitionClass)) {
			if (args == null)
				logDebug("{} ms to execute {} giving result {}", new Object[] { duration, stmnt, result });
			else
				logDebug("{} ms to execute {} with parameters {} giving result {}", new Object[] { duration, stmnt, Arrays.toString(args), result });
		}
	}

	/**
	 * This overload takes no class, so the exclude list is never applied.
	 */
	public void logGeneral(final long duration, final String stmnt, final Object[] args, final String queryDescription) {
		if (args == null)
			logDebug("{} ms to execute {} ({})", new Object[] { duration, stmnt, queryDescription });
		else
			logDebug("{} ms to execute {} with parameters {} ({})", new Object[] { duration, stmnt, Arrays.toString(args), queryDescription });
	}

	public void logGetObjects(final long duration, final Class<?> classRef, final List<?> list) {
		if (!isExcluded(classRef)) {
			// A null list is reported as "0 objects (null list)" rather than throwing.
			final String numObjs = list == null ? "0 objects (null list)" : list.size() + " object(s)";
			final String type = classRef == null ? "unknown type" : "type " + classRef.getCanonicalName();
			logDebug("{} ms to collect {} of {}", new Object[] { duration, numObjs, type });
		}
	}

	/**
	 * Blank entries are skipped. Any exception is caught and logged as a warning, which can leave
	 * the set partly filled.
	 */
	private static void fillExcludeSet() {
		try {
			final String key = JdbcTimer.class.getName() + ".excludeList";
			final String[] list = PropertyLoader.getArray(key);
			if (list == null || list.length == 0) {
				return;
			}
			for (final String s : list) {
				if (s != null && s.trim().length() != 0) {
					excludeSet.add(s);
				}
			}
		} catch (final Exception e) {
			logger.warn("Failed to fill exclusion list", e);
		}
	}

	private static boolean isExcluded(final Class<?> definitionClass) {
		if (definitionClass == null || excludeSet == null || excludeSet.size() == 0)
			return false;
		// Entries are matched against Class.getName(), so a nested class must be listed with its
		// "$" name.
		return excludeSet.contains(definitionClass.getName());
	}

	/**
	 * A null array counts as 0 rows.
	 */
	private static int sumArray(final int[] updateCount) {
		int total = 0;
		if (updateCount == null)
			return 0;
		for (final int u : updateCount) {
			total += u;
		}
		return total;
	}

	public static JdbcTimer defaultTimer() {
		return enabledInstance;
	}

	/**
	 * The key is the driver's last dotted segment plus the user name. For example, driver
	 * "org.postgresql.Driver" and user "gaia" give
	 * "gaia.cu1.tools.dal.jdbc.JdbcTimer.Driver.gaia". With a null or undotted driver, only the
	 * user name is used.
	 */
	public static JdbcTimer timerForStore(final JdbcConnectionInformation connectionInformation) {
		String keyPostfix = connectionInformation.getUsername();
		if (connectionInformation.getDriver() != null) {
			int i = connectionInformation.getDriver().lastIndexOf('.');
			if (i != -1) {
				keyPostfix = connectionInformation.getDriver().substring(i + 1) + "." + keyPostfix;
			}
		}
		final String key = JdbcTimer.class.getName() + "." + keyPostfix;
		final String storeSpecificProperty = PropertyLoader.getProperty(key);
		final boolean isEnabled;
		// An absent property means the store is timed.
		if (storeSpecificProperty == null) {
			// if no value has been specified, default to true
			isEnabled = true;
		} else {
			isEnabled = PropertyLoader.getPropertyAsBoolean(key);
		}
		if (!isEnabled)
			return disabledInstance;
		else
			return enabledInstance;
	}

	public static JdbcTimer timerForStore(final JdbcStore store) {
		return timerForStore(store.getConnectionInformation());
	}
}
