/*
 * Builds one JdbcObjectUpdater for each class and closes all of them while holding the shared
 * update lock.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.update.AbstractObjectUpdater;
import gaia.cu1.tools.dal.update.AbstractUpdateManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class JdbcUpdateManager extends AbstractUpdateManager {
	@Override
	protected AbstractObjectUpdater createObjectUpdater(final Store store, final Class<?> refClass) throws GaiaDataAccessException {
		return new JdbcObjectUpdater(store, refClass);
	}

	public void close() throws GaiaDataAccessException {
		ArrayList<String> accumulated = null;
		updateLock.lock();
		try {
			for (final AbstractObjectUpdater updater : updaterMap.values()) {
				try {
					((JdbcObjectUpdater) updater).close();
				} catch (final GaiaDataAccessException e) {
					// An exception with a cause is rethrown at once. The remaining updaters stay
					// unclosed, and the finally block still releases the lock.
					if (e.getCause() != null) {
						// we consider a cause as fatal
						throw e;
					}
					// a pure message is just a warning that a commit/flush was
					// not performed
					if (accumulated == null) {
						accumulated = new ArrayList<String>();
					}
					// Cause-less messages are collected, and closing continues with the other
					// updaters.
					accumulated.add(e.getMessage());
				}
			}
		} finally {
			updateLock.unlock();
		}
		if (accumulated != null) {
			// This is thrown only after the lock is released, with one collected message per line.
			throw new GaiaDataAccessException("There are unflushed changes pending:\n" + StringUtils.join(accumulated, '\n'));
		}
	}
}
