package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.List;

/** Test data model: a file with its parameters and history (table file_test). */
public interface FileEntry extends GaiaRoot {
    long getId();
    void setId(long id);
    String getName();
    String getDescription();
    void setDescription(String description);
    void setParentId(long parentId);
    void setParameterList(List<ParameterEntry> parameterList);
    void addHistoryEntry(HistoryEntry historyEntry);
}
