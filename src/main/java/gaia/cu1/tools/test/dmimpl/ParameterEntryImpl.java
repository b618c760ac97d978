/*
 * Stores a parameter's id, name and description through the ParameterEntry setters, which simply
 * assign the fields; nothing here reads them back.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.ParameterEntry;

/** Implementation of {@link ParameterEntry}. */
public class ParameterEntryImpl extends GaiaRootImpl implements ParameterEntry {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String description;

    @Override public void setId(long id) { this.id = id; }
    @Override public void setName(String name) { this.name = name; }
    @Override public void setDescription(String description) { this.description = description; }
}
