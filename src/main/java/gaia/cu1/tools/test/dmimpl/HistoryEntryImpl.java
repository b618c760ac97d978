/*
 * Stores the date and user name of one history change as set through the HistoryEntry setters; the
 * class exposes no getters of its own.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.HistoryEntry;

import java.util.Date;

/** Implementation of {@link HistoryEntry}. */
public class HistoryEntryImpl extends GaiaRootImpl implements HistoryEntry {

    private static final long serialVersionUID = 1L;

    private Date date;
    private String username;

    @Override public void setDate(Date date) { this.date = date; }
    @Override public void setUsername(String username) { this.username = username; }
}
