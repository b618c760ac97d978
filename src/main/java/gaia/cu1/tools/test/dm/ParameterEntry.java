package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model: a parameter of a {@link FileEntry}. */
public interface ParameterEntry extends GaiaRoot {
    void setId(long id);
    void setName(String name);
    void setDescription(String description);
}
