/*
 * Keeps a file's id, name, description, parent id, parameters and history in plain fields behind
 * the FileEntry accessors, with extra getters for parent id and both lists.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.FileEntry;
import gaia.cu1.tools.test.dm.HistoryEntry;
import gaia.cu1.tools.test.dm.ParameterEntry;

import java.util.ArrayList;
import java.util.List;

/** Implementation of {@link FileEntry}. */
public class FileEntryImpl extends GaiaRootImpl implements FileEntry {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String description;
    private long parentId;
    /**
     * Starts null until setParameterList; unlike the history list it is never created here.
     */
    private List<ParameterEntry> parameterList;
    /**
     * Created up front so addHistoryEntry works on a new instance; after setHistoryList(null) that
     * call throws NullPointerException.
     */
    private List<HistoryEntry> historyList = new ArrayList<HistoryEntry>();

    @Override public long getId() { return id; }
    @Override public void setId(long id) { this.id = id; }
    @Override public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    @Override public String getDescription() { return description; }
    @Override public void setDescription(String description) { this.description = description; }
    public long getParentId() { return parentId; }
    @Override public void setParentId(long parentId) { this.parentId = parentId; }
    public List<ParameterEntry> getParameterList() { return parameterList; }
    /**
     * Stores the caller's list itself, so later changes to it show through.
     */
    @Override public void setParameterList(List<ParameterEntry> parameterList) { this.parameterList = parameterList; }
    public List<HistoryEntry> getHistoryList() { return historyList; }
    public void setHistoryList(List<HistoryEntry> historyList) { this.historyList = historyList; }
    @Override public void addHistoryEntry(HistoryEntry historyEntry) { historyList.add(historyEntry); }
}
