package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.Date;

/** Test data model: a change in the history of a {@link FileEntry}. */
public interface HistoryEntry extends GaiaRoot {
    void setDate(Date date);
    void setUsername(String username);
}
